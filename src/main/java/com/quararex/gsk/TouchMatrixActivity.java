/*
 * Shows a touch-matrix screen and reports user actions to one static listener; outside code sets
 * the title, tip, message and footer as HTML through the static instance. The listener must be
 * registered with setTouchMatrixEventListener before the activity is created, because onCreate
 * hands it to the TouchMatrix view and then calls onTouchMatrixWillShown. Closing through finish
 * reports onTouchFinished(1, "") unless a link click closed the screen, in which case onLinkClick
 * gets the URL instead. While the back button is hidden, the hardware back key is ignored.
 */
package com.quararex.gsk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.gsk.ui.TouchMatrix;
import com.quararex.gsk.ui.TouchMatrix.TouchMatrixEventListener;
import com.quararex.gsk.utils.ResourceHelper;

import java.util.ArrayList;

public class TouchMatrixActivity extends Activity {
	TouchMatrix touchMatrix;
	Button btnBack;
	TextView txtTitle, txtTip, txtMessage, txtFooter;
	/**
	 * Holds the live activity, set in onCreate and cleared in onDestroy; it is null when none exists.
	 */
	static TouchMatrixActivity instance;

	/**
	 * Shared by all instances and read in onCreate, LinkSpan.onClick and finish; replacing it
	 * later does not update a TouchMatrix that already received the old one.
	 */
	static TouchMatrixEventListener touchMatrixEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper
				.getId(this, "R.layout.youyun_activity_touch_matrix"));
		instance = this;

		touchMatrix = (TouchMatrix) findViewById(ResourceHelper.getId(this,
				"R.id.touch_matrix"));
		touchMatrix.setTouchMatrixEventListener(touchMatrixEventListener);

		btnBack = (Button) findViewById(ResourceHelper.getId(this,
				"R.id.btn_back"));
		txtTitle = (TextView) findViewById(ResourceHelper.getId(this,
				"R.id.txt_title"));
		// A movement method is needed for URL spans in the text to receive clicks; the same holds
		// for the three views below.
		txtTitle.setMovementMethod(LinkMovementMethod.getInstance());

		txtTip = (TextView) findViewById(ResourceHelper.getId(this,
				"R.id.txt_tip"));
		txtTip.setMovementMethod(LinkMovementMethod.getInstance());
		
		txtMessage = (TextView) findViewById(ResourceHelper.getId(this,
				"R.id.txt_message"));
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());

		txtFooter = (TextView) findViewById(ResourceHelper.getId(this,
				"R.id.txt_footer"));
		txtFooter.setMovementMethod(LinkMovementMethod.getInstance());

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Called last, once every view is found and instance is set, so the listener can already
		// set text through getInstance.
		if(touchMatrixEventListener != null){
			touchMatrixEventListener.onTouchMatrixWillShown();
		}
	}
	
	static public TouchMatrixActivity getInstance(){
		return instance; 
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points here, so destroying an older instance after a
		// newer one was created leaves the newer one reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Also decides whether the hardware back key works, see onKeyDown.
	 */
	public void showBackButton(boolean visable) {
		btnBack.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only errtext is shown, as a short toast; errtitle is not displayed.
	 */
	public void showError(String errtitle, String errtext) {
		Toast.makeText(this, errtext, Toast.LENGTH_SHORT).show();
	}

	public void setTitle(String title) {
		// Each img tag's source is treated as a drawable resource name and sized to the view's
		// current height, and the links are rewired after setText; setTip, setMessage and
		// setFooter work the same way.
		CharSequence text = Html.fromHtml(title, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtTitle.getHeight());
			}
		}, null);
		txtTitle.setText(text);
		observeUrlClick(txtTitle);
	}

	public void setTip(String tip) {
		CharSequence text = Html.fromHtml(tip, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtTip.getHeight());
			}
		}, null);
		txtTip.setText(text);
		observeUrlClick(txtTip);
	}

	public void setMessage(String message) {
		CharSequence text = Html.fromHtml(message, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtMessage.getHeight());
			}
		}, null);
		txtMessage.setText(text);
		observeUrlClick(txtMessage);
	}
	
	public void setFooter(String footer) {
		CharSequence text = Html.fromHtml(footer, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return getIconForHtmlText(source, txtFooter.getHeight());
			}
		}, null);
		txtFooter.setText(text);
		observeUrlClick(txtFooter);
	}


	public void showPasswordErrorMark() {
		touchMatrix.showPasswordErrorMark();
	}

	public static void setTouchMatrixEventListener(
			TouchMatrixEventListener touchMatrixEventListener) {
		TouchMatrixActivity.touchMatrixEventListener = touchMatrixEventListener;
	}

	/**
	 * A name with no matching drawable gives id 0 and a null result. A positive imageSize gives a
	 * square of that size; zero, as before layout, falls back to the intrinsic size.
	 */
	Drawable getIconForHtmlText(String imgId, int imageSize) {
		Drawable d = null;
		int id = getResources().getIdentifier(imgId, "drawable",
				getPackageName());
		if (id == 0)
			return null;
		Drawable drawable = getResources().getDrawable(id);
		if (drawable != null) {
			if (imageSize > 0)
				drawable.setBounds(0, 0, imageSize, imageSize);
			else
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			return drawable;
		}
		return d;
	}

	void replaceURLSpan() {
	}

	// Replaces URL spans with LinkSpan so link clicks are routed to the listener
	void observeUrlClick(TextView txt) {
		class SpanInfo {
			public Object Span;
			public int Start, End, Flags;
		}

		ArrayList<SpanInfo> spans = new ArrayList<SpanInfo>();
		CharSequence text = txt.getText();
		// Only a Spannable can have its spans replaced; other text is left as it is and the view
		// is just invalidated.
		if (text instanceof Spannable) {
			Spannable sp = (Spannable) text;
			// Collects spans of every type together with their bounds and flags, so each can be
			// set back on exactly the same range.
			Object[] sps = sp.getSpans(0, text.length(), Object.class);
			for (Object span : sps) {
				SpanInfo si = new SpanInfo();
				si.Start = sp.getSpanStart(span);
				si.End = sp.getSpanEnd(span);
				si.Flags = sp.getSpanFlags(span);
				// URLSpans are swapped for a LinkSpan with the same URL and range; all other spans
				// are reused unchanged.
				if (span instanceof URLSpan) {
					URLSpan urlspan = (URLSpan) span;
					si.Span = new LinkSpan(urlspan.getURL());
				} else {
					si.Span = span;
				}
				spans.add(si);
			}

			// Every span is removed and then set back from the captured list, which keeps
			// formatting spans while the URL ones are replaced.
			for (Object span : sps) {
				sp.removeSpan(span);
			}
			for (SpanInfo si : spans) {
				sp.setSpan(si.Span, si.Start, si.End, si.Flags);
			}
		}
		txt.invalidate();
	}

	/**
	 * A link span that, instead of opening its URL, finishes the screen and passes the URL to the
	 * listener; with no listener a click does nothing.
	 */
	class LinkSpan extends URLSpan {
		LinkSpan(String uri) {
			super(uri);
		}

		@Override
		public void onClick(View v) {
			if (touchMatrixEventListener != null) {
				// Set before finish so that finish does not also report onTouchFinished; the
				// listener then gets onLinkClick with this span's URL.
				skipUserCancelCallback = true;
				finish();
				touchMatrixEventListener.onLinkClick(getURL());
			}
		}
	}

	/**
	 * False until a link click; it only suppresses the callback in finish.
	 */
	boolean skipUserCancelCallback = false;

	@Override
	public void finish() {
		super.finish();
		// Every other close, including the on-screen back button, reports code 1 with an empty
		// message.
		if (touchMatrixEventListener != null && skipUserCancelCallback == false) {
			touchMatrixEventListener.onTouchFinished(1, "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key while the on-screen back button is hidden, so the screen cannot be
		// dismissed that way; otherwise default key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& btnBack.getVisibility() != View.VISIBLE) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
