package com.nornetia.gameplus.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import cn.egame.terminal.egameforonlinegame.EgameFee;
import cn.egame.terminal.egameforonlinegame.EgameFeeResultListener;

import com.anzhi.pay.utils.AnzhiPayments;
import com.anzhi.pay.utils.PaymentsInterface;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;
import com.quararex.gsk.ui.WebViewGsk;
import com.unicom.dcLoader.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PayActivity extends Activity {
	private static final int MESSAGE_CHECK_SUCCESS = 2;
	private static final int MESSAGE_CHECK_FAILURE = 3;
	static OrderModel mOrderModel;

	WebViewGsk mWebView;

	ProgressDialog mProgressBar;

	private static final int SHOW_PROGRESS = 0;
	private static final int REMOVE_PROGRESS = 1;
	private static final int MSG_MM_INIT = 1001;
	private static final int MSG_MM_PAY = 1002;
	private static final int MSG_UNICOM_INIT = 1003;
	private static final int MSG_UNICOM_PAY = 1004;
	private static final int MSG_AIYOUXI_NORMAL_PAY = 1005;
	private static final int MSG_AIYOUXI_SMS_PAY = 1006;
	private static final int MSG_ANZHI_PAY = 1009;

	String mmamount;

	String aiyouximoney;
	String aiyouxiorderid;
	String aiyouxiotherpay;

	String unicomphone;
	String unicomuid;
	String unicomappid;

	String unicomcpCode;
	String unicomcpid;
	String unicomcompany;
	String unicomgame;

	String unicomurl;
	String unicomvacCode;
	String unicomcustomCode;
	String unicomprops;
	String unicommoney;
	String unicomorderid;

	String anzhiappkey;
	String anzhiappsecret;
	String anzhiorderid;
	String anzhidesc;
	String anzhiwhich;
	String anzhiprice;

	String mmappid;
	String mmappkey;
	String mmpaycode;
	String mmorderid;

	boolean unicomsmspay = true;
	boolean unicomcustompay = true;

	public static ExitPayActivityEvent event = null;

	@JavascriptInterface
	public void alert(String msg) {
		LogDebugger.println("web calling: alert");
		ToastUtil.showMessage(this, msg);
	}

	@JavascriptInterface
	public void invokeJs(String jsFunc) {
		if (!jsFunc.startsWith("javascript:")) {
			jsFunc = "javascript:" + jsFunc;
		}
		final String url = jsFunc;
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		LogDebugger.println("web calling:openBrowser");
		if (url != null && !"".equals(url)) {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	@JavascriptInterface
	public void closeWindow() {
		LogDebugger.println("web calling: closeWindow");
		finish();
	}

	@JavascriptInterface
	public String getSimId() {
		LogDebugger.print("web calling:getSimId");
		String simId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

			simId = telephonyManager.getSimSerialNumber();
			if (simId == null)
				simId = "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LogDebugger.println("->" + simId);
		return simId;
	}

	@JavascriptInterface
	public String sendSms(String phone, String body) {
		LogDebugger.println("web calling: sendSms");
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return "0";
		}

		if (phone.indexOf(",") != -1) {
			String[] phonelist = phone.split(",");
			for (String p : phonelist) {
				doSendSms(p, body);
			}
			return "1";
		} else {
			doSendSms(phone, body);
			return "1";
		}

	}

	@JavascriptInterface
	private void doSendSms(String phone, String body) {
		SmsManager sms = SmsManager.getDefault();
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
		if (body.length() > 70) {
			ArrayList<String> texts = sms.divideMessage(body);
			for (String txt : texts) {
				sms.sendTextMessage(phone, null, txt, pi, null);
			}
		} else {
			sms.sendTextMessage(phone, null, body, pi, null);
		}
	}

	@JavascriptInterface
	public void goBack() {
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				if (mWebView.canGoBack()) {
					LogDebugger.info("WebView", "goBack");
					mWebView.goBack();
				}
			}
		});
	}

	@JavascriptInterface
	public void mmInit(String appid, String appkey) {
		LogDebugger.println("mmInit -> mmappid=" + appid + ";mmappkey=" + appkey);
		mmappid = appid;
		mmappkey = appkey;
		sendMessage(MSG_MM_INIT);
	}

	@JavascriptInterface
	public void mmPay(String uid, String appid, String paycode, String amount, String orderid) {
		LogDebugger.println("mmPay -> mmpaycode=" + paycode + ";amount=" + amount + ";mmorderid=" + orderid);
		mmpaycode = paycode;
		mmamount = amount;
		mmorderid = orderid;
		sendMessage(MSG_MM_PAY);
	}

	@JavascriptInterface
	public void unicomInit(String appid, String cpcode, String cpid, String company, String phone, String game, String uid, String smspay,
			String custompay) {
		LogDebugger.println("unicomInit -> appid=" + appid + ";cpCode=" + cpcode + ";cpid=" + cpid + ";company=" + company + ";phone=" + phone
				+ ";game=" + game + ";uid=" + uid + ";smspay=" + smspay + ";custompay=" + custompay);
		unicomappid = appid;
		unicomcpCode = cpcode;
		unicomcpid = cpid;
		unicomcompany = company;
		unicomphone = phone;
		unicomgame = game;
		unicomuid = uid;
		if ("0".equals(smspay)) {
			unicomsmspay = false;
		}
		if ("0".equals(custompay)) {
			unicomcustompay = false;
		}
		sendMessage(MSG_UNICOM_INIT);
	}

	@JavascriptInterface
	public void unicomPay(String url, String vaccode, String customcode, String props, String money, String orderid) {
		LogDebugger.println("unicomPay -> url=" + url + ";vacCode=" + vaccode + ";customCode=" + customcode + ";props=" + props + ";money=" + money
				+ ";orderid=" + orderid);
		unicomurl = url;
		unicomvacCode = vaccode;
		unicomcustomCode = customcode;
		unicomprops = props;
		unicommoney = money;
		unicomorderid = orderid;
		sendMessage(MSG_UNICOM_PAY);
	}

	@JavascriptInterface
	public void aiyouxiNormalPay(String money, String orderid) {
		LogDebugger.println("Aiyouxi aiyouxiNormalPay -> money=" + money + ";orderid=" + orderid);
		aiyouximoney = money;
		aiyouxiorderid = orderid;
		sendMessage(MSG_AIYOUXI_NORMAL_PAY);
	}

	@JavascriptInterface
	public void aiyouxiSmsPay(String money, String orderid, String otherpay) {
		LogDebugger.println("Aiyouxi aiyouxiSmsPay -> money=" + money + ";orderid=" + orderid + ";otherPay=" + otherpay);
		aiyouximoney = money;
		aiyouxiorderid = orderid;
		aiyouxiotherpay = otherpay;
		sendMessage(MSG_AIYOUXI_SMS_PAY);
	}

	@JavascriptInterface
	public void anzhiPay(String appkey, String appsecret, String orderid, String desc, String which, String price) {
		LogDebugger.println("AnzhiPay -> price=" + price + ";appKey=" + appkey + ";orderid=" + orderid + ";desc=" + desc
				+ ";which=" + which);
		anzhiappkey = appkey;
		anzhiappsecret = appsecret;
		anzhiorderid = orderid;
		anzhidesc = desc;
		anzhiwhich = which;
		anzhiprice = price;
		sendMessage(MSG_ANZHI_PAY);
	}

	Object pay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initUI();
		mOrderModel = (OrderModel) getIntent().getSerializableExtra("orderData");
		checkToken();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebViewGsk(this);
		WebSettings settings = mWebView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);

		mWebView.addJavascriptInterface(this, "gameplus");
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.setWebChromeClient(new MyWebChromeClient(this));

		// 隐藏水平滚动条
		mWebView.setHorizontalScrollBarEnabled(false);
		// 显示垂直滚动条
		mWebView.setVerticalScrollBarEnabled(true);
		// 设置滚动条的样式
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 开始时就一直显示垂直滚动条
		mWebView.setScrollbarFadingEnabled(false);

		FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addContentView(mWebView, lp);

		addProgressbar();
	}

	protected void addProgressbar() {
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setMessage("加载中, 请稍候...");
	}

	class MyWebViewClient extends WebViewClient {
		final PayActivity activity;

		MyWebViewClient(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String error = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" />"
					+ "</head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！" + "</body></html>";
			activity.mWebView.loadData(error, "text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ((url.startsWith("http:") || url.startsWith("https:")) && isPayHost(url)) {
				view.loadUrl(url);
			} else {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					// check for sms
					String[] params = url.split("\\?body=");
					if (scheme.equalsIgnoreCase("sms") && params.length > 1) {
						i = new Intent(Intent.ACTION_SENDTO, Uri.parse(params[0]));
						i.putExtra("sms_body", URLDecoder.decode(params[1]));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					view.getContext().startActivity(i);
				} catch (Exception e) {
					// 找不到可处理该链接的Activity时忽略，避免程序闪退
				}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		private boolean isPayHost(String url) {
			String host = Uri.parse(url).getHost();
			return host != null && host.equalsIgnoreCase(Uri.parse(RequestConstant.getPayWeb()).getHost());
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		final PayActivity activity;

		MyWebChromeClient(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCloseWindow(WebView window) {
			activity.finish();
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder dig = new AlertDialog.Builder(view.getContext());
			dig.setTitle("请确认").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			dig.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			dig.show();
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (message != null) {
				ToastUtil.showMessage(activity, message);
			}
			result.cancel();
			return true;

		}
	}

	/**
	 * 检查存储在sp中的token值是否和服务器端token一致: 如果一致,则父重新加载url
	 */

	protected void checkToken() {
		LoginInfoModel loginInfoModel = GamePlus.getLoginInfo(this);
		final String userid = loginInfoModel.getUserid();
		final String autokey = loginInfoModel.getAutokey();

		if (GamePlus.isLogin(this)) {
			my_checkTokenCallback callback = new my_checkTokenCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void callback(Map<?, ?> map) {
					if (map == null || map.get("code") == null) {
						ToastUtil.showMessage(PayActivity.this, "网络超时，请稍候再试。");
						sendMessage(MESSAGE_CHECK_FAILURE);
						return;
					}
					if ("0".equals(map.get("code"))) {// 成功，解析数据
						String data = (String) map.get("data");

						String status = JsonUtils.getValue(data, "status");
						if ("1".equals(status)) {// token正常
							sendMessage(MESSAGE_CHECK_SUCCESS);
						} else {// token不正确，需要重新自动登陆
							GamePlus.resetSecureKey();
							if (!StringUtils.isNull(userid) && !StringUtils.isNull(autokey)) {
								my_autoLoginCallback callback = new my_autoLoginCallback() {
									@Override
									public void callback(Map<?, ?> map) {
										if (map == null || map.get("code") == null) {
											ToastUtil.showMessage(PayActivity.this, "网络超时，请稍候再试。");
											sendMessage(MESSAGE_CHECK_FAILURE);
											return;
										}
										if ("0".equals(map.get("code"))) {// 自动登陆成功，重新加载url
											String data = (String) map.get("data");

											try {
												data = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
											} catch (Exception e) {
												e.printStackTrace();
												data = "";
											}

											LoginInfoModel model = JsonUtils.bindData(data, LoginInfoModel.class);
											if (model == null) {
												ToastUtil.showMessage(PayActivity.this, "请求数据错误");
												sendMessage(MESSAGE_CHECK_FAILURE);
												return;
											} else if ("1".equals(model.getResult())) {
												ToastUtil.showMessage(PayActivity.this, "" + model.getMessage());
												sendMessage(MESSAGE_CHECK_FAILURE);
												return;
											} else {
												String phone = SharedPreferencesUtil.getSharedPreferencesValue(PayActivity.this,
														"gl_phone", "");
												model.setPhone(phone);
												GamePlus.setLoginInfo(PayActivity.this, model);
												sendMessage(MESSAGE_CHECK_SUCCESS);
											}
										} else {
											ToastUtil.showMessage(PayActivity.this, map.get("message") + "");
											sendMessage(MESSAGE_CHECK_FAILURE);
										}
									}
								};
								GamePlus.my_autoLogin(PayActivity.this, callback, userid, autokey);
							} else {
								ToastUtil.showMessage(PayActivity.this, "请您先登录。");
								sendMessage(MESSAGE_CHECK_FAILURE);
								return;
							}
						}
					} else {
						ToastUtil.showMessage(PayActivity.this, map.get("message") + "");
						sendMessage(MESSAGE_CHECK_FAILURE);
					}
				}
			};
			GamePlus.my_checkToken(this, callback);
		} else {
			ToastUtil.showMessage(this, "请您先登录。");
			sendMessage(MESSAGE_CHECK_FAILURE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null) {
				if (mWebView.doBackKeyClick()) {
					return true;
				}
			}

			AlertDialog.Builder tipDialog = new AlertDialog.Builder(this);
			tipDialog.setMessage("是否结束支付返回游戏？").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = tipDialog.create();
			alertDialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (pay != null) {
				((AnzhiPayments) pay).unregisterPaymentsCallBack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					try {
						mProgressBar.show();
					} catch (Exception e) {
						LogDebugger.error("SHOW_PROGRESS", e.toString());
					}
				}
				break;
			case REMOVE_PROGRESS:
				mHandler.removeMessages(SHOW_PROGRESS);
				if (mProgressBar != null && mProgressBar.isShowing()) {
					try {
						mProgressBar.dismiss();
					} catch (Exception e) {
						LogDebugger.error("REMOVE_PROGRESS", e.toString());
					}
				}
				break;
			case MESSAGE_CHECK_SUCCESS: {
				if (mOrderModel != null) {
					mOrderModel.setToken(Config.TOKEN);
					String sign = SignUtil.sign(mOrderModel.getString());
					String desStr = "";
					try {
						desStr = DESUtil.des3encrypt(mOrderModel.getEncodeString(), Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					desStr = EncoderUtil.encode(desStr);
					String url = RequestConstant.getPayWeb() + "?cipher=" + desStr + "&token=" + Config.TOKEN + "&sign=" + sign;
					mWebView.loadUrl(url);
				}
				break;
			}

			case MESSAGE_CHECK_FAILURE:
				GamePlus.resetSecureKey();
				PayActivity.this.finish();
				break;

			case MSG_MM_INIT: {
				try {
					Purchase.getInstance().setAppInfo(mmappid, mmappkey);
					Purchase.getInstance().init(PayActivity.this, new OnPurchaseListener() {

						@Override
						public void onAfterApply() {

						}

						@Override
						public void onAfterDownload() {

						}

						@Override
						public void onBeforeApply() {

						}

						@Override
						public void onBeforeDownload() {

						}

						@Override
						public void onBillingFinish(int code, HashMap arg1) {
							LogDebugger.println("MM market -> billing finished. code=" + code);
						}

						@Override
						public void onInitFinish(int code) {
							LogDebugger.println("MM market -> init finished.");
						}

						@Override
						public void onQueryFinish(int code, HashMap arg1) {

						}

						@Override
						public void onUnsubscribeFinish(int arg0) {

						}

					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case MSG_MM_PAY: {
				int amount = 0;
				try {
					amount = Integer.parseInt(mmamount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastUtil.showMessage(PayActivity.this, "初始化错误，请返回游戏。");
					break;
				}
				try {
					Purchase.getInstance().order(PayActivity.this, mmpaycode, amount, mmorderid, true, new OnPurchaseListener() {

						@Override
						public void onAfterApply() {

						}

						@Override
						public void onAfterDownload() {

						}

						@Override
						public void onBeforeApply() {

						}

						@Override
						public void onBeforeDownload() {

						}

						@Override
						public void onBillingFinish(int code, HashMap arg1) {
							LogDebugger.println("MM market -> billing finished. code=" + code);
						}

						@Override
						public void onInitFinish(int code) {
							LogDebugger.println("MM market -> init finished.");
						}

						@Override
						public void onQueryFinish(int code, HashMap arg1) {

						}

						@Override
						public void onUnsubscribeFinish(int arg0) {

						}

					});

				} catch (Exception e) {
					ToastUtil.showMessage(PayActivity.this, "支付过程发生错误，请返回游戏。");
					e.printStackTrace();
				}
				break;
			}

			case MSG_UNICOM_INIT: {
				try {
					Utils.getInstances().init(PayActivity.this, unicomappid, unicomcpCode, unicomcpid, unicomcompany, unicomphone, unicomgame,
							new Utils.UnipayPayResultListener() {

								@Override
								public void PayResult(String transactionid, int paycode, int totalprice, String msg) {
									LogDebugger.println("Unipay market -> pay finished. code=" + transactionid + "; err=" + msg);
								}

							});

				} catch (Exception e) {
					ToastUtil.showMessage(PayActivity.this, "初始化错误，请返回游戏。");
					e.printStackTrace();
				}
				break;
			}

			case MSG_UNICOM_PAY: {
				try {
					Utils.getInstances().setBaseInfo(PayActivity.this, unicomsmspay, unicomcustompay, unicomurl);
					Utils.getInstances().pay(PayActivity.this, unicomvacCode, unicomcustomCode, unicomprops, unicommoney, unicomorderid, unicomuid,
							Utils.VacMode.single, new Utils.UnipayPayResultListener() {

								@Override
								public void PayResult(String transactionid, int paycode, int totalprice, String msg) {
									LogDebugger.println("Unipay market -> pay finished. code=" + transactionid + "; err=" + msg);
									switch (paycode) {
									case 1:
										ToastUtil.showMessage(PayActivity.this, "支付请求已提交。");
										break;
									case 3:
										ToastUtil.showMessage(PayActivity.this, "取消支付。");
										break;
									default:
										break;
									}
								}
							});

				} catch (Exception e) {
					ToastUtil.showMessage(PayActivity.this, "支付过程发生错误，请返回游戏。");
					e.printStackTrace();
				}
				break;
			}

			case MSG_AIYOUXI_NORMAL_PAY: {
				try {
					EgameFee.pay(PayActivity.this, Integer.parseInt(aiyouximoney), aiyouxiorderid, new EgameFeeResultListener() {

						@Override
						public void egameFeeCancel() {
							LogDebugger.println("Aiyouxi -> egameFeeCancel");
							ToastUtil.showMessage(PayActivity.this, "取消支付。");
						}

						@Override
						public void egameFeeFailed(int failedCode) {
							LogDebugger.println("Aiyouxi -> egameFeeFailed code=" + failedCode);
						}

						@Override
						public void egameFeeSucceed(String transId, int payCode, String exData) {
							LogDebugger.println("Aiyouxi -> egameFeeSucceed");
							ToastUtil.showMessage(PayActivity.this, "支付请求已提交。");
						}
					});
				} catch (Exception e) {
					ToastUtil.showMessage(PayActivity.this, "支付过程发生错误，请返回游戏。");
					e.printStackTrace();
				}
				break;
			}

			case MSG_AIYOUXI_SMS_PAY: {
				try {
					EgameFee.payBySms(PayActivity.this, Integer.parseInt(aiyouximoney), aiyouxiorderid, "0".equals(aiyouxiotherpay) ? false : true,
							new EgameFeeResultListener() {

								@Override
								public void egameFeeCancel() {
									LogDebugger.println("Aiyouxi -> egameFeeCancel");
									ToastUtil.showMessage(PayActivity.this, "取消支付。");
								}

								@Override
								public void egameFeeFailed(int failedCode) {
									LogDebugger.println("Aiyouxi -> egameFeeFailed code=" + failedCode);
									if (failedCode == -104) {
										ToastUtil.showMessage(PayActivity.this, "您不是电信用户，无法使用此类支付方式。");
									} else if (failedCode == -207) {
										ToastUtil.showMessage(PayActivity.this, "计费短信发送失败。");
									}
								}

								@Override
								public void egameFeeSucceed(String transId, int payCode, String exData) {
									LogDebugger.println("Aiyouxi -> egameFeeSucceed");
									ToastUtil.showMessage(PayActivity.this, "支付请求已提交。");
								}
							});
				} catch (Exception e) {
					ToastUtil.showMessage(PayActivity.this, "支付过程发生错误，请返回游戏。");
					e.printStackTrace();
				}
				break;
			}

			case MSG_ANZHI_PAY: {

				try {
					int which = Integer.parseInt(anzhiwhich);
					float price = Float.parseFloat(anzhiprice);
					pay = AnzhiPayments.getInstance(PayActivity.this, anzhiappkey, anzhiappsecret);
					((AnzhiPayments) pay).registerPaymentsCallBack(new PaymentsInterface() {

						@Override
						public void onPaymentsBegin() {

						}

						@Override
						public void onPaymentsEnd() {
							LogDebugger.debug("AnzhiPay", "onPaymentsEnd");
						}

						@Override
						public void onPaymentsFail(int code, String ordered, float price, String msg) {
							LogDebugger.debug("AnzhiPay", "onPaymentsFail");
						}

						@Override
						public void onPaymentsSuccess(int code, String ordered, float price) {
							ToastUtil.showMessage(PayActivity.this, "支付成功。");
							LogDebugger.debug("AnzhiPay", "onPaymentsSuccess");
						}

						@Override
						public void onPaymentsWaiting(int code, String ordered, float price, String msg) {
							ToastUtil.showMessage(PayActivity.this, "支付请求已提交。");
							LogDebugger.debug("AnzhiPay", "onPaymentsWaiting");
						}

					});

					((AnzhiPayments) pay).pay(which, price, anzhidesc, anzhiorderid);
				} catch (Exception e) {
					ToastUtil.showMessage(PayActivity.this, "支付过程发生错误，请返回游戏。");
					e.printStackTrace();
				}
				break;
			}

			default:
				break;
			}
		}
	};

	final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	public static interface ExitPayActivityEvent {
		void onEvent();
	}

	@Override
	public void finish() {
		if (event != null)
			event.onEvent();
		super.finish();
	}
}
