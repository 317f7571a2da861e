package jp.co.bellatix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valvirio.guardiancross.lib.mypage.MyPageView;

import host.Player;

import java.io.IOException;

import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The monster book from my page: seen and unseen cards, a seen card's status, a page turned. */
@RunWith(RobolectricTestRunner.class)
public class BookView2Test {

    @Test
    public void showsTheSeenCardsStatusOnlyAndTurnsThePage() throws IOException {
        Player player = Player.launch();
        player.runFile("stubs/host/scripts/login.play");
        RootViewController root = (RootViewController) player.activity();
        player.run("tap 715 495");
        player.run("wait 2000");
        player.run("tap 715 489");
        player.run("wait 3000");
        BookView2 book = (BookView2) root.getCurrentView();
        // page 1 holds cards 1-5, of which the login's book has seen 1 and 2
        assertEquals("1/2", book.pageLabel.getText().toString());
        assertEquals(View.VISIBLE, book.incompleteImage.getVisibility());

        // an unseen card (3) opens nothing, a seen one (1) its status
        player.run("tap 483 199");
        player.run("wait 1500");
        assertNull(book.cardPopup);
        player.run("tap 165 199");
        player.run("wait 1500");
        assertNotNull(book.cardPopup);
        assertTrue(book.cardPopup.isShown());
        player.run("tap 60 50");
        player.run("wait 1000");

        // a flick to the left turns to page 2
        player.run("swipe 673 297 173 297");
        player.run("wait 2000");
        assertEquals("2/2", book.pageLabel.getText().toString());

        player.run("tap 57 25");
        player.run("wait 2000");
        assertTrue(root.getCurrentView() instanceof MyPageView);
        player.close();
    }
}
