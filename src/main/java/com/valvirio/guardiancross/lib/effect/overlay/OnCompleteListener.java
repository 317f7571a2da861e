/*
 * Callback for effects, handed back the callbackKey that the effect was given.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

public interface OnCompleteListener
{
    void onComplete(String callbackKey);
}
