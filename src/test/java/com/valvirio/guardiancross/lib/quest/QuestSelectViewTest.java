/*
 * Logs in through the scripted player, taps into quest select and checks that both bases are
 * visible and that the main quest prompt is shown. It then calls QuestSelectView.selectCards
 * directly with a single condition map, changing that map between calls, and finally taps back out
 * to MainView.
 */
package com.valvirio.guardiancross.lib.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.invite.MainView;

import host.Player;
import jp.co.fentevan.payment.RootViewController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestSelectViewTest {

    /** Quest select asks for the quests (72), reports the hunt quest (77), then shows the groups of the status (67). */
    @Test
    public void questSelectShowsTheGroupsAfterItsThreeRequests() throws Exception {
        // The player is closed in the finally block, so a failed assertion does not leave it
        // running for the next test.
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            player.run("tap 398 498");
            player.waitFor(2500);
            // The cast only holds if the tap at 398,498 opened quest select; any other screen
            // fails the test here with a ClassCastException.
            QuestSelectView view = (QuestSelectView) RootViewController.getInstance().getCurrentView();
            assertEquals(View.VISIBLE, view.limitedBase.getVisibility());
            assertEquals(View.VISIBLE, view.normalBase.getVisibility());
            assertTrue(player.text().contains("先去地图上完成主线任务吧！"));

            // the hunt quest's cards: below its max all chosen, one card id alone, a max reached gives none
            Map<String, Object> condition = new HashMap<String, Object>();
            // The list wraps the same map object, so every later put or remove on condition
            // changes what selectCards sees.
            List<Map<String, Object>> conditions = Collections.singletonList(condition);
            condition.put("max", "20");
            List<CardStatus> all = QuestSelectView.selectCards(conditions, null);
            assertTrue(all.size() > 1);
            // The id comes from the first card of the unrestricted result and is stored as a
            // string, like the max values.
            condition.put("id", String.valueOf(all.get(0).cardID));
            for (CardStatus card : QuestSelectView.selectCards(conditions, null)) {
                assertEquals(all.get(0).cardID, card.cardID);
            }
            // The id is removed so that the null result below depends only on max being "1".
            condition.remove("id");
            condition.put("max", "1");
            assertNull(QuestSelectView.selectCards(conditions, null));

            // The tap at 480,270 is expected to leave quest select for MainView.
            player.run("tap 480 270");
            player.waitFor(2500);
            assertTrue(RootViewController.getInstance().getCurrentView() instanceof MainView);
        } finally {
            player.close();
        }
    }
}
