/*
 * Shows a screen for composing a Weibo post with an optional image. onCreate reads the bundle
 * extras, builds the thumbnail and the prefilled text, wires the listeners, and then checks the
 * stored OAuth token. With a valid token it takes the token and uid, shows the editor and posts
 * message 5 to the handler; otherwise it hides the editor and requests authorization through
 * WeiboShareService. Sending appends the share URL to the typed text and hands it to
 * WeiboShareService with a callback. onDestroy frees both bitmaps and starts a URI that carries
 * resultCode back to the caller.
 */
package com.belvatro.android.gt.sdk.share.service.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.belvatro.android.gt.sdk.share.api.SdgShareApi;
import com.belvatro.android.gt.sdk.share.service.WeiboAccessTokenUtil;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboShareActivity extends Activity
{
  ProgressDialog progressDialog;
  private ImageView thumbnailView;    // 缩略图控件
  EditText messageEdit;                       // 微博内容
  Bitmap image;                    // 要发送的图片
  private String appKey;                 // 微博的AppKey
  private String redirectUrl;            // 跳转链接地址
  private String userId;                 // token中的userId
  private String token;
  private String shareUrl;
  private Button closeButton;               // 关闭按钮
  private Button sendButton;               // 发送按钮
  private TextView limitView;            // 显示字数的TextView
  private TextView screenNameView;            // 显示账户信息的TextView
  private Button changeAccountButton;              // 切换账号按钮
  Bitmap thumbnail;                // 图片缩略图
  /**
   * Sent as the code query parameter of the URI started in onDestroy; it starts at -2.
   */
  int resultCode = -2;
  /**
   * Read from an integer resource in initEditText; lengths from countWeiboLength are compared
   * against it.
   */
  private int wordLimit;                  // 限定输入长度
  private String appDesc;
  Handler handler = new WeiboHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this, "sharesdk_weibo"));        // 设置页面
    // The order matters: every later step uses the views found here, and initThumbnail and
    // initEditText need the image and appDesc read from the extras.
    findViews();                                // 查找控件
    readIntentExtras();                                // 读取参数
    initThumbnail();                                // 初始化缩略图
    initEditText();                                // 初始化微博输入框
    bindListeners();                                // 绑定事件
    refreshAccountState();                            // 刷新帐号信息
  }

  /**
   * 给各种控件绑定事件
   */
  private void bindListeners()
  {
    // 关闭按钮
    closeButton.setOnClickListener(new CloseClickListener(this));
    // 发送按钮
    sendButton.setOnClickListener(new SendClickListener(this));
    // 切换帐号按钮
    changeAccountButton.setOnClickListener(new ChangeAccountClickListener(this));
    // 监控微博输入内容
    messageEdit.addTextChangedListener(new MessageTextWatcher(this));
  }

  final void showScreenName(String screenName)
  {
    screenNameView.setText(screenName);
  }

  /**
   * 退出微博
   */
  final void logoutAccount()
  {
    WeiboAccessTokenUtil.clear(this);
    refreshAccountState();
  }

  /**
   * 刷新账号信息
   */
  final void refreshAccountState()
  {
    Oauth2AccessToken accessToken = WeiboAccessTokenUtil.readAccessToken(this);

    // If no stored token passes isSessionValid(), authorization starts and the editor and thumbnail stay
    // hidden.
    if ((accessToken != null) && (accessToken.isSessionValid()))
    {
      applyAccount(accessToken);
      messageEdit.setVisibility(View.VISIBLE);
      if (BitmapUtil.valid(image))
        thumbnailView.setVisibility(View.VISIBLE);
      // Posted only after applyAccount, so the handler runs with the stored token and uid already
      // in the fields.
      handler.sendEmptyMessage(5);
    }
    else
    {
      ShareLog.e("WeiboShareActivity", "微博过期token或token不存在");
      // The editor is hidden until authorization succeeds, so nothing can be typed or sent without
      // a token.
      requestAuthorize();
      messageEdit.setVisibility(View.INVISIBLE);
      thumbnailView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 请求授权
   */
  private void requestAuthorize()
  {
    WeiboShareService.requestOauth2AccessToken(this, this.appKey, this.redirectUrl, new AuthCallback(this));
  }

  /**
   * 发送微博
   */
  final void sendWeibo()
  {
    String msgt = messageEdit.getText().toString();
    if (!TextUtils.isEmpty(shareUrl))
    {
      // A null or empty shareUrl leaves the text as typed; with text "hi" and URL "u" the post
      // becomes "hi u".
      msgt = msgt + " " + shareUrl;
    }
    ShareLog.v("WeiboShareActivity", " share weico msg " + msgt);
    // Uses this.token, which is either the value from the extras or the one that applyAccount
    // replaced it with.
    WeiboShareService.share(this, this.token, this.image, msgt, new ShareCallback(this));

  }

  /**
   * 获取新浪微博用户信息
   */
  final void fetchUserInfo()
  {
    WeiboShareService.getWeiboUser(this, this.token, this.userId, new UserInfoCallback(this));
  }

  /**
   * 处理授权信息
   *
   * @param token 微博的授权信息
   */
  private void applyAccount(Oauth2AccessToken token)
  {
    // Overwrites the token read from the intent extras with the stored, session-valid one.
    this.token = token.getToken();
    this.userId = token.getUid();
  }

  /**
   * 初始化EditText
   */
  private void initEditText()
  {
    // 初始化微博剩余字数的限制
    wordLimit = getResources().getInteger(ResourceUtil.getIntegerId(this, "sharesdk_weibo_limit"));

    // 初始化文字内容
    String text = '\n' + appDesc + '\n';

    messageEdit.setText(text);
    // Sets the counter from the start, before the watcher sees any edit.
    updateLimitText(text);
  }

  private void initThumbnail()
  {
    if (BitmapUtil.valid(image))
    {
      int width = getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "sharesdk_img_w"));
      int height = getResources().getDimensionPixelSize(ResourceUtil.getDimenId(this, "sharesdk_img_h"));
      ShareLog.v("WeiboShareActivity", " thrumb start " + width + " " + height);

      // The thumbnail is kept in a field so that onDestroy can recycle it along with the full
      // image.
      thumbnail = BitmapUtil.makeThumb(image, width, height);
      thumbnailView.setImageBitmap(thumbnail);
      thumbnailView.setVisibility(View.VISIBLE);
      thumbnailView.setOnClickListener(new ThumbnailClickListener(this));
    }
    else
    {
      thumbnailView.setVisibility(View.GONE);
    }
  }

  private void readIntentExtras()
  {
    Intent intent = getIntent();

    // The caller must supply a "bundle" extra; if it is absent, resp is null and the next line
    // throws.
    Bundle resp = intent.getBundleExtra("bundle");
    image = BitmapUtil.readFromFile(resp.getString("imagePath"));
    this.token = resp.getString("token");
    this.appKey = resp.getString("appKey");
    this.redirectUrl = resp.getString("redirectUrl");
    this.appDesc = resp.getString("weicoAppDesc");
    this.shareUrl = resp.getString("url");
  }

  private void findViews()
  {
    thumbnailView = ((ImageView) findViewById(ResourceUtil.getId(this, "ivImage")));
    messageEdit = ((EditText) findViewById(ResourceUtil.getId(this, "etEdit")));
    limitView = ((TextView) findViewById(ResourceUtil.getId(this, "tv_text_limit")));
    closeButton = ((Button) findViewById(ResourceUtil.getId(this, "btnClose")));
    sendButton = ((Button) findViewById(ResourceUtil.getId(this, "btnSend")));
    screenNameView = ((TextView) findViewById(ResourceUtil.getId(this, "tvSceenName")));
    changeAccountButton = ((Button) findViewById(ResourceUtil.getId(this, "btnChangeAcct")));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dismissed here so that the dialog window does not outlive the activity.
    if ((progressDialog != null) && progressDialog.isShowing())
      progressDialog.dismiss();
    BitmapUtil.recycle(thumbnail);
    BitmapUtil.recycle(image);
    try
    {
      String uri = SdgShareApi.scheme + "://" + SdgShareApi.host + "?code=" + resultCode;
      // Flag 1 is Intent.URI_INTENT_SCHEME.
      Intent i = Intent.parseUri(uri, 1);
      i.addCategory("android.intent.category.BROWSABLE");
      // Clears any explicit component, so the intent resolves through intent filters only.
      i.setComponent(null);
      // setFlags replaces any flags parsed from the URI instead of adding to them.
      i.setFlags(1024);

      startActivity(i);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final boolean exceedsLimit(String text)
  {
    return isOverLimit(countWeiboLength(text));
  }

  private boolean isOverLimit(int currentLength)
  {
    // The comparison is strict: with a limit of 140, a length of 140 passes and 141 is over.
    return currentLength > wordLimit;
  }

  // 按字节数折算字数，每两个字节计为一个字
  private int countWeiboLength(String text)
  {
    // ASCII characters count as one byte, all others as two. Odd byte counts round
    // up: "abc" is 3 bytes, 3/2 + 3%2 = 2. "中文" is 4 bytes, 4/2 = 2.
    int bytes = 0;
    for (int i = 0; i < text.length(); i++)
      bytes += (text.charAt(i) < 128) ? 1 : 2;
    // A surrogate pair is two chars of two bytes each, so one emoji counts as 2.
    return bytes / 2 + bytes % 2;
  }

  final void updateLimitText(String text)
  {
    int currentLength = countWeiboLength(text);
    if (isOverLimit(currentLength))
      limitView.setText(Html.fromHtml("<font color='red'>" + currentLength + "</font>/" + this.wordLimit));
    else
      limitView.setText(currentLength + "/" + this.wordLimit);
  }
}
