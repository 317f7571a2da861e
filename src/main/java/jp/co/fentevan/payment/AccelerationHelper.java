/*
 * Decides whether a window gets hardware acceleration and stores the answer in the private
 * preferences file accelerationValue. On Honeycomb or later, the first check falls through to a
 * model allow-list, and the result is saved as ON or OFF along with a timestamp. Later launches
 * read the saved flag and skip the model test. Below Honeycomb, acceleration is never applied and
 * nothing is saved.
 */
package jp.co.fentevan.payment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import jp.co.bellatix.log.GlUtils;

public class AccelerationHelper {
    /**
     * AUTO_FLAG is only the default used when no flag is stored; it is never written.
     */
    private static final int AUTO_FLAG = -1;
    private static final int OFF_FLAG = 0;
    private static final int ON_FLAG = 1;

    /**
     * 本クラスにより起動時のAcceleration判定を行うことできる.
     * 有効時は判定用ロジックによりFLAG_HARDWARE_ACCELERATIONを適用される。
     *
     * @param w
     */
    public void applyAcceleration(Window w) {
        // A null window is ignored without reading or writing preferences.
        if (w == null)
            return;
        final Context ctx = w.getContext();
        if (isAccelerated(ctx)) {
            setHardwareFlag(w);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setHardwareFlag(Window w) {
        // Mask and value are the same flag, so only that bit of the window attributes changes.
        w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        GlUtils.logInfo(getClass().getSimpleName(), "applyAcceleration is done.");
    }

    /**
     * @param context
     * @return true:Acceleration有効 false:Acceleration無効
     */
    private boolean isAccelerated(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }

        boolean isAccelerated = false;
        // Any stored value other than 0 or 1, including the AUTO default, reruns the model check
        // and overwrites the stored value. For example, a first run on a Nexus 10 stores 1, and
        // later runs take the ON branch.
        switch (readAccelerationFlag(context)) {
        case OFF_FLAG:
            // NOP
            break;
        case ON_FLAG:
            isAccelerated = true;
            break;
        default:
            isAccelerated = isAccelerationOkModel();
            saveAccelerationFlag(context, isAccelerated ? ON_FLAG : OFF_FLAG);
            break;
        }
        if (!isAccelerated) {
            GlUtils.logInfo(getClass().getSimpleName(), "disableGPURendering :" + Build.MODEL);
        }

        return isAccelerated;
    }

    /**
     * AccelerationをONにしてよいモデルならばtrueを返す.
     * @return
     */
    private boolean isAccelerationOkModel() {
        // This is an exact, case-sensitive match on Build.MODEL; any model not listed gives false.
        boolean b = (Build.MODEL.equals("Nexus 7") // Nexus7
                || Build.MODEL.equals("Nexus 10") // Nexus10
                || Build.MODEL.equals("SC-06D")
                || Build.MODEL.equals("SCL21")
                || Build.MODEL.equals("SC-04E")
                );
        GlUtils.logInfo(getClass().getSimpleName(), "isAccelerationOKModel:" + Build.MODEL + " " + b);
        return b;
    }

    private int readAccelerationFlag(Context context) {
        // With a null context the result is OFF, so isAccelerated returns false without saving
        // anything.
        int res = OFF_FLAG;

        if (context != null) {
            Context appContext = context.getApplicationContext();
            final SharedPreferences prefs = appContext.getSharedPreferences(
                    "accelerationValue", Context.MODE_PRIVATE);

            res = prefs.getInt("onoffKey", AUTO_FLAG);
            long time = prefs.getLong("latestCheckTime", 0);

            GlUtils.logInfo(getClass().getSimpleName(), "onoffFlag:" + res + " time:" + time);
        }

        return res;
    }

    private void saveAccelerationFlag(Context context, int onoffFlag) {
        Context appContext = context.getApplicationContext();
        final SharedPreferences prefs = appContext.getSharedPreferences(
                "accelerationValue", Context.MODE_PRIVATE);

        prefs.edit().putInt("onoffKey", onoffFlag).commit();
        GlUtils.logWarningMessage(getClass().getSimpleName(), "onoffFlag:" + onoffFlag);

        long currentTimeMillis = System.currentTimeMillis();
        // The flag and the time are committed in two separate edits. latestCheckTime is only
        // logged on read and plays no part in the decision.
        prefs.edit().putLong("latestCheckTime", currentTimeMillis).commit();
        GlUtils.logWarningMessage(getClass().getSimpleName(), "time:" + currentTimeMillis);
    }

}
