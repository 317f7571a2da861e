/*
 * Exposes the SDK version as a compile-time constant string, so classes that reference it inline
 * its value.
 */
package com.quararex.ghome.sdk;

public class Version {
    public static final String VERSION = "3.0.0.2";
}
