/*
 * After login.play the hub must be the current view, showing its area and news text. The test then
 * drags the map with raw touch events and back again, answers an energy shortage prompt by
 * spending a potion, and leaves through another screen and returns to the hub. Finally the world
 * button must move the player to area 2. touch builds each MotionEvent at y 300, dispatches it
 * straight to the front window, and waits so the view can react before the next read.
 */
package com.valvirio.guardiancross.lib.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

import host.Player;
import jp.co.bellatix.quest.map.MapSurfaceView;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    /** The hub opens with its map and moments; too little energy asks for a potion; after a screen and back the world button leads on. */
    @Test
    public void hubOpensWithItsMapAndStillActsAfterAScreenAndBack() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            assertTrue(RootViewController.getInstance().getCurrentView() instanceof MainView);
            String text = player.text();
            assertTrue(text, text.contains("Verdant Plains"));
            assertTrue(text, text.contains("A world boss appeared in the Ash Desert!"));

            // a drag of the map past the threshold and back to where it began: the map follows the finger back
            MapSurfaceView map = Player.find(player.frontWindow(), MapSurfaceView.class);
            float left = map.getTouchLocalRect().left;
            touch(player, MotionEvent.ACTION_DOWN, 480);
            touch(player, MotionEvent.ACTION_MOVE, 380);
            // The finger moved from 480 to 380, and the rect's left edge is expected to be 100
            // greater than before, within half a pixel.
            assertEquals(left + 100, map.getTouchLocalRect().left, 0.5f);
            touch(player, MotionEvent.ACTION_MOVE, 480);
            touch(player, MotionEvent.ACTION_UP, 480);
            // Returning the finger to 480 before lifting it must restore the starting left edge
            // within the same tolerance.
            assertEquals(left, map.getTouchLocalRect().left, 0.5f);

            // too little energy for the Wolf Den (5): the confirm dialog; yes spends a potion (use212)
            GameDataManager data = GameDataManager.getInstance();
            // Sets BattleTime 180 * 48 = 8640 past the server time, which the test relies on to
            // leave the energy below the area's cost.
            data.setVariable("BattleTime", String.valueOf(data.getServerTime() + 180 * 48));
            player.run("tap 672 308");
            player.waitFor(800);
            assertTrue(player.text().contains("体力不足"));
            player.run("tap 378 354");
            player.waitFor(1500);
            // Yes spends the only potion, so the count drops to 0 and the energy reads 50.
            assertEquals(0, data.getIntVariable("BattlePotion"));
            assertEquals(50, data.getCurrentEnergy());
            player.waitFor(2500);

            player.run("tap 398 498");
            player.waitFor(2500);
            player.run("tap 480 270");
            player.waitFor(2500);
            // After a screen and back the current view must be the hub again before its world
            // button is tried.
            assertTrue(RootViewController.getInstance().getCurrentView() instanceof MainView);

            player.run("tap 884 121");
            player.waitFor(800);
            assertTrue(player.text().contains("要前往下一个区域吗？"));
            player.run("tap 378 354");
            player.waitFor(3000);
            assertEquals(2, data.getIntVariable("AreaMap"));
            assertTrue(player.text().contains("Ash Desert"));
        } finally {
            player.close();
        }
    }

    private static void touch(Player player, int action, float x) {
        // Down time and event time are the same and metaState is 0. recycle returns the event to
        // the pool after it is dispatched, so it must not be used again.
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 300, 0);
        player.frontWindow().dispatchTouchEvent(ev);
        ev.recycle();
        // The 400 ms wait lets the map handle each move before the test reads the rect.
        player.waitFor(400);
    }
}
