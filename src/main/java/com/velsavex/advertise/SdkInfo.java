/*
 * Holds a version string and a name as public mutable fields.
 */
package com.velsavex.advertise;

public class SdkInfo {
	//这里记录当前的SDK版本号
	public String version = "1.0.0";
    public String name = "SDKTools";
}
