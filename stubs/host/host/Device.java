package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the phone's SIM and radio: a SIM that is ready, with an IMSI, a device id, a line
 * number and a mobile network, and the phone permissions that the manifest asks for granted, so
 * the program's phone-info calls get values as on a phone. A phone call is a call state change.
 * The battery is 80 of 100, as the system's sticky battery broadcast.
 */
public final class Device {
    public static final String IMSI = "460001234567890";
    public static final String DEVICE_ID = "860000000000001";
    public static final String LINE_NUMBER = "13800000000";

    private Device() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowTelephonyManager tm = phone();
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSubscriberId(IMSI);
        tm.setDeviceId(DEVICE_ID);
        tm.setImei(DEVICE_ID);
        tm.setLine1Number(LINE_NUMBER);
        tm.setSimOperator("46000");
        tm.setSimOperatorName("stand-in");
        tm.setSimCountryIso("cn");
        tm.setNetworkOperator("46000");
        tm.setNetworkOperatorName("stand-in");
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        tm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the phone's shared storage (SD card) is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A call rings, is taken ("offhook") or ends ("idle"). */
    public static void call(String state) {
        int s = state.equals("ring") ? TelephonyManager.CALL_STATE_RINGING
                : state.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
        phone().setCallState(s, "13800000001");
    }

    private static ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE));
    }
}
