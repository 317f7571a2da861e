/*
 * Configures the library's download service for this app: it supplies the licensing key and salt
 * the service asks for, and names ExpansionRetryReceiver as the receiver its alarms are sent to.
 */
package com.valvirio.guardiancrossCN;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionDownloadService extends DownloaderService
{
    private static final byte[] salt = new byte[]
    {
            0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Override
    public String getPublicKey()
    {
        return "";
    }

    @Override
    public byte[] getSALT()
    {
        return salt;
    }

    @Override
    public String getAlarmReceiverClassName()
    {
        return ExpansionRetryReceiver.class.getName();
    }
}
