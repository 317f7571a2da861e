/*
 * Shows a bottom-sheet share dialog of Weibo and WeChat targets, sends the chosen content through
 * the Weibo or WeChat share services, and routes incoming intents back to a listener. The
 * constructor registers each platform only when its keys are present, and the null or non-null API
 * fields then decide which grid items appear. The public show methods post to a main-looper
 * handler, which builds the dialog; an item click calls wxShare or wbShare and fires an async
 * request to the share-action URL. The static scheme and host are used both to build the callback
 * URL sent with shares and to recognise that URL in handleAppIntent.
 */
package com.belvatro.android.gt.sdk.share.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.nornetia.gameplus.util.IMEIUtil;
import com.belvatro.android.gt.sdk.share.service.WebchatShareService;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.Constants;
import com.belvatro.android.gt.sdk.share.util.RedirectUrlUtil;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SdgShareApi implements ISdgShareApi, Constants {
	
	static String TAG = "SdgShareApi";
	
	/**
	 * Static but assigned by every constructor call, so the most recently built instance's values
	 * are used by all instances in getToOpenUrl and handleAppIntent.
	 */
	public static String scheme;
	public static String host;
	public static String REDIRECT_URL_WB = "http://u.sdo.com/weibo.php";
	public static String REDIRECT_URL_PYQ = "http://u.sdo.com/pyq.php";
	public static String STAT_URL = "http://u.sdo.com/share/index.php/share/";
	/**
	 * Joins the open URL and the share id from buildStatString into the single string passed as
	 * openUrl to wxShare and wbShare.
	 */
	public static String SEP = "<SDGShareId>";

	/**
	 * Holds the query string built by the latest buildStatString call; each call overwrites it.
	 */
	private static String statString; // 统计的参数

	private IWXAPI mWxApi; // wx api
	private WeiboAuth mWbApi; // wb api
	private String appId;
	private String downloadUrl;

	Context mCtx;
	
	/**
	 * Computed once in the constructor and left false when no WeChat key is given; wxShare is
	 * reached only through grid items that exist when mWxApi is set.
	 */
	private boolean mWxInstall;
	private boolean mWxApiSupport;
	private boolean mWxSupportTimeLine;


	/**
	 * An empty openUrl falls back to a default download URL. The handler is bound to the main
	 * looper, so messages posted from the screenshot thread still build dialogs on the UI thread.
	 */
	protected SdgShareApi(Context ctx, ShareAppKey appKey, String scheme, String host,String openUrl) {
		this.mCtx = ctx;
		this.scheme = scheme;
		this.host = host;
		
		this.appId = appKey.getSndaAppId();
		this.downloadUrl = TextUtils.isEmpty(openUrl)? "http://www.sdo.com":openUrl;
		mHandler = new ShareHandler(ctx.getMainLooper());

		if (!TextUtils.isEmpty(appKey.getWebchatAppKey()) ) {
			mWxApi = WXAPIFactory.createWXAPI(ctx, appKey.getWebchatAppKey(),true);
			mWxApi.registerApp(appKey.getWebchatAppKey());

			mWxInstall = mWxApi.isWXAppInstalled();
			mWxApiSupport = mWxApi.isWXAppSupportAPI();
			// Timeline is marked supported when the reported API level is at least 0x21020001 and
			// unsupported below it.
			mWxSupportTimeLine =mWxApi.getWXAppSupportAPI()< 0x21020001?false:true;
			
			ShareLog.v(TAG, "wx api install:"+ mWxInstall);
			ShareLog.v(TAG, "wx api support:"+ mWxApiSupport);
			ShareLog.v(TAG, "wx api timeline:"+ mWxSupportTimeLine);
		}

		// Weibo is enabled only when the key wrapper is non-null and both its app key and redirect
		// URL are non-empty; otherwise mWbApi stays null and no Weibo item is listed.
		if (appKey.getWeicoAppKey() != null
				&& !TextUtils.isEmpty(appKey.getWeicoAppKey().getWeicoAppKey())
				&& !TextUtils.isEmpty(appKey.getWeicoAppKey().getWeicoRedirectUrl())) {
			mWbApi = new WeiboAuth(ctx, appKey.getWeicoAppKey().getWeicoAppKey(),
					appKey.getWeicoAppKey().getWeicoRedirectUrl(), "");
		}
	}

	/**
	 * handle share result
	 * 微信回调监听
	 * 先handle自己的scheme-->再handle微信的scheme -->回调
	 */
	@Override
	public void handleAppIntent(Intent intent, final HandleAppListener listener) {
		//先处理自己的scheme
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String s = uri.toString();
				if (s.startsWith(scheme+"://"+host)) {
					String extra = uri.getQueryParameter("extra");
					int code = -2;
					try {
						code = Integer.parseInt(uri.getQueryParameter("code"));
					} catch (Exception e) {
					}
					// Returns only when a listener exists; with a null listener the intent falls
					// through to WeChat handling.
					if (listener != null) {
						// No extra means a share result, reported with an empty message; an extra
						// means the app was opened from a shared link.
						if (TextUtils.isEmpty(extra)) {
							listener.onShareCallback(code, "");
						} else {
							listener.onAppCallback(extra);
						}
						return;
					}
				}
			}
		}
		//处理微信的 scheme
		if(mWxApi != null){
			mWxApi.handleIntent(intent, new IWXAPIEventHandler() {
				@Override
				public void onReq(BaseReq req) {
					switch (req.getType()) {
					// Request type 4 carries the extInfo that was attached to a shared app
					// message; a failed cast is logged and not reported.
					case 4: // 微信展示App的消息
						try {
							WXAppExtendObject extobj = (WXAppExtendObject) ((ShowMessageFromWX.Req) req).message.mediaObject;
							if (listener != null) {
								listener.onAppCallback(extobj.extInfo);
							}
						} catch (Exception e) {
							ShareLog.e(TAG, "e", e);
						}

						break;
					default:
						break;
					}
				}

				@Override
				public void onResp(BaseResp resp) {
					// sdk微信回调方法
					if (listener != null) {
						listener.onShareCallback(resp.errCode, resp.errStr);
					}
				}
			});
		}
	}


	/**
	 * Handler message codes; they share values with the share type int but are a separate set.
	 */
	private
	final static int HANDLER_SHARE = 1;
	private
	final static int HANDLER_LOAD = 2;
    private 
    final static int HANDLER_SHARE_MSG = 3;
 
    Handler mHandler;
    ProgressDialog mPd;
    
	@Override
	public void showShareWindowByScreenShot(final Activity activity,final String message ) {
		// The progress-dialog request is queued before the screenshot thread starts. The later
		// HANDLER_SHARE message dismisses that dialog first, then re-posts through
		// showShareWindow.
		mHandler.sendEmptyMessage(HANDLER_LOAD);
		new Thread() {
			@Override
			public void run() {
				String image = BitmapUtil.sceenShot(activity);
				Message msg = Message.obtain(null, HANDLER_SHARE);
				Share share = new Share();
				share.message = message;
				share.image = image;
				msg.obj = share;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	@Override
	public void showShareWindow(String message, String image) {
        // Posts rather than building directly so the dialog is always created on the main looper;
        // the handler builds it with share type 1.
        Message msg = Message.obtain(null, HANDLER_SHARE_MSG);
        Share share = new Share();
        share.message = message;
        share.image = image;
        msg.obj = share;
        mHandler.sendMessage(msg);
	}
	

	@Override
	public void showShareWindowByRecommandApp(String title, String message, String image,String openUrl, 
			String appTitle, int appIcon, String wbMessage, String description, String group, String para) {
		// HANDLER_LOAD (2) is passed here as the share type, not as a handler message, so wbShare
		// takes its redirect-URL branch. The int-icon overloads pass a null byte array, the
		// byte-icon overloads pass -1 as the resource id, and the eight-argument overloads pass
		// null group and para.
		this.showShareWindowInternal(title,message, image, HANDLER_LOAD, openUrl, appTitle, appIcon, wbMessage, description,null,group,para);
	}


	@Override
	public void showShareWindowByRecommandApp(String title, String message, String image, String openUrl,
			String appTitle, byte[] appIcon, String wbMessage,String description, String group, String para) {
		this.showShareWindowInternal(title,message, image, HANDLER_LOAD, openUrl, appTitle, -1, wbMessage, description,appIcon,group,para);
	}

	@Override
	public void showShareWindowByRecommandApp(String title, String message, String image, String openUrl,
			String appTitle, int appIcon, String wbMessage,String description) {
		this.showShareWindowInternal(title,message, image, HANDLER_LOAD, openUrl, appTitle, appIcon,wbMessage, description,null,null,null);
	}


	@Override
	public void showShareWindowByRecommandApp(String title, String message, String image, String openUrl,
	  		String appTitle, byte[] appIcon, String wbMessage, String description) {
		this.showShareWindowInternal(title,message, image, HANDLER_LOAD, openUrl, appTitle, -1, wbMessage, description,appIcon,null,null);

	}

	/**
	 * 内置的
	 */
	final void showShareWindowInternal(String message, String image,final int type) {
		// Plain share path: only message, image and type are set, and every other argument is null
		// or -1.
		this.showShareWindowInternal(null,message, image, type, null, null, -1, null, null,null,null,null);
	}

	/**
	 * At the listener the arguments are renamed: openUrl becomes extra, appTitle appDesc,
	 * wbMessage weicoAppDesc, description contentUrl, group userId and para statParam.
	 */
	private void showShareWindowInternal(final String title, final String message, final String image, final int type, //share
			String openUrl,//发送给外骆驼平台
			final String appTitle, final int lImageId,final String wbMessage, //推荐应用
			String description,final byte[] bImageId,final String group,final String para){ //外骆驼接口所需参数
		try {
			final Dialog dialog = new Dialog(mCtx, ResourceUtil.getStyleId(mCtx, "ShareSdkTheme.DataSheet"));
			dialog.setCanceledOnTouchOutside(true);
			
			LayoutInflater factory = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout)factory.inflate(ResourceUtil.getLayoutId(mCtx, "sharesdk_main"), null);
			GridView gv = (GridView) layout.findViewById(ResourceUtil.getId(mCtx, "gv"));
			gv.setSelector(new ColorDrawable(0)); // 系统gridview 有默认选中配置

			List<ShareItem> items = getShareItemArray(type);
			// The grid is at most three columns wide; with Weibo only it is one column, and with
			// no platform configured the count is zero.
			int count = items.size()>3? 3: items.size();  // grid 列数了啊
			gv.setNumColumns(count);
			
			gv.setAdapter(new ShareAdapter(mCtx, items));
			gv.setOnItemClickListener(new ShareItemClickListener(title, message, image, type, openUrl, appTitle, lImageId,bImageId, wbMessage, description,group,para));
			dialog.setContentView(layout);
			
			layout.findViewById(ResourceUtil.getId(mCtx, "btnCancel")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			//调整显示位置
			DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
			ShareLog.v(TAG, "xp :" + dm.widthPixels + " yp:" + dm.heightPixels+ " dens:" + dm.density);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.x = 0; //屏幕wide 中心位置
			lp.y = -1500; //距离低端 位移量
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Height is 220 dp converted to pixels, e.g. density 2.0 gives 440 px.
			lp.height = (int)(220*dm.density);
			lp.gravity = Gravity.BOTTOM;
	
			// Applies the edited attributes before show so the sheet opens full width at the
			// bottom.
			dialog.onWindowAttributesChanged(lp); 
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("" + e.toString());
		}
	}

	/**
	 * Items are listed in a fixed order: Weibo, then WeChat timeline, then WeChat friend.
	 */
	private List<ShareItem> getShareItemArray(int type){
		List<ShareItem> items = new ArrayList<ShareItem>();
		if (mWbApi != null) {
			items.add(new ShareItem(
					ResourceUtil.getDrawableId(mCtx, "sharesdk_icon_wb"),
					ResourceUtil.getStringId(mCtx, "sharesdk_wb_friend"),
					ShareType.WB_FRIEND));
		}
		
		if (mWxApi != null) {
			items.add(new ShareItem(ResourceUtil.getDrawableId(mCtx, "sharesdk_icon_friend"),
					   ResourceUtil.getStringId(mCtx, "sharesdk_wx_timeline"),
					   ShareType.WX_TIMELINE));
			items.add(new ShareItem(
					ResourceUtil.getDrawableId(mCtx, "sharesdk_icon_wx"),
					   ResourceUtil.getStringId(mCtx, "sharesdk_wx_friend"),
					   ShareType.WX_FRIEND));
		}
		return items;
	}

	/**
	 * 微信分享
	 */
	final void wxShare(String title, String message, String image, int type, boolean timeLine,
					   String openUrl, String appTitle, int lImageId,byte[] bImageId,String group) {
		
		//微信安装 及 微信api支持情况的判断
		if (!mWxInstall) {
			// Checks run in order: not installed, API not supported, then timeline requested but
			// unsupported. Each shows a toast and skips the share.
			Toast.makeText(mCtx, ResourceUtil.getStringId(mCtx, "sharesdk_wx_notinstall"), Toast.LENGTH_SHORT).show();
		} else if (!mWxApiSupport) {
			Toast.makeText(mCtx, ResourceUtil.getStringId(mCtx, "sharesdk_wx_notapisupport"), Toast.LENGTH_SHORT).show();
		} else if (timeLine && !mWxSupportTimeLine) {
			Toast.makeText(mCtx, ResourceUtil.getStringId(mCtx, "sharesdk_wx_nottimelinesupport"),  Toast.LENGTH_SHORT).show();
		}else {
			
			//分享标题处理
			String shareTitle = title;
			// An empty title is replaced with the app's label; if the lookup fails, the original
			// title is kept.
			if(TextUtils.isEmpty(shareTitle)){
				try {
					shareTitle = mCtx.getPackageManager()
							.getPackageInfo(mCtx.getPackageName(),0)
							.applicationInfo.loadLabel(mCtx.getPackageManager())
							.toString();
				} catch (Exception e) {
					ShareLog.e(TAG, "e", e);
					shareTitle = title;
				}
			}
			// The service gets the open URL both as passed and as the custom-scheme callback URL
			// from getToOpenUrl.
			WebchatShareService.share(mCtx, mWxApi, shareTitle, message, image,  downloadUrl, type, timeLine,
					openUrl, appTitle, lImageId, bImageId,group,getToOpenUrl(openUrl));
		}
	}

	/**
	 * 微博分享
	 */
	final void wbShare(String title, String message, String image, int type,//share
			String openUrl, String appTitle, String group,String description) {
		// At the click call site weicoAppDesc fills appTitle, appDesc fills group and contentUrl
		// fills description. A non-empty appTitle is used alone; otherwise title and message are
		// joined by a space, e.g. "Hi" and "Go" give "Hi Go".
		String shareMsg = "";
		if(!TextUtils.isEmpty(appTitle)){
			shareMsg += appTitle;
		}else{
			if(!TextUtils.isEmpty(title)){
				shareMsg += title+ " ";
			}
			if(!TextUtils.isEmpty(message)){
				shareMsg += message;
			}
		}
		// Type 1, the plain share, posts without a link; other types attach a redirect URL built
		// from the Weibo redirect base, the callback URL, the download URL, group and description.
		if( type == 1){
			WeiboShareService.sharePage(mCtx, shareMsg, image, null,mWbApi.getAuthInfo());
		}else {
			String redirectUrl = RedirectUrlUtil.redirectUrl(REDIRECT_URL_WB, getToOpenUrl(openUrl), downloadUrl,group,description);
			ShareLog.v(TAG, "E" + redirectUrl);
			WeiboShareService.sharePage(mCtx, shareMsg, image, redirectUrl,mWbApi.getAuthInfo());
		}
	}

	/**
	 * 分享内容
	 */
	private String getToOpenUrl(String openUrl) {
		String extra = EncoderUtil.encode(openUrl);
		String toOpenUrl = scheme + "://" + host + "?extra=" + extra;
		return toOpenUrl;
	}



	static class Share {
		String message;
		String image;
	}

	/**
	 * icon and name are resource ids resolved by ResourceUtil, and type is a ShareType value.
	 */
	static class ShareItem {
		int icon;
		int name;
		int type;

		ShareItem(int icon, int name, int type) {
			this.icon = icon;
			this.name = name;
			this.type = type;
		}
	}

	/**
	 * Click-target ids, distinct from the share type int and from the handler message codes.
	 */
	static class ShareType {
		static final int WX_FRIEND = 1;
		static final int WX_TIMELINE = 2;
		static final int WB_FRIEND = 3;
	}

	class ShareAdapter extends BaseAdapter {
		List<ShareItem> items;
		Context ctx;
		LayoutInflater mInflater;

		ShareAdapter(Context ctx, List<ShareItem> items) {
			this.items = items;
			this.ctx = ctx;
			mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position through getItemAtPosition
			// instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with the ViewHolder kept in the view tag
			// to avoid repeated lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(ResourceUtil.getLayoutId(mCtx, "sharesdk_main_item"), null, false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(ResourceUtil.getId(mCtx, "sharesdk_img_item"));
				holder.tv = (TextView) convertView.findViewById(ResourceUtil.getId(mCtx, "sharesdk_txt_item"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < getCount()) {
				ShareItem item = (ShareItem) getItem(position);
				holder.iv.setImageResource(item.icon);
				holder.tv.setText(item.name);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	class ShareHandler extends Handler {

		public ShareHandler(Looper looper) {
			super(looper);
		}

		// 回调 区分

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first closes any open progress dialog, so a HANDLER_SHARE after
			// HANDLER_LOAD ends the loading state.
			if (mPd != null && mPd.isShowing()) {
				mPd.dismiss();
			}
			switch (msg.what) {
			case HANDLER_SHARE:
				Share share = (Share)msg.obj;
				if(share != null){
					showShareWindow(share.message, share.image);
				}
				break;
			case HANDLER_LOAD:
				// A new dialog is created for each load request and stored in mPd so the next
				// message can dismiss it.
				mPd = new ProgressDialog(mCtx);
				mPd.setMessage(mCtx.getString(ResourceUtil.getStringId(mCtx, "sharesdk_message_doing")));
				mPd.show();
				break;
			case HANDLER_SHARE_MSG:
				Share share2 = (Share)msg.obj;
				if(share2 != null){
					showShareWindowInternal(share2.message, share2.image, 1);
				}
				break;

			}

		}
	}

	/**
	 * Holds one dialog's share arguments so a click can forward them to wxShare or wbShare.
	 */
	class ShareItemClickListener implements AdapterView.OnItemClickListener {
		//share
		int type;
		
		String title;
		String message;
		String imagePath;
		
		//外骆驼
		String extra;  // 外骆驼的分享内容
		String appDesc;
		int appIcon;
		byte[] appByte;
		String contentUrl;
		
		//para
		String statParam;  //  自定义内容
		String userId; // 用户在自己应用中的id

		String weicoAppDesc;

		public ShareItemClickListener(String title, String message, String image,
				int type, String openUrl, String appTitle, int appIcon,byte[] appByte,
				String weicoAppDesc,String contentUrl,String userId,  String statParam) {
			
			this.title = title;
			this.message = message;
			this.appDesc = appTitle;
			this.appIcon = appIcon;
			this.appByte = appByte;
			this.imagePath = image;
			this.type = type;
			this.extra = openUrl;
			this.weicoAppDesc = weicoAppDesc;
			this.contentUrl = contentUrl;
			this.userId = userId;
			this.statParam = statParam;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShareItem item = (ShareItem) parent.getItemAtPosition(position);
			ShareLog.v(TAG, "share item click : " + item.type);
			switch (item.type) {
			case ShareType.WX_FRIEND:
				// The open URL sent to WeChat carries the share id for the "WeiXin" channel after
				// SEP; the timeline and Weibo cases use "PengYouQuan" and "WeiBo".
				wxShare(title, message, imagePath, type, false, extra + SEP+ buildStatString("WeiXin", userId, statParam) ,
						appDesc, appIcon, appByte,contentUrl);

				//share complete,record
				if (mCtx != null) {
					// The action request is sent after wxShare returns, whether or not a toast cut
					// the share short; the message is turned into text first, so null is sent as
					// "null".
					String deviceid = IMEIUtil.getDeviceIdAndroidId(mCtx);
					GLRequest req = new GLRequest(getShareActionUrl(deviceid, "WX_FRIEND", ""+message));
					GLRequestExecutor.doAsync(req);
				}

				break;
			case ShareType.WX_TIMELINE:
				wxShare(title, message, imagePath, type, true, extra + SEP + buildStatString("PengYouQuan", userId, statParam) ,
						appDesc, appIcon, appByte,contentUrl);

				//share complete,record
				if (mCtx != null) {
					String deviceid = IMEIUtil.getDeviceIdAndroidId(mCtx);
					GLRequest req = new GLRequest(getShareActionUrl(deviceid, "WX_TIMELINE", ""+message));
					GLRequestExecutor.doAsync(req);
				}
				break;

			case ShareType.WB_FRIEND:
				wbShare(title, message, imagePath, type, extra + SEP + buildStatString("WeiBo", userId, statParam), 
						weicoAppDesc, appDesc, contentUrl);

				//share complete,record
				if (mCtx != null) {
					String deviceid = IMEIUtil.getDeviceIdAndroidId(mCtx);
					GLRequest req = new GLRequest(getShareActionUrl(deviceid, "WB_FRIEND", ""+message));
					GLRequestExecutor.doAsync(req);
				}
				break;
			}
		}
	}
	
	/**
	 * The share id is the MD5 of appId, channel, userId and para concatenated, e.g. "A1",
	 * "WeiXin", "u", "p" hash "A1WeiXinup". Only the id is returned, and the full query string is
	 * kept in statString.
	 */
	final String buildStatString( String channel , String userId , String para) {
		String tempStr = appId + channel + userId + para;
		String shareId = MD5Util.md5(tempStr);
		
		StringBuffer buf = new StringBuffer();
		buf.append("share_id=");
		buf.append(shareId);
		buf.append("&app_id=");
		buf.append(appId);
		buf.append("&channel=");
		buf.append(channel);
		buf.append("&user_id=");
		buf.append(userId);
		buf.append("&para=");
		// If encoding throws, the exception is swallowed and the string ends at "para=".
		try {
			buf.append(URLEncoder.encode(para, "UTF-8"));
		}catch (Exception e){
		}
		
		statString = buf.toString();
		return shareId;
	}


	/**
	 * share的action metrics
 	 */
	final String getShareActionUrl(String deviceId, String share_target, String content){

		// appid and uid are always sent as 0; content is URL-encoded, the other values are joined as is.
		String encodedContent = content;
		// If encoding throws, the raw content is used unchanged.
		try {
			encodedContent = URLEncoder.encode(content, "UTF-8");
		} catch (Exception e) {
		}
		String paramsUrl = "deviceid="+deviceId+"&appid=0&package_name="+mCtx.getPackageName()+"&type=android&uid=0&shareto="+share_target+"&content="+encodedContent;

		// The query is appended to the configured share domain and the fixed send path.
		return Config.GSHARE_DOMAIN+"/v1/share/send?"+paramsUrl;
	}


}
