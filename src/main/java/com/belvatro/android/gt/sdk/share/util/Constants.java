package com.belvatro.android.gt.sdk.share.util;

/**
 * Marker of the share SDK's classes; it holds no constants of its own.
 */
public interface Constants {
}
