// Stand-in for the APK-expansion downloader library's DownloaderServiceMarshaller. The proxy
// passes each request to the service's messenger as a message with the request in `what`
// (the stand-in service answers none).
package com.google.android.vending.expansion.downloader.main;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 4;
    public static final int MSG_REQUEST_DOWNLOAD_STATE = 5;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 7;

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {

            private void send(int what, int arg1, Messenger replyTo) {
                // Flags go in arg1 and the client messenger in replyTo, whereas the library puts
                // both in the message's data bundle.
                Message m = Message.obtain(null, what, arg1, 0);
                m.replyTo = replyTo;
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_REQUEST_CLIENT_UPDATE, 0, clientMessenger);
            }

            @Override
            public void requestDownloadStatus() {
                send(MSG_REQUEST_DOWNLOAD_STATE, 0, null);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
            }
        };
    }
}
