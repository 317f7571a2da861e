/*
 * An empty Application subclass that adds no behaviour of its own.
 */
package com.valvirio.guardiancrossCN;

import android.app.Application;

public class OriginalApplication extends Application
{
}
