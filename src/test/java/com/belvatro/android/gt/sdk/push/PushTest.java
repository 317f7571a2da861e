/*
 * Exercises the push SDK under Robolectric in three ways. The first test launches the game through
 * the host Player and waits for the push server's message to be posted. It then opens that
 * notification into GTPushActivity and checks how the web view routes links. The second
 * hand-builds raw server frames with frame() and feeds them to MessageUtil's parsers, and the
 * third posts rich messages straight through GTPushService and checks the stored record and the
 * per-message count.
 */
package com.belvatro.android.gt.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.util.MessageUtil;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The game's start registers with the push server, a message is posted, tapping it opens the rich message. */
    @Test
    public void gameStartReceivesAPushWhoseNotificationOpensTheRichMessage() {
        Player player = Player.launch();
        try {
            // Registration and delivery run asynchronously, so this polls at most 60 times at 250
            // ms, about 15 seconds, and stops as soon as anything is posted.
            for (int i = 0; i < 60 && player.notificationList().isEmpty(); i++) {
                player.waitFor(250);
            }
            List<Notification> posted = player.notificationList();
            // Exactly one notification is expected, and its title carries the message count in
            // brackets.
            assertEquals(1, posted.size());
            assertEquals("守护者活动通知 (1条)", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            player.openNotification(1);
            // Gives the tapped notification's intent time to bring up the activity before it is
            // inspected.
            player.waitFor(100);
            assertTrue(player.activity() instanceof GTPushActivity);
            WebView page = (WebView) player.activity().findViewById(ResourceUtil.getId(player.activity(), "gl_push_webview"));
            assertEquals("http://web.example/push/news.html", shadowOf(page).getLastLoadedUrl());

            // a link on the message's site opens in place, a link to another site in the browser
            WebViewClient client = shadowOf(page).getWebViewClient();
            // A link on the same site as the message is loaded in place, so the web view's last
            // loaded URL moves to it.
            client.shouldOverrideUrlLoading(page, "http://web.example/push/more.html");
            assertEquals("http://web.example/push/more.html", shadowOf(page).getLastLoadedUrl());
            // A link to another site leaves the web view's URL where it was, as the next assertion
            // shows, and starts an ACTION_VIEW intent instead.
            client.shouldOverrideUrlLoading(page, "http://elsewhere.example/offer.html");
            assertEquals("http://web.example/push/more.html", shadowOf(page).getLastLoadedUrl());
            // getNextStartedActivity returns the intent started through the application, here the
            // external browser request.
            Intent browser = shadowOf(player.activity().getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://elsewhere.example/offer.html", browser.getDataString());
        } finally {
            // Closing in finally releases the launched game even when an assertion fails.
            player.close();
        }
    }

    @Test
    public void serverFramesAreReadOnlyWhenTheirLengthFieldMatches() {
        String json = "{\"_t\":\"t\",\"_c\":\"c\",\"_p\":\"\",\"_tp\":\"4\",\"ext\":{\"url\":\"u\"},\"_tid\":\"7\"}";
        // The body is the message id "42", a byte 3 separator written as the octal escape \3, then
        // the JSON; the frame type is "0002".
        byte[] frame = frame("0002", "42\3" + json);
        // The type comes back as the number 2, read from the four ASCII digits after the length
        // field.
        assertEquals(2, MessageUtil.readMessageType(frame));
        MessageModel m = MessageUtil.readMessage(frame);
        assertEquals("42", m.getMessageid());
        assertEquals("4", m.get_tp());
        assertEquals("7", m.get_tid());
        assertEquals("{\"url\":\"u\"}", m.getExt());

        // Bytes 1 to 4 hold the frame's total length as ASCII digits, so raising byte 4 changes
        // the last digit and the declared length no longer matches the array; both readers then
        // reject the frame.
        frame[4]++;
        assertEquals(MessageUtil.MESSAGE_TYPE_ERROR, MessageUtil.readMessageType(frame));
        assertNull(MessageUtil.readMessage(frame));

        // A type "0006" register reply whose fields are "1", "0000" and "60" is accepted, while
        // one with "0" and an error code "E001" is refused.
        assertTrue(MessageUtil.checkRegisterMessage(frame("0006", "1\3" + "0000\3" + "60")));
        assertEquals(false, MessageUtil.checkRegisterMessage(frame("0006", "0\3" + "E001\3")));
        // The report built from the parsed message is 12 bytes long.
        assertEquals(12, MessageUtil.spellGetMsgReport(m).length);
    }

    /** The same rich message twice keeps one record and one notification, whose count goes up. */
    @Test
    public void aRepeatedMessageIsCountedNotDuplicated() {
        Context context = RuntimeEnvironment.getApplication();
        // A type "4" message whose ext carries a url, the same kind the frame test parses, and it
        // is posted twice unchanged.
        MessageModel m = new MessageModel("1", "title", "content", "", "4", "{\"url\":\"http://u\",\"pop\":\"0\"}", "9");
        GTPushService.showNotification(context, m);
        GTPushService.showNotification(context, m);
        // A different message of type "0" gets its own notification, which keeps the two counts
        // apart.
        GTPushService.showNotification(context, new MessageModel("2", "other", "content", "", "0", "", "10"));

        String records = GTPushFileUtil.readRtfFile(context.getPackageName());
        // Two posts of the same message still leave one serialized record, ended by a tab and a
        // newline.
        assertEquals(m.serializ() + "\t\n", records);
        // The count is kept per save key and reaches 2 after the second post.
        assertEquals(2, GTPushFileUtil.getPushMsgCount(context, m.getSaveKey()));
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Two notifications, not three: the repeat updates the first one's title instead of adding
        // another.
        assertEquals(2, posted.size());
        // The order of posted notifications is not relied on, so both titles are joined and
        // searched with contains.
        String titles = posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
                + posted.get(1).extras.getCharSequence(Notification.EXTRA_TITLE);
        assertTrue(titles, titles.contains("title (2条)") && titles.contains("other (1条)"));
    }

    /**
     * Lays out a frame as byte 2, a four-digit total length, a four-character type, the body and a
     * closing byte 4, so the total is the body length plus 10. For example, a 5-byte body gives a
     * 15-byte array whose length field reads "0015".
     */
    private static byte[] frame(String type, String body) {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        byte[] f = new byte[b.length + 10];
        f[0] = 2;
        // Exactly 8 bytes are copied, four of length and four of type, so the total must stay
        // under 10000 and the type must be four characters for the fields to line up.
        System.arraycopy((String.format("%04d", f.length) + type).getBytes(StandardCharsets.US_ASCII), 0, f, 1, 8);
        System.arraycopy(b, 0, f, 9, b.length);
        f[f.length - 1] = 4;
        return f;
    }
}
