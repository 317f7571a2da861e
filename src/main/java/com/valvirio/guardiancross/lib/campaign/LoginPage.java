/*
 * Builds a full-screen login page in one of two layouts. Mode 0 is a new-account form with a
 * server-suggested name that can be regenerated; mode 1 is a transfer form that takes a name and a
 * code. ButtonListener, FieldListener and LoginListener read this page's package-private fields
 * and call its request and button-state methods, and LoginListener receives every result of the
 * GameConnection session. A build method must run first, since the fields and startButton are only
 * created there. release detaches the session callback and removes the page from its parent.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ability.RootFileChecker;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class LoginPage extends BaseLayout {

	private InfoPanel titleLabel;
	TextField nameField;
	TextField codeField;
	ImageButtonView transferButton;
	ImageButtonView startButton;
	ImageButtonView backButton;
	ImageButtonView changeNameButton;
	LoginPageDelegate delegate;
	/**
	 * 0 after buildNewAccount, 1 after buildTransfer; the listeners and both start-button methods
	 * branch on it.
	 */
	int mode;
	/**
	 * Result of FieldListener's last filter check; only updateStartButton reads it.
	 */
	boolean nameInvalid = false;

	/**
	 * The listeners are created by the field initialisers, before the constructor wires
	 * loginListener into the session.
	 */
	private ResultListener loginListener = new LoginListener(this);
	private ButtonDelegate buttonListener = new ButtonListener(this);
	private TextFieldDelegate fieldListener = new FieldListener(this);
	private GameConnection session;

	public LoginPage(Context context) {
		super(context);
		session = new GameConnection();
		session.callback = loginListener;
	}

	public void setTitleViewDelegate(LoginPageDelegate delegate) {
		this.delegate = delegate;
	}

	public LoginPage buildNewAccount() {
		mode = 0;
		final Context context = getContext();
		final Rect rect = RootViewController.getScreenRect();
		// Without a screen rect nothing is built, and the view fields stay null.
		if (rect != null) {
			setLayoutParams(AndroidUtil.toLayoutParams(rect));
			LayoutBuilder builder = new LayoutBuilder("i_title_login.csv");
			// bg
			addView((ImageSubView)builder.createView("bg"));
			// chara
			addView((ImageSubView)builder.createView("chara"));
			// titleLabel
			titleLabel = new InfoPanel(context);
			titleLabel.setText(StringTable.translate("info_title"));
			addView(titleLabel);
			// btnChange
			changeNameButton = (ImageButtonView)builder.createView("change_name");
			changeNameButton.setDelegate(buttonListener);
			addView(changeNameButton);
			// btnBack
			backButton = (ImageButtonView)builder.createView("back");
			backButton.setDelegate(buttonListener);
			addView(backButton);
			// inputBase
			ImageSubView inputBase = (ImageSubView)builder.createView("new_base");
			inputBase.imageView.setImageBitmap(ResourceDownloader.loadBitmap("titlelogin_new_base.png"));
			inputBase.setEnabled(true);
			addView(inputBase);

			// nameEdit
			nameField = (TextField)builder.createView("new_name_field");
			nameField.setBorderStyle(3);
			nameField.setTextFieldDelegate(fieldListener);
			// NameFilter limits the name length only in this layout; the transfer name field gets
			// no filter.
			InputFilter[] filters = new InputFilter[] {
				new NameFilter()
			};
			nameField.setFilters(filters);
			nameField.setKeyboardType(0);
			inputBase.addView(nameField);
			// codeEdit
			codeField = (TextField)builder.createView("new_code_field");
			codeField.setBorderStyle(3);
			codeField.setTextFieldDelegate(fieldListener);
			codeField.setKeyboardType(1);
			inputBase.addView(codeField);
			// btnNext
			startButton = (ImageButtonView)builder.createView("new_start_button");
			startButton.setDelegate(buttonListener);
			addView(startButton);
			updateStartButton();
			// btnTransfer
			transferButton = (ImageButtonView)builder.createView("new_transfer_button");
			transferButton.setDelegate(buttonListener);
			// Added but hidden in this layout.
			transferButton.setVisibility(View.INVISIBLE);
			addView(transferButton);

			// Requests a suggested name at once; LoginListener writes it into nameField when the
			// reply arrives.
			requestNewAccount();
		}
		return this;
	}

	/**
	 * Returns true at the first char in a CJK ideograph, CJK symbol, general punctuation or
	 * halfwidth/fullwidth block, so "abc" gives false and "ab漢" gives true, and an empty string
	 * gives false. It checks single chars, so supplementary-plane characters fall in surrogate
	 * blocks and do not match.
	 */
	static boolean containsCjk(String s) {
		boolean result = false;
		for (int i = 0, l = s.length(); i < l; ++i) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
					|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				result = true;
				break;
			}
		}
		return result;
	}

	public LoginPage newAccount() {
		return buildNewAccount();
	}

	/**
	 * Used on build and by the change-name button; the reply reaches LoginListener through the
	 * session callback.
	 */
	final void requestNewAccount() {
		session.requestRename();
		session.reconnect();
	}

	final void requestTransfer() {
		String code;
		// An empty code is sent as null rather than "".
		if (codeField != null && !codeField.getTextString().isEmpty()) {
			code = codeField.getTextString();
		} else {
			code = null;
		}
		session.requestRegister(nameField.getTextString(), code);
		session.reconnect();
	}

	public LoginPage buildTransfer() {
		mode = 1;
		final Context context = getContext();
		final Rect rect = RootViewController.getScreenRect();
		if (rect != null) {
			setLayoutParams(AndroidUtil.toLayoutParams(rect));
			LayoutBuilder builder = new LayoutBuilder("i_title_login.csv");
			// bg
			addView((ImageSubView)builder.createView("bg"));
			// chara
			addView((ImageSubView)builder.createView("chara"));
			// titleLabel
			titleLabel = new InfoPanel(context);
			titleLabel.setText(StringTable.translate("info_title2"));
			addView(titleLabel);
			// btnBack
			backButton = (ImageButtonView)builder.createView("back");
			backButton.setDelegate(buttonListener);
			addView(backButton);
			// inputBase
			ImageSubView inputBase = (ImageSubView)builder.createView("transfer_base");
			inputBase.setEnabled(true);
			addView(inputBase);

			// nameEdit
			nameField = (TextField)builder.createView("transfer_name_field");
			nameField.setBorderStyle(3);
			nameField.setTextFieldDelegate(fieldListener);
			nameField.setKeyboardType(0);
			inputBase.addView(nameField);
			// codeEdit
			codeField = (TextField)builder.createView("transfer_code_field");
			codeField.setBorderStyle(3);
			codeField.setTextFieldDelegate(fieldListener);
			codeField.setKeyboardType(1);
			inputBase.addView(codeField);
			// btnStart
			startButton = (ImageButtonView)builder.createView("transfer_start_button");
			startButton.setDelegate(buttonListener);
			addView(startButton);
			updateStartButton();
			// btnNew
			if (!RootFileChecker.hasRootFiles(getContext())) {
				transferButton = (ImageButtonView)builder.createView("transfer_new_button");
				transferButton.setDelegate(buttonListener);
				addView(transferButton);
			}
		}
		return this;
	}

	public LoginPage transfer() {
		return buildTransfer();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Consumes every touch so views beneath the page do not receive it.
		return true;
	}

	@Override
	public void release() {
		super.release();
		AndroidUtil.removeAllChildren(this);
		AndroidUtil.removeFromParent(this);
		if (session != null) {
			// Unhooks LoginListener before the session is released.
			session.callback = null;
			session.release();
		}
	}

	/**
	 * Enables start only when the name is non-empty and passed the last filter check (mode 0), or
	 * when both name and code are non-empty (mode 1). Any other mode leaves it disabled.
	 * startButton must already exist.
	 */
	final void updateStartButton() {
		startButton.setEnabled(false);
		if (mode == 0) {
			if (nameField != null && nameField.getText() != null && nameField.getText().length() > 0 && !nameInvalid) {
				startButton.setEnabled(true);
			}
		} else if (mode == 1) {
			if (nameField != null && nameField.getText() != null && nameField.getText().length() > 0
					&& codeField.getText() != null && codeField.getText().length() > 0) {
				startButton.setEnabled(true);
			}
		}
	}

	/**
	 * Same rule as updateStartButton, but it ignores nameInvalid and skips a missing startButton.
	 * Because it runs on every edit, typing re-enables start until the next filter check.
	 */
	final void refreshStartButton() {
		if (startButton != null) {
			startButton.setEnabled(false);
			if (mode == 0) {
				if (nameField != null && nameField.getText() != null && nameField.getText().length() > 0) {
					startButton.setEnabled(true);
				}
			} else if (mode == 1) {
				if (nameField != null && nameField.getText() != null && nameField.getText().length() > 0
						&& codeField.getText() != null && codeField.getText().length() > 0) {
					startButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Fills the body template with the stored CorpsName and the code, then turns literal
	 * backslash-n pairs into line breaks. If the template is missing, the mail body is null.
	 */
	public void sendInheritMail(String inheritCode) {
		String subject = StringTable.translate("android_inherit_title");
		String text = StringTable.translate("android_inherit_body");
		if (text != null) {
			GameDataManager data = GameDataManager.getInstance();
			String rtext = GlUtils.formatLocalized(text, data.getVariable("CorpsName"), inheritCode);
			text = rtext.replace("\\n", "\n\r");
		}
		sendMail(subject, text);
	}

	public void sendMail(String subject, String text) {
		RootViewController.getInstance().setSkipStopCheck(true);
		// ACTION_SENDTO with a bare mailto: URI targets mail apps and presets no recipient.
		Uri uri = Uri.parse("mailto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Context context = RootViewController.getAppContext();
		context.startActivity(intent);
	}
}
