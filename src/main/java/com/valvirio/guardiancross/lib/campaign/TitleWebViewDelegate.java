/*
 * Callbacks from a TitleWebView: onAppLink gets the text after "appto:", and onClose is called
 * when the overlay is removed.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

public interface TitleWebViewDelegate {
    public void onAppLink(String link);
    public void onClose(View view);
}
