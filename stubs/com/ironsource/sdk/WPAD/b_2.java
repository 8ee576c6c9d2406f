package com.ironsource.sdk.WPAD;

/**
 * Stand-in type for ironSource's ad SDK (an ad service, not rebuilt here): the banner's description, as the ads
 * listener types name it; nothing calls its members.
 */
public class b_2 {
}
