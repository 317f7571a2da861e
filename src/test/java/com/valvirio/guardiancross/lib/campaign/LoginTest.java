/*
 * Replays login.play in segments. play runs the script from a given line index up to the first
 * line that begins with a marker, and returns that index so a later call can resume there. find
 * searches the visible view tree for a view type. One test stops before the name entry, clears the
 * suggested name and checks that the start button follows whether the field is empty, then checks
 * the typed name is stored. The other test stops before the login bonus, reads its text, then
 * finishes the script and checks the hub has replaced the bonus.
 */
package com.valvirio.guardiancross.lib.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.invite.MainView;

import host.Player;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Through the shared script login.play: the title's login dialog, the server list,
 * the notice, the name entry for a new player, the login bonus, then the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Plays login.play from line "from" up to (not including) the comment that starts with "until". */
    private static int play(Player player, int from, String until) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/host/scripts/login.play"), StandardCharsets.UTF_8);
        int i = from;
        // With until null the loop plays to the end of the file; a marker that never appears does
        // the same and returns lines.size(). Matching is by prefix, so the marker must begin its
        // line exactly.
        for (; i < lines.size() && (until == null || !lines.get(i).startsWith(until)); i++) {
            player.run(lines.get(i));
        }
        // The returned index points at the marker line itself, which a resumed call plays first.
        return i;
    }

    /**
     * Depth-first search that returns the first view which is both of the type and shown. isShown
     * needs every ancestor to be visible, so nothing under a hidden view matches either.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signsInChoosesAServerAndNamesTheNewPlayer() throws IOException {
        Player player = Player.launch();
        play(player, 0, "# name entry");
        // The token and the name below are read from the GameDataManager singleton, which the
        // script's login fills in.
        assertEquals("gtoken1", GameDataManager.getInstance().userModel.userInfo.token);
        LoginPage page = find(player.frontWindow(), LoginPage.class);
        assertEquals("风之旅人", page.nameField.getTextString());
        // an empty name leaves the start button off; a typed name is registered
        player.run("tap 500 222");
        // Four deletions clear the four-character suggested name asserted just above.
        for (int i = 0; i < 4; i++) {
            player.run("key del");
        }
        assertFalse(page.startButton.isEnabled());
        player.run("text 旅人甲");
        assertTrue(page.startButton.isEnabled());
        player.run("tap 513 425");
        // The wait lets the registration finish before the stored name is read.
        player.waitFor(500);
        assertEquals("旅人甲", GameDataManager.getInstance().userModel.userInfo.name);
        player.close();
    }

    @Test
    public void loginBonusShowsTheDaysGiftThenTheHub() throws IOException {
        Player player = Player.launch();
        int line = play(player, 0, "# login bonus");
        player.waitFor(1000);
        LoginBonusView bonus = find(player.frontWindow(), LoginBonusView.class);
        String text = player.text();
        assertTrue(text.contains("今日登录奖励") && text.contains("体力药水") && text.contains("x2"));
        assertTrue(text.contains("今天是连续登录的第3天"));
        play(player, line, null);
        assertFalse(bonus.isShown());
        assertTrue(RootViewController.getInstance().getCurrentView() instanceof MainView);
        player.close();
    }
}
