/*
 * Shows the user agreement in its own dialog over the login dialog. The layout, the close button
 * and the WebView are found by name through ResourceUtil using the login dialog's activity, and
 * the page is loaded from the bundled agreement.html asset.
 */
package com.nornetia.gameplus.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

class AgreementDialog extends Dialog {

	AgreementDialog(LoginDialog loginDialog, Context context, int res_id) {
		super(context, res_id);

		dialog = loginDialog;
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceUtil.getLayoutId(dialog.act,
				"gl_login_agreement"));
		Button button = (Button) findViewById(ResourceUtil.getId(dialog.act,
				"gl_button_close"));
		WebView web = (WebView) findViewById(ResourceUtil.getId(dialog.act,
				"gl_web_agreement"));
		web.loadUrl("file:///android_asset/agreement.html");
		button.setOnClickListener(new AgreementDialogCloseListener(this));
		// Touches outside are ignored, so only the close button dismisses it.
		setCanceledOnTouchOutside(false);
	}

	private final LoginDialog dialog;
}
