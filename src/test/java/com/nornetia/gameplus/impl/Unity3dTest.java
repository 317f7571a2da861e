/*
 * Calls the Unity3d bridge from a plain Activity with Assembly.supportUnity3D switched on, then
 * reads the replies logged under the tag "Unity". Each reply is logged as the game object name, a
 * dot, the callback name and a JSON body. The flag is static, so finally switches it off again for
 * other tests.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nornetia.gameplus.config.Assembly;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The Unity player's part: a Unity build calls the bridge and reads the replies UnitySendMessage hands to its game object. */
@RunWith(RobolectricTestRunner.class)
public class Unity3dTest {

    @Test
    public void bridgeRepliesReachTheNamedGameObject() {
        Activity unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Assembly.supportUnity3D = true;
        try {
            Unity3d.getPushId(unityActivity, "SdkListener");
            // Running the main looper here delivers getPushId's reply before init is called, so
            // the log holds the replies in call order.
            ShadowLooper.idleMainLooper();
            Unity3d.init(unityActivity, "1000");
            ShadowLooper.idleMainLooper();
            List<String> replies = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                replies.add(item.msg);
            }
            // Both replies carry code 0 with an empty message and data. init's reply also goes to
            // "SdkListener", the object named in the getPushId call, although init was passed
            // "1000".
            assertEquals(2, replies.size());
            assertEquals("SdkListener.GLGetPushIdCallback {\"code\":0,\"message\":\"\",\"data\":\"\"}", replies.get(0));
            assertEquals("SdkListener.GLInitialCallback {\"code\":0,\"message\":\"\",\"data\":\"\"}", replies.get(1));
        } finally {
            Assembly.supportUnity3D = false;
        }
    }
}
