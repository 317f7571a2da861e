/*
 * Declares one release() method for objects that free held resources.
 */
package com.valvirio.guardiancross.lib.commu;

public interface Releasable {
    public void release ();
}
