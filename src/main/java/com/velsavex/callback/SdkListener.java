/*
 * Empty marker type passed into the ad and SDK initialisation calls.
 */
package com.velsavex.callback;

public interface SdkListener {

}
