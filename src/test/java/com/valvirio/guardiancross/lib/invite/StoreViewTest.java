package com.valvirio.guardiancross.lib.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.model.OrderModel;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.StringTable;

import host.Player;

import java.io.IOException;

import jp.co.bellatix.log.GlUtils;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The potion shop and the coin shop sell for the coins the player holds and refuse with
 * too few; a potion used fills the energy; a coin charge goes through the channel's pay page and is
 * never paid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreViewTest {

    @Test
    public void sellsForEnoughCoinsRefusesTooFewAndAChargeStaysUnpaid() throws IOException {
        Player player = Player.launch();
        player.runFile("stubs/host/scripts/login.play");
        GameDataManager data = GameDataManager.getInstance();

        // potion shop: 10 coins are too few for 50; exactly 50 buys one (buy222)
        player.run("tap 735 68");
        player.run("wait 1000");
        player.run("tap 361 270");
        player.run("wait 800");
        assertTrue(player.text().contains(StringTable.translate("shop_modal3")));
        player.run("tap 580 354");
        player.run("wait 800");
        data.setIntVariable("GameCoin", 50);
        player.run("tap 361 270");
        player.run("wait 800");
        assertTrue(player.text().contains(StringTable.translate("shop_modal1")));
        player.run("tap 378 354");
        player.run("wait 1000");
        assertEquals(3, data.getIntVariable("BattlePotion"));
        assertEquals(60, data.getIntVariable("GameCoin"));
        player.run("wait 2500");

        // use one: the energy, below its maximum since login, is full again (use212)
        assertFalse(data.isEnergyFull());
        player.run("tap 597 270");
        player.run("wait 800");
        player.run("tap 378 354");
        player.run("wait 800");
        assertEquals(2, data.getIntVariable("BattlePotion"));
        assertTrue(data.isEnergyFull());
        player.run("wait 2500");
        player.run("tap 716 108");
        player.run("wait 1000");

        // store: the channel's products, a charge opens the pay page with its order
        player.run("tap 368 68");
        player.run("wait 2500");
        player.run("tap 480 300");
        player.run("wait 500");
        assertTrue(player.text().contains("60个魔石"));
        player.run("tap 628 185");
        player.run("wait 800");
        assertTrue(player.text().contains(GlUtils.formatLocalized(StringTable.translate("store_modal1"), "60个魔石")));
        player.run("tap 378 354");
        player.run("wait 2000");
        PayActivity pay = (PayActivity) player.activity();
        assertEquals("gc_coin_60", ((OrderModel) pay.getIntent().getSerializableExtra("orderData")).getProductid());
        player.run("key back");
        player.run("wait 500");
        player.run("key back");
        player.run("wait 500");
        player.run("tap 96 105");
        player.run("wait 2000");
        assertTrue(player.activity() instanceof RootViewController);
        assertEquals(60, data.getIntVariable("GameCoin"));

        // coin shop (buy112): 80 coins is more than 60, 30 buys (buy212)
        player.run("tap 428 86");
        player.run("wait 1500");
        player.run("tap 501 316");
        player.run("wait 800");
        assertTrue(player.text().contains(StringTable.translate("shop_modal3")));
        player.run("tap 580 354");
        player.run("wait 800");
        player.run("tap 501 198");
        player.run("wait 800");
        assertTrue(player.text().contains(GlUtils.formatLocalized(StringTable.translate("shop_modal9"), 30, "斗技场券×1")));
        player.run("tap 378 354");
        player.run("wait 2000");
        assertEquals(80, data.getIntVariable("GameCoin"));
        player.close();
    }
}
