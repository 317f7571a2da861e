/*
 * Holds the SDK version string, which callers inline at compile time because it is a constant.
 */
package com.nornetia.gameplus;

public class Version {

	/** 当前SDK版本 */
    public static final String VERSION = "3.0.0.0";

}
