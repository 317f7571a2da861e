/*
 * Callbacks for receiving a request's response as text, a parsed map, or raw bytes.
 */
package com.valvirio.guardiancross.lib.ui;

import java.util.HashMap;

public interface HttpResultListener {
    void onTextReceived(HttpRequest req, String text);
    void onMapReceived(HttpRequest req, HashMap<String, Object> results);
    void onBytesReceived(HttpRequest req, byte[] bytes);
}
