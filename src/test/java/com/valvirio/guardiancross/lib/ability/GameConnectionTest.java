package com.valvirio.guardiancross.lib.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvirio.guardiancross.lib.Android.model.UserDataResponseModel;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import host.Player;

import jp.co.fentevan.payment.RootViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request's round trip through HttpRequest/HttpRequestTask to the stand-in game server and back,
 * with the indicator, and the alerts for a server app version (v1) or resource version (v2) that
 * differs from this install's.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConnectionTest {
    private Player player;
    private GameConnection connection;
    private int successes;

    @Before
    public void signIn() throws Exception {
        player = Player.launch();
        player.runFile("stubs/host/scripts/login.play");
    }

    private void requestCoin() {
        connection = new GameConnection();
        connection.callback = new ResultListener() {
            @Override
            public void onSuccess(GameConnection conn) {
                successes++;
            }

            @Override
            public void onFailure(GameConnection conn) {
            }
        };
        connection.requestCoin();
        connection.reconnect();
    }

    @Test
    public void aReplyReachesTheCallbackAndOtherVersionsOnTheServerRaiseTheirAlerts() {
        // signed in, the root has swapped the loading and title screens for the hub
        assertTrue(((RootViewController) player.activity()).getCurrentView() instanceof MainView);
        requestCoin();
        assertTrue(RootViewController.isIndicatorVisible());
        player.waitFor(1000);
        assertEquals(1, successes);
        assertTrue(connection.response instanceof UserDataResponseModel);
        assertFalse(RootViewController.isIndicatorVisible());

        // this install holds an older resource version than the server's
        SharedPreferences patches = RootViewController.getAppContext().getSharedPreferences("update_patch", Context.MODE_PRIVATE);
        String resources = patches.getString("RESVersion", null);
        patches.edit().putString("RESVersion", "0").commit();
        requestCoin();
        player.waitFor(1000);
        assertEquals(1, successes);
        assertTrue(player.text().contains(StringTable.translate("alert_message_update")));
        player.run("key back");

        // the server runs another app version than this install
        patches.edit().putString("RESVersion", resources).commit();
        RootViewController.versionCode = "0";
        requestCoin();
        player.waitFor(1000);
        assertEquals(1, successes);
        assertTrue(player.text().contains(StringTable.translate("alert_android_version")));
        player.close();
    }
}
