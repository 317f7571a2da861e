/*
 * Shows stored push messages one at a time in a WebView, with left and right paging, and lets page
 * script call back into the activity through a JavaScript bridge. Messages come from the package's
 * store file, split on tab-newline into MessageModel entries, and the entry equal to the launching
 * message becomes the first page shown. UI work goes through mHandler on the main looper:
 * onPrepareData posts REFRESH, the arrow buttons post GO_LEFT or GO_RIGHT, and page loads post
 * progress messages. On finish, the message marked for deletion is cut from the store file, its
 * count is reset and its notification is cancelled.
 */
package com.belvatro.android.gt.sdk.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 显示web内容的Activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class GTPushActivity extends Activity {

    private final String TAG = "GTPushActivity";

    /**
     * Messages loaded from the store file, in file order; onPrepareData clears and refills it on
     * every reload.
     */
    private ArrayList<MessageModel> mssages = new ArrayList<MessageModel>(1);
    /**
     * Index into mssages of the message on screen; goLeft and goRight can push it out of range for
     * a moment, and loadCurrentUrl clamps it back before use.
     */
    private int currentIndex = 0;
    private ImageView iconView, leftBtn, rightBtn;
    private TextView titleView, pages;
    private RelativeLayout rootView;

    private static final int SHOW_PROGRESS = 0;
    private static final int REMOVE_PROGRESS = 1;

    public static final int REFRESH = 2;
    public static final int GO_RIGHT = 3;
    public static final int GO_LEFT = 4;

    /**
     * Bound to the main looper, so JavaScript bridge calls, WebView callbacks and the broadcast
     * receiver all reach the views on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (mProgressBar != null) {
                        try {
                            mProgressBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            LogDebugger.error("SHOW_PROGRESS", e.toString());
                        }
                    }
                    break;
                case REMOVE_PROGRESS:
                    // Drops any SHOW_PROGRESS still queued, so a late show cannot bring the bar
                    // back after the page has finished.
                    mHandler.removeMessages(SHOW_PROGRESS);
                    if (mProgressBar != null) {
                        try {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            LogDebugger.error("REMOVE_PROGRESS", e.toString());
                        }
                    }
                    break;
                case REFRESH:
                    onRefresh();
                    break;
                case GO_RIGHT:
                    goRight();
                    break;
                case GO_LEFT:
                    goLeft();
                    break;
                default:
                    break;
            }
        }
    };

    WebView mWebView;
    /**
     * Message the activity was opened or last notified with; onRefresh matches its serialized form
     * against the list to pick the starting page.
     */
    MessageModel mMessageModel;
    /**
     * Host of the URL now loaded, set by loadCurrentUrl and used by shouldOverrideUrlLoading to
     * decide which links stay in the WebView.
     */
    private String messageHost;

    @JavascriptInterface
    public void alert(String msg) {
        LogDebugger.println("web calling: alert");
        // Lets page script show text as a toast.
        ToastUtil.showMessage(this, msg);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        LogDebugger.println("web calling:openBrowser");
        // A null or empty URL is ignored; anything else is handed to whatever app handles
        // ACTION_VIEW for it.
        if (url != null && !"".equals(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        LogDebugger.println("web calling: closeWindow");
        // 记录用户点了关闭
        if (mssages != null && currentIndex < mssages.size()) {
            MessageModel messageModel = mssages.get(currentIndex);
            String imei = IMEIUtil.getDeviceIdAndroidId(this);
            String pushId = GTPushConfig.getPushId(this);
            // Sends action code "0" with the current message's type and id, fire-and-forget, so
            // finishing does not wait for the reply.
            GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(imei, pushId, messageModel.get_tp(),
                    "0", messageModel.get_tid())));
        }
        finish();
    }

    @JavascriptInterface
    public void openApp(String packageName) {
        LogDebugger.println("web calling: openApp");
        // An empty name falls back to this app's own package, so the page can reopen the host app.
        if (StringUtils.isNull(packageName)) {
            packageName = getPackageName();
        }

        try {
            // When the package has no launch intent, startActivity throws, the catch swallows it,
            // no open action is reported, and the activity still finishes.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
            // 记录用户点击了打开应用
            if (mssages != null && currentIndex < mssages.size()) {
                MessageModel messageModel = mssages.get(currentIndex);
                String imei = IMEIUtil.getDeviceIdAndroidId(this);
                String pushId = GTPushConfig.getPushId(this);
                GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(imei, pushId, messageModel.get_tp(),
                        "1", messageModel.get_tid())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    @JavascriptInterface
    public boolean isInstalled(String packageName) {
        // Returns true only when a non-empty name is given and getPackageInfo finds the package; a
        // lookup failure or empty name gives false.
        boolean isInstall = true;
        try {
            if (!StringUtils.isNull(packageName)) {
                getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
            } else {
                isInstall = false;
            }
        } catch (Exception e) {
            isInstall = false;
        }
        return isInstall;
    }

    @JavascriptInterface
    public void goBack() {
        // Bridge calls arrive off the UI thread, so the history check and back step are posted to
        // the WebView's own thread.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    LogDebugger.info(TAG, "goBack");
                    mWebView.goBack();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent it) {
        super.onNewIntent(it);
        // The new extras are read only when a message was already set; onPrepareData reloads the
        // list in either case.
        if (it != null && null != mMessageModel) {
            mMessageModel = (MessageModel) it.getSerializableExtra("PUSH_MESSAGE");
            // PUSH_NEED_DELETE defaults to true, so the message is removed on finish unless the
            // sender passes false.
            if (it.getBooleanExtra("PUSH_NEED_DELETE", true) && mMessageModel != null) {
                deleteMessage = mMessageModel;
            }
        }
        onPrepareData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogDebugger.info(TAG, "onCreate");
        // Layout and view ids are looked up by name through ResourceUtil rather than from
        // generated constants.
        setContentView(ResourceUtil.getLayoutId(this, "gl_push_activity_layout"));
        initUI();
        if (getIntent() != null) {
            mMessageModel = (MessageModel) getIntent().getSerializableExtra("PUSH_MESSAGE");
            if (getIntent().getBooleanExtra("PUSH_NEED_DELETE", true) && mMessageModel != null) {
                deleteMessage = mMessageModel;
            }
        }

        onPrepareData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onPrepareData() {
        // Guarantees an empty list before the reload, whatever state the field was left in.
        if (mssages == null) {
            mssages = new ArrayList<MessageModel>(1);
        }

        if (mssages != null) {
            mssages.clear();
        }

        String datas = GTPushFileUtil.readRtfFile(getPackageName());
        if (!StringUtils.isNull(datas)) {
            // Entries are separated by tab-newline, the same separator finish strips; entries that
            // fail to deserialize are skipped.
            String[] arr = datas.split("\t\n");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    MessageModel tmp = MessageModel.deserialize(arr[i]);
                    if (tmp != null) {
                        mssages.add(tmp);
                    }
                }
            }
        }

        // The refresh is posted, not called, so it runs on the main thread even when the reload
        // starts in the broadcast receiver.
        sendMessage(REFRESH);
    }

    private void initUI() {
        iconView = (ImageView) findViewById(ResourceUtil.getId(this,
                "gl_push_icon"));
        // Header shows the host app's own icon and label.
        iconView.setImageResource(getApplicationInfo().icon);
        titleView = (TextView) findViewById(ResourceUtil.getId(this,
                "gl_push_title"));
        titleView.setText(getApplicationInfo().loadLabel(getPackageManager())
                .toString());
        pages = (TextView) findViewById(ResourceUtil.getId(this,
                "gl_push_pages"));

        leftBtn = (ImageView) findViewById(ResourceUtil.getId(this,
                "gl_btn_left"));
        rightBtn = (ImageView) findViewById(ResourceUtil.getId(this,
                "gl_btn_right"));

        // The arrow buttons only move the index; clamping at the ends happens in loadCurrentUrl.
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(GO_LEFT);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(GO_RIGHT);
            }
        });

        rootView = (RelativeLayout) findViewById(ResourceUtil.getId(this,
                "gl_push_root"));
        // A tap on the root layout itself closes the activity, running the deletion logic in
        // finish.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(ResourceUtil.getId(this,
                "gl_push_webview"));
        WebSettings settings = mWebView.getSettings();

        // 关闭密码记录功能
        settings.setSavePassword(false);
        // 关闭表单数据记录功能
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // web调用
        mWebView.addJavascriptInterface(this, "gameplus");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                sendMessage(SHOW_PROGRESS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                sendMessage(REMOVE_PROGRESS);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any load error swaps the page for a fixed inline HTML notice, declared as UTF-8
                // so its text renders.
                mWebView
                        .loadData(
                                "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:200px;'>网络连接超时，请检查网络或稍候再试！</body></html>",
                                "text/html; charset=UTF-8", "UTF-8");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // Only the message's own site opens in place, where the page can call this activity;
                // other web links go to the browser like any other link.
                if ((url.startsWith("http:") || url.startsWith("https:")) && TextUtils.equals(uri.getHost(), messageHost)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // For "sms:123?body=Hi%20there" the split gives "sms:123" and
                        // "Hi%20there"; the body decodes to "Hi there" and goes as the sms_body
                        // extra of an ACTION_SENDTO intent.
                        String query[] = url.split("\\?body=");
                        if (scheme.equalsIgnoreCase("sms") && query.length > 1) {
                            String sms_body = URLDecoder.decode(query[1]);
                            it = new Intent(Intent.ACTION_SENDTO, Uri.parse(query[0]));

                            it.putExtra("sms_body", sms_body);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // Failures to start the other app are swallowed; returning true keeps the
                        // WebView from loading the URL itself, so in-place loads happen only
                        // through the explicit loadUrl above.
                        view.getContext().startActivity(it);
                    } catch (Exception e) {
                    }
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                 // Any certificate error cancels the load instead of continuing.
                 handler.cancel();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView view) {
                // A script call to window.close finishes the activity.
                finish();
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Every way the dialog closes settles the JsResult exactly once: the positive
                // button confirms, the neutral button cancels, and the cancel listener covers back
                // or outside dismissal so the script is never left waiting.
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        view.getContext());
                dialog.setTitle("请确认").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                dialog.show();

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                // Alerts become toasts, and the result is cancelled at once so the script goes on
                // without a blocking dialog.
                if (message != null) {
                    ToastUtil.showMessage(GTPushActivity.this, message);
                }

                result.cancel();
                return true;
            }

        });

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        mProgressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "gl_push_progressbar"));
        // Starts hidden; page-load callbacks show and hide it through the handler.
        mProgressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Only messages whose type value is "4" replace the current message and reload the list; other
     * broadcasts and extras are ignored.
     */
    private final BroadcastReceiver mPushMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.belvatro.android.gt.sdk.push.DISPLAY_MESSAGE".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Object obj = extras.get("message");
                    if (obj != null && (obj instanceof MessageModel) && "4".equals(((MessageModel) obj).get_tp())) {
                        mMessageModel = (MessageModel) obj;
                        onPrepareData();
                    }
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so broadcasts are handled only while
        // the activity is in front; the two calls must stay paired, since unregistering a receiver
        // that is not registered throws.
        IntentFilter filter = new IntentFilter("com.belvatro.android.gt.sdk.push.DISPLAY_MESSAGE");
        registerReceiver(mPushMessageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver(mPushMessageReceiver);
    }

    /**
     * Message to purge from storage when the activity finishes; set at launch or on a new intent.
     */
    private MessageModel deleteMessage;

    @Override
    public void finish() {
        if (deleteMessage != null) {
            String pkname = "" + getPackageName();
            String dataStr = GTPushFileUtil.readRtfFile(pkname);
            String v = deleteMessage.serializ();
            if (v != null) {
                // Removes every exact copy of the serialized entry together with its separator,
                // since String.replace replaces all matches.
                String replace = dataStr.replace(v + "\t\n", "");
                GTPushFileUtil.saveRtfFile(pkname, replace);
            }

            String tp = deleteMessage.getSaveKey();
            // The save key picks both the unread count to reset and the notification id to cancel.
            GTPushFileUtil.resetMsgCount(this, tp);

            int nId = GTPushFileUtil.getPushMsgNId(this, tp);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(nId);

            // Cleared so a second finish call does not repeat the purge.
            deleteMessage = null;
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onRefresh() {
        String tp = "";
        if (mMessageModel != null) {
            tp = mMessageModel.serializ();
        }

        // Defaults to the first page; with no launching message or no match, index 0 is shown.
        currentIndex = 0;
        if (!StringUtils.isNull(tp) && mssages != null && mssages.size() > 0) {
            for (int i = 0; i < mssages.size(); i++) {
                // The loop does not stop at a match, so the last equal entry wins; for list [A, B,
                // A] and message A the index becomes 2.
                if (tp.equals(mssages.get(i).serializ())) {
                    currentIndex = i;
                }
            }
        }

        loadCurrentUrl();
    }

    final void goLeft() {
        // Going left from index 0 gives -1, which loadCurrentUrl clamps back to 0.
        currentIndex--;
        loadCurrentUrl();
    }

    final void goRight() {
        currentIndex++;
        loadCurrentUrl();
    }

    private void loadCurrentUrl() {
        if (mssages != null && mssages.size() > 0) {
            // Clamps the index into 0..size-1 before any list access, covering both paging past
            // the ends and a list that shrank on reload.
            if (currentIndex < 0) {
                currentIndex = 0;
            }

            if (currentIndex >= mssages.size()) {
                currentIndex = mssages.size() - 1;
            }

            MessageModel m = mssages.get(currentIndex);
            // The page URL is the "url" field of the message's ext JSON.
            String url = "" + JsonUtils.getValue(m.getExt(), "url");
            // Recorded before loading so link handling compares against the page now shown.
            messageHost = Uri.parse(url).getHost();
            mWebView.loadUrl(url);

            // One-based page label, for example index 1 of 3 gives "2/3".
            pages.setText((currentIndex + 1) + "/" + mssages.size());

            String smallTitle = getApplicationInfo().loadLabel(getPackageManager())
                    .toString();
            // Title appends the stored message count for this message's save key to the app label.
            String tt = smallTitle + " (" + GTPushFileUtil.getPushMsgCount(this, m.getSaveKey()) + "条" + ")";
            titleView.setText(tt);

            // Arrows hide at the ends; with one message both are hidden.
            if (currentIndex == 0) {
                leftBtn.setVisibility(View.INVISIBLE);
            } else {
                leftBtn.setVisibility(View.VISIBLE);
            }

            if (currentIndex == mssages.size() - 1) {
                rightBtn.setVisibility(View.INVISIBLE);
            } else {
                rightBtn.setVisibility(View.VISIBLE);
            }

        } else {
            // With no messages, paging is disabled and the page label cleared; the WebView keeps
            // whatever it last showed.
            currentIndex = 0;
            leftBtn.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
            pages.setText("");
        }
    }

    final void sendMessage(int msgId) {
        // Queued rather than run at once, so callers on any thread get their UI change on the main
        // thread in posting order.
        mHandler.sendMessage(mHandler.obtainMessage(msgId));
    }

    /**
     * Assigned at the end of initUI; the handler checks it for null before use.
     */
    ProgressBar mProgressBar;
}
