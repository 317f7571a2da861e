/*
 * Checks LoginDialog's own field validation on each page. Each test opens the dialog on a chosen
 * layout, fills its EditTexts, clicks a button and reads back the toast the dialog raised. Every
 * case leaves one field wrong, so the toast text shows which check fired. One test instead
 * launches the whole game and uses the login dialog the game itself shows to open the country code
 * list.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login dialog's own field checks, each page's message before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    /**
     * A bare activity, built and set up for each test instance, hosts the dialogs and is used to
     * resolve resource ids by name.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A null layout passes id 0 together with a true flag, which opens the default page; a named
     * layout is resolved to its id through ResourceUtil.
     */
    private LoginDialog open(String layout) {
        int id = layout == null ? 0 : ResourceUtil.getLayoutId(activity, layout);
        LoginDialog dialog = new LoginDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_login"), id,
                layout == null, null);
        // hasShowDialog is static and outlives any one dialog, so it is cleared before every show.
        LoginDialog.hasShowDialog = false;
        dialog.show();
        return dialog;
    }

    private void type(LoginDialog dialog, String field, String text) {
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, field))).setText(text);
    }

    /** Clicks the button and returns the toast that the dialog shows (ToastUtil posts from a thread). */
    private String click(LoginDialog dialog, String button) throws InterruptedException {
        dialog.findViewById(ResourceUtil.getId(activity, button)).performClick();
        // The toast is posted from another thread, so the sleep lets it post and the looper idle
        // then runs it on the main thread; idling first would find no toast.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordPageWantsAWholePhoneNumberAndAPassword() throws InterruptedException {
        LoginDialog dialog = open(null);
        // Ten digits are refused, and the eleven digits typed next pass this check, so the empty
        // password is reported instead.
        type(dialog, "gl_edit_login_phone", "1380013800");
        assertEquals("请输入正确手机号码", click(dialog, "gl_btn_login_submit"));
        type(dialog, "gl_edit_login_phone", "13800138000");
        assertEquals("请输入密码！", click(dialog, "gl_btn_login_submit"));
        // another country code takes 6 to 15 digits
        type(dialog, "gl_edit_login_phone_countrycode", "+852");
        // With country code +852, five digits are still too few. The lost-password button runs the
        // same phone check.
        type(dialog, "gl_edit_login_phone", "12345");
        assertEquals("请输入正确手机号码", click(dialog, "gl_btn_login_lost_pw"));
    }

    @Test
    public void phonePageWantsTheAgreement() throws InterruptedException {
        LoginDialog dialog = open(null);
        // Moves to the phone page, where the agreement box is then unchecked so that only the
        // agreement check can fail.
        click(dialog, "gl_btn_login_next_register");
        ((CheckBox) dialog.findViewById(ResourceUtil.getId(activity, "gl_check_agreement"))).setChecked(false);
        type(dialog, "gl_edit_login_phone", "13800138000");
        assertEquals("请先同意用户协议", click(dialog, "gl_btn_login_next"));
    }

    /** The arrow beside the country code opens the list that the account stand-in sends. */
    @Test
    public void countryCodeButtonOpensTheList() {
        Player player = Player.launch();
        try {
            // Gives the launched game time to bring its own login dialog to the front window.
            player.waitFor(6000);
            player.frontWindow().findViewById(ResourceUtil.getId(activity, "gl_edit_login_phone_countrycode_btn")).performClick();
            View list = player.frontWindow().findViewById(ResourceUtil.getId(activity, "gl_country_code_plate_scroll"));
            // The list may appear after the click returns, so this polls at most 20 times at 100
            // ms.
            for (int i = 0; i < 20 && list.getVisibility() != View.VISIBLE; i++) {
                player.waitFor(100);
            }
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            player.close();
        }
    }

    @Test
    public void registerResetAndActivationPagesCheckPasswordAndCodes() throws InterruptedException {
        LoginDialog register = open("gl_login_register");
        type(register, "gl_edit_login_code", "123456");
        type(register, "gl_edit_login_pw", "12345");
        // A five-character password is refused even though a code is present; the next case fixes
        // the password and empties the code.
        assertEquals("请输入正确密码(6-15位)", click(register, "gl_btn_login_register"));
        type(register, "gl_edit_login_code", "");
        type(register, "gl_edit_login_pw", "123456");
        assertEquals("请输入验证码！", click(register, "gl_btn_login_register"));
        // Each open builds and shows a new dialog, so the previous one is dismissed first.
        register.dismiss();

        LoginDialog reset = open("gl_login_reset_password");
        // With nothing typed, the reset page reports the missing new password.
        assertEquals("请输入新密码！", click(reset, "gl_btn_login_reset_password"));
        reset.dismiss();

        LoginDialog activate = open("gl_login_activate");
        // With nothing typed, the activation page reports the missing activation code.
        assertEquals("请输入激活码", click(activate, "gl_btn_activate"));
    }
}
