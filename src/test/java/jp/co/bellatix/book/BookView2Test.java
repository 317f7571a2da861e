package jp.co.bellatix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.guardiancross.lib.mypage.MyPageView;

import host.Player;

import java.io.IOException;

import jp.co.bellatix.scroll.OverlayLayout;
import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the monster book from my page: seen and unseen cards, a seen card's status, a page turned. */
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
        View overlay = null;
        for (int i = book.getChildCount() - 1; i >= 0; i--) {
            if (book.getChildAt(i) instanceof OverlayLayout && book.getChildAt(i) != book.cardPopup) {
                overlay = book.getChildAt(i);
            }
        }
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 200, 0));
        for (int i = 1; i <= 5; i++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 600 - 100 * i, 200, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
        player.run("wait 2000");
        assertEquals("2/2", book.pageLabel.getText().toString());

        player.run("tap 57 25");
        player.run("wait 2000");
        assertTrue(root.getCurrentView() instanceof MyPageView);
        player.close();
    }
}
