/*
 * Starts at the hub after login.play and uses fixed taps to reach the friend list, then searches
 * with a twelve-character corps name, which must show only its first ten characters. It then opens
 * a friend's message form, where send stays disabled and a tap on it sends nothing until text is
 * typed; after that the sent notice must appear. run feeds each script line to the player in
 * order.
 */
package com.valvirio.guardiancross.lib.commu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import host.Player;

import static host.Player.find;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommuTest {

    /** From the hub, the friend list, a search by corps name, a friend's page, a message. */
    @Test
    public void aPlayerIsFoundByNameAndAMessageGoesOnlyWithText() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            run(player, "tap 874 498", "wait 2000", "tap 480 300", "wait 500", "tap 480 300", "wait 500",
                    "tap 708 161", "wait 2500");
            assertTrue(player.text().contains("Aria"));

            // a corps name longer than ten characters is cut to ten before it is sent
            run(player, "tap 780 91", "wait 1500", "tap 809 188", "wait 1500", "tap 560 185",
                    "text 星之团猎人公会第一分队长", "key enter", "wait 2500");
            String text = player.text();
            // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
            // counts the occurrences. Two means the ten-character prefix shows once in the search
            // field and once in the found player.
            assertEquals("the field and the found player", 2, text.split("星之团猎人公会第一分", -1).length - 1);
            // The eleventh character must not show anywhere, which proves the name was cut and not
            // merely matched.
            assertFalse(text.contains("星之团猎人公会第一分队"));

            run(player, "tap 328 91", "wait 2500", "tap 664 206", "wait 2500", "tap 865 441", "wait 2500");
            // The form is taken from the front window, and the same object is checked again after
            // typing.
            SendInputView form = find(player.frontWindow(), SendInputView.class);
            assertFalse("no text, no sending", form.messageSendButton.isEnabled());
            run(player, "tap 480 470", "wait 1000");
            assertFalse(player.text().contains("已发送。"));

            run(player, "tap 480 270", "text 明天一起狩猎吧", "wait 500");
            assertTrue(form.messageSendButton.isEnabled());
            run(player, "tap 480 470", "wait 2500");
            assertTrue(player.text().contains("已发送。"));
        } finally {
            player.close();
        }
    }

    static void run(Player player, String... lines) {
        for (String line : lines) {
            player.run(line);
        }
    }
}
