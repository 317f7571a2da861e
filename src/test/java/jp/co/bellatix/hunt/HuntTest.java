package jp.co.bellatix.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;
import com.valvirio.guardiancross.lib.ability.GameDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import host.Player;

import static host.Player.find;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuntTest {

    /** From the hub to a hunt; a shot beside the targets misses, one on a target catches its card; when the time is up the result lists it. */
    @Test
    public void aHuntFromTheHubCatchesTheTargetShotAndEndsOnItsResult() throws Exception {
        Player p = Player.launch();
        try {
            p.runFile("stubs/host/scripts/login.play");
            run(p, "tap 81 498", "wait 2000", "tap 480 300", "wait 500", "tap 287 225", "wait 500",
                    "tap 347 246", "wait 500", "tap 378 351", "wait 4000");
            HuntRenderer hunt = find(p.frontWindow(), WorldBossHuntView.class).surfaceView.model;
            // the overview's corner aims the scope where no target stands
            run(p, "tap 100 100", "wait 300", "tap 876 456", "wait 2000");
            assertEquals(0, hunt.huntResult.cards.size());
            // back to the overview (MAP), aimed just beside the first target: within its hit radius, outside the lock-on that hides the buttons
            run(p, "tap 895 101", "wait 300", "tap 353 253", "wait 300", "tap 876 456", "wait 2500");
            assertEquals(1, hunt.huntResult.cards.size());
            assertEquals("h1", hunt.huntResult.cards.get(0).oid);
            run(p, "tap 480 270", "wait 1000", "tap 480 270", "wait 1000");
            // the 60 s clock, cut short
            hunt.resetTimer();
            p.waitFor(6000);
            String shown = p.views();
            assertTrue(shown, shown.contains("HuntResultView") && shown.contains("TextView \"1 \""));
            boolean owned = false;
            for (CardStatus c : GameDataManager.getInstance().getCardList()) {
                owned |= "h1".equals(c.oid);
            }
            assertTrue(owned);
        } finally {
            p.close();
        }
    }

    /** The world boss: a strengthen raises the damage of the next hit, which the boss's HP loses; the result screen goes back to the hunt map. */
    @Test
    public void aWorldBossHitDealsTheTeamsPowerRaisedByTheStrengthen() throws Exception {
        Player p = Player.launch();
        try {
            p.runFile("stubs/host/scripts/login.play");
            int power = 0;
            for (CardStatus c : CardStatus.getDeck(0)) {
                power += c.totalPoint;
            }
            GameDataManager.getInstance().setIntVariable("GameCoin", 100);
            run(p, "tap 81 498", "wait 2000", "tap 480 300", "wait 500", "tap 479 388", "wait 1000");
            String modal = p.views();
            assertTrue(modal, power > 0 && modal.contains("TextView \"60%\"") && modal.contains("TextView \"" + power + "\""));
            run(p, "tap 348 263", "wait 4000");
            HuntRenderer hunt = find(p.frontWindow(), WorldBossHuntView.class).surfaceView.model;
            // strengthen: 50 coins for the first tier, 10 + (20 - 10) * 0.5 = 15 %
            run(p, "tap 403 270", "wait 500", "tap 876 307", "wait 500", "tap 876 456", "wait 1500");
            assertEquals(50, GameDataManager.getInstance().getIntVariable("GameCoin"));
            int expected = (int) (power / 10 * 1.15f);
            assertEquals(Arrays.asList(expected, 1), HuntRenderer.damageLog.get(0));
            assertEquals(600000 - expected, hunt.targets.targets[0].getVisibleHp());
            hunt.resetTimer();
            run(p, "wait 8000", "tap 480 430", "wait 3000");
            assertTrue(find(p.frontWindow(), com.valvirio.guardiancross.lib.hunt.HuntView.class) != null);
        } finally {
            p.close();
        }
    }

    /** The snowman gimmick (map 2, snow area): two hits take its 40 HP, then every target still standing freezes. */
    @Test
    public void twoHitsOnTheSnowmanFreezeTheTargets() throws Exception {
        Player p = Player.launch();
        try {
            p.runFile("stubs/host/scripts/login.play");
            run(p, "tap 81 498", "wait 2000", "tap 480 300", "wait 500", "tap 750 505", "wait 2000",
                    "tap 720 378", "wait 800", "tap 347 246", "wait 500", "tap 378 351", "wait 4000");
            HuntRenderer hunt = find(p.frontWindow(), WorldBossHuntView.class).surfaceView.model;
            assertEquals(40, hunt.gimmickParam);
            Rect snowman = hunt.bonusGimmick.getRect();
            // the overview shows the map at half size: a tap there aims the scope at twice its point
            run(p, "tap " + snowman.centerX() / 2 + " " + snowman.centerY() / 2, "wait 300",
                    "tap 876 456", "wait 1500");
            assertEquals(20, hunt.gimmickParam);
            run(p, "tap 876 456", "wait 2500");
            assertEquals(null, hunt.bonusGimmick);
            for (HuntTarget target : hunt.targets.targets) {
                assertEquals(target.currentHp > 0, target.paused);
            }
        } finally {
            p.close();
        }
    }

    /** Strengthen tiers: the cost and the range of the first tier whose count is not passed; the last tier's past the end. */
    @Test
    public void strengthenCostAndBonusFollowTheTiers() {
        HashMap<Integer, HuntViewResponseModel.WorldBossBuff> tiers = new HashMap<Integer, HuntViewResponseModel.WorldBossBuff>();
        tiers.put(1, buff(2, 10, 20, 50));
        tiers.put(2, buff(4, 20, 40, 100));
        GameDataManager.getInstance().setBossBuffs(tiers);
        assertEquals(50, HuntRenderer.buffCost(1));
        assertEquals(100, HuntRenderer.buffCost(2));
        assertEquals(100, HuntRenderer.buffCost(9));
        ArrayList<Long> seeds = new ArrayList<Long>(Arrays.asList(0L, 10000000L));
        HuntRenderer.rollStrengthen(0, seeds);
        assertEquals(10f, HuntRenderer.strengthenBonus, 0.001f);
        HuntRenderer.rollStrengthen(3, seeds);
        assertEquals(40f, HuntRenderer.strengthenBonus, 0.001f);
        assertEquals(4, HuntRenderer.strengthenCount);
        HuntRenderer.rollStrengthen(0, new ArrayList<Long>());
        assertEquals(10f, HuntRenderer.strengthenBonus, 0.001f);
        // as a finished hunt's release leaves them
        HuntRenderer.strengthenCount = 0;
        HuntRenderer.strengthenBonus = 0;
    }

    private static HuntViewResponseModel.WorldBossBuff buff(int count, int min, int max, int cost) {
        HuntViewResponseModel.WorldBossBuff b = new HuntViewResponseModel().new WorldBossBuff();
        b.count = count;
        b.min = min;
        b.max = max;
        b.cost = cost;
        return b;
    }

    private static void run(Player p, String... commands) {
        for (String c : commands) {
            p.run(c);
        }
    }
}
