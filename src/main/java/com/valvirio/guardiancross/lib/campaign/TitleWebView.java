/*
 * Shows a web page over the screen as a dimmed full-screen overlay that holds a WebView inside a
 * framed base image, a close button and a spinner. open builds the children and posts
 * TitleWebViewShowRunnable, which loads the URL and animates the view in. TitleWebViewClient
 * drives the spinner and handles "appto:" links. The close button goes through
 * TitleWebViewClickListener, which animates the view out and then runs TitleWebViewCleanup to
 * notify the delegate, destroy the WebView and detach. Several classes check webView and baseView
 * for null because release and cleanup clear them.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

/**
 * アプリ内のWebViewでページを表示する
 */
public class TitleWebView extends FrameLayout implements Recyclable
{
    /**
     * Created in the constructor and set to null by release or cleanup.
     */
    WebView webView;

    ImageSubView baseView;
    ImageButtonView closeButton;
    ProgressBar progressBar;
    /**
     * Kept so that the posted show runnable can load it.
     */
    String url;

    TitleWebViewDelegate delegate;

    /**
     * One cleanup instance, which the close listener schedules.
     */
    final Runnable cleanupTask = new TitleWebViewCleanup(this);
    ButtonDelegate closeListener = new TitleWebViewClickListener(this);

    /**
     * コンストラクタ
     *
     * @param context アクティビティコンテキスト
     */
    public TitleWebView(Context context)
    {
        super(context);
        webView = new WebView(getContext());
    }

    /**
     * デリゲートを設定する
     *
     * @param delegate リンクや閉じるイベントを受け取るデリゲート
     */
    public void setTitlewebViewDelegate(TitleWebViewDelegate delegate)
    {
        this.delegate = delegate;
    }

    /***
     * webViewを開き、起動.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public TitleWebView open(String url)
    {
        // コンストラクタの機能
        this.setBackgroundColor(0x88000000);
        this.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Stays invisible until TitleWebViewShowRunnable makes it visible as its entry animation
        // begins.
        this.setVisibility(View.INVISIBLE);

        GlUtils.logInfo("DEBUG", "URL:" + url);
        LayoutBuilder builder = new LayoutBuilder("i_web.csv");
        ImageSubView baseView = (ImageSubView)builder.createView("base");
        this.baseView = baseView;
        this.addView(baseView);
        // The WebView's position and size inside the base frame come from the "web" rect.
        Rect webFrame = builder.getRect("web");

        this.webView.setWebViewClient(new TitleWebViewClient(this));

        this.webView.setBackgroundColor(0xFF000000);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setJavaScriptEnabled(true);
        LayoutParams params = new LayoutParams(webFrame.width(), webFrame.height());
        params.setMargins(webFrame.left, webFrame.top, webFrame.width(), webFrame.height());
        params.gravity = Gravity.LEFT;
        // The WebView is a child of the base frame, so the two are scaled as a pair by the show
        // and close animations.
        this.baseView.addView(this.webView, params);

        ImageButtonView closeButton = (ImageButtonView)builder.createView("close");
        // The close button starts disabled.
        closeButton.setEnabled(false);
        closeButton.setDelegate(this.closeListener);
        this.closeButton = closeButton;
        this.addView(closeButton);

        RootViewController.getScreenRect();
        this.progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyle);
        // A 40x40 spinner, centered and hidden until a page starts loading.
        LayoutParams pgParams = new LayoutParams(40, 40);
        pgParams.gravity = Gravity.CENTER;
        this.progressBar.setLayoutParams(pgParams);
        this.progressBar.setVisibility(View.GONE);
        this.addView(this.progressBar);

        this.url = url;

        // 読み込みとアニメーションをつける
        this.post(new TitleWebViewShowRunnable(this));
        return this;
    }



    @Override
    protected void onDetachedFromWindow()
    {
        // The reference is taken before release sets the field to null; if cleanup already
        // destroyed the WebView, the field is already null and destroy is skipped.
        WebView webView = this.webView;
        this.removeAllViews();
        this.release();
        if (webView != null) {
            webView.destroy();
        }
        super.onDetachedFromWindow();
    }


    /* (non-Javadoc)
     * @see android.view.View.onTouchEvent()
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // touch events won't pass through to views behind
        return true;
    }

    /*
     * (non-Javadoc)
     * @see jp.co.bellatix.gl.Recyclable#release()
     */
    @Override
    public void release()
    {
        // Clearing the delegate means a cleanup that runs later will not call onClose.
        this.delegate = null;
        if (this.baseView != null) {
            this.baseView.release();
        }
        this.baseView = null;
        if (this.closeButton != null) {
            this.closeButton.release();
        }
        this.closeButton = null;
        this.webView = null;
    }

    /**
     * A close-button event with back history and a meta state of -1 goes back one page instead of
     * closing. Every other event goes to the close listener.
     */
    public void onButtonEvent(ImageButtonView view, MotionEvent event) {
        if ((view == this.closeButton) &&  this.webView != null && this.webView.canGoBack()) {
            if (event != null && event.getMetaState() == -1) {
                this.webView.goBack();
                return;
            }
        }
        this.closeListener.onButtonClicked(view);
    }


}
