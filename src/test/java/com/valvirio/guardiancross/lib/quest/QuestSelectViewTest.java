package com.valvirio.guardiancross.lib.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

    /** Job 11: quest select asks for the quests (72), reports the hunt quest (77), then shows the groups of the status (67). */
    @Test
    public void questSelectShowsTheGroupsAfterItsThreeRequests() throws Exception {
        Player player = Player.launch();
        try {
            player.runFile("stubs/host/scripts/login.play");
            player.run("tap 398 498");
            player.waitFor(2500);
            QuestSelectView view = (QuestSelectView) RootViewController.getInstance().getCurrentView();
            assertEquals(View.VISIBLE, view.limitedBase.getVisibility());
            assertEquals(View.VISIBLE, view.normalBase.getVisibility());
            assertTrue(player.text().contains("先去地图上完成主线任务吧！"));

            // the hunt quest's cards: none held gives none taken; a max of 0 is reached at once
            Map<String, Object> condition = new HashMap<String, Object>();
            condition.put("max", "2");
            List<Map<String, Object>> conditions = Collections.singletonList(condition);
            assertEquals(0, QuestSelectView.selectCards(conditions, null).size());
            condition.put("max", "0");
            assertNull(QuestSelectView.selectCards(conditions, null));

            player.run("tap 480 270");
            player.waitFor(2500);
            assertTrue(RootViewController.getInstance().getCurrentView() instanceof MainView);
        } finally {
            player.close();
        }
    }
}
