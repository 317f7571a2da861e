// Stand-in for the APK-expansion downloader library's IStub.
package com.google.android.vending.expansion.downloader.main;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
