/*
 * Builds and shows a bottom-anchored share dialog that offers Weibo, WeChat timeline and WeChat
 * friend targets, and routes a tapped target to WxShareService or WbShareService. Every public
 * entry point funnels into showShareWindowInternal, which fills a GridView from getShareItemArray
 * and hands the payload to a ShareItemClickListener that picks wxShare or wbShare. The screenshot
 * path captures off the main thread and reaches the dialog through ShareHandler on the main
 * looper. Return links from getToOpenUrl carry scheme and host, and handleAppIntent recognises
 * that prefix; any other intent goes to the WeChat API.
 */
package com.belvatro.android.share.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.share.sdk.service.WbShareService;
import com.belvatro.android.share.sdk.service.WxShareService;
import com.belvatro.android.share.sdk.util.BitmapUtil;
import com.belvatro.android.share.sdk.util.Logger;
import com.belvatro.android.share.sdk.util.ResourceUtil;
import com.belvatro.android.share.sdk.util.ShareUrlBuilder;
import com.belvatro.android.share.sdk.util.StringEncoder;
import com.sina.weibo.sdk.a.b_2;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.m;

import java.util.ArrayList;
import java.util.List;

/**
 * sdg share sdk提供的的服务实现
 * 包括分享到微信聊天、微信朋友圈、微博
 */
public class SdgShareApi implements ISdgShareApi{
	/**
	 * Holds one grid cell: icon and name are resource ids looked up through ResourceUtil, and type
	 * is one of the ShareType values that onItemClick switches on.
	 */
	class ShareItem{
		ShareItem(int icon, int name,int type) {
			super();
			this.icon = icon;
			this.name = name;
			this.type = type;
		}
		int icon;
		int name;
		int type;
	}
	/**
	 * Target codes carried by ShareItem.type; the value 1 is also what showShareWindow passes as
	 * the content type, which wbShare treats as a plain share without a link.
	 */
	class ShareType{
		static final int WX_FRIEND = 1;
		static final int WX_TIMELINE = 2;
		static final int WB_FRIEND = 3;
	}
	/**
	 * Captures the whole payload of one dialog so a later tap can forward it unchanged; appIcon is
	 * -1 when the icon comes as bytes in appByte.
	 */
	class ShareItemClickListener implements AdapterView.OnItemClickListener{
		String title;
		String message;
		String appDesc;
		int appIcon;
		byte[] appByte;
		String imagePath;
		int type;
		String extra;
		String weicoAppDesc;
		String contentUrl;
		public ShareItemClickListener(String title, String message, String imagePath, int type,
				String extra, String appDesc, int appIcon, byte[] appByte, String weicoAppDesc, String contentUrl) {
			super();
			this.title = title;
			this.message = message;
			this.appDesc = appDesc;
			this.appIcon = appIcon;
			this.appByte=appByte;
			this.imagePath = imagePath;
			this.type = type;
			this.extra = extra;
			this.weicoAppDesc = weicoAppDesc;
			this.contentUrl = contentUrl;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from ShareAdapter.getItem, so the cast sees a ShareItem; the two
			// WeChat cases differ only in the timeline flag, and Weibo gets weicoAppDesc instead
			// of the icon fields.
			ShareItem mainitem = (ShareItem) parent.getItemAtPosition(position);
			Logger.log(TAG,"share item click : "+mainitem.type);
			switch (mainitem.type) {
			case ShareType.WX_FRIEND:
				wxShare(title,message,imagePath,type,false,extra,appDesc,appIcon,appByte,contentUrl);
				break;
			case ShareType.WX_TIMELINE:
				wxShare(title,message,imagePath,type,true,extra,appDesc,appIcon,appByte,contentUrl);
				break;
			case ShareType.WB_FRIEND:
				wbShare(title,message,imagePath,type,extra,weicoAppDesc,appDesc,contentUrl);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Runs on the context's main looper, so the dialogs it creates are built on the UI thread even
	 * when the message comes from the screenshot worker.
	 */
	class ShareHandler extends Handler{

		ShareHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any open progress dialog is dismissed before every message, so the HANDLER_SHARE
			// that follows HANDLER_LOAD closes the spinner before the share window appears.
			if(mPd!=null&&mPd.isShowing()){
				mPd.dismiss();
			}
			switch(msg.what){
				case HANDLER_SHARE:
					Share s = (Share) msg.obj;
					if(s!=null)
						showShareWindow(s.message,s.image);
					break;
				case HANDLER_LOAD:
					// A new ProgressDialog replaces the reference each time; the earlier one was
					// already dismissed above.
					mPd = new ProgressDialog(mCtx);
					mPd.setMessage(mCtx.getString(ResourceUtil.getString(mCtx,"sharesdk_message_doing")));
					mPd.show();
					break;
			}
		}
		
	}

	@Override
	public void handleAppIntent(Intent data,
			final HandleAppListener listener) {
		if(data!=null){
			Uri uri = data.getData();
			if(uri!=null&&uri.toString().startsWith(scheme+"://"+host)){
				String extra = uri.getQueryParameter("extra");
				// When parsing fails hasCode stays false, so this -3 is never delivered.
				int cResult = -3;
				boolean hasCode = false;
				// A missing or non-numeric code makes parseInt throw, which turns the intent into
				// an app callback carrying extra rather than a share result.
				try{
					String code = uri.getQueryParameter("code");
					cResult = Integer.parseInt(code);
					hasCode = true;
				}catch(Exception e){
					// 没有有效的 code 时按 app 回调处理
				}
				// With no listener the method does not return here and falls through to the WeChat
				// handling below.
				if(listener!=null){
					if(hasCode){
						listener.onShareCallback(cResult, "");
						return;
					}
					listener.onAppCallback(extra);
					return;
				}
			}
		}
		// Intents that did not match the return URI, or had no listener, go to the WeChat API,
		// which answers through onReq or onResp; nothing happens when WeChat was not configured.
		if(mWxApi != null)
			mWxApi.handleIntent(data, new IWXAPIEventHandler(){
				@Override
				public void onReq(BaseReq baseReq) {
					switch(baseReq.a()){
						case 4: // 微信传来的 app 消息
							// The cast chain can throw for an unexpected request shape; the
							// exception is logged and no callback is made.
							try {
								WXAppExtendObject obj = (WXAppExtendObject) 
										((m)baseReq).b.mediaObject;
								if(listener!=null)
									listener.onAppCallback(obj.extInfo);
							} catch (Exception e) {
								Logger.log(TAG,"e",e);
							}
							break;
					}
				}

				@Override
				public void onResp(BaseResp resp) {
					if(listener!=null)
						listener.onShareCallback(resp.a, resp.b);
				}
				
			});
		
	}

	/**
	 * 截取当前界面并分享
	 * @param activity
	 * @param message
	 */
	public void showShareWindowByScreenShot(final Activity activity, final String message) {
		// HANDLER_LOAD is queued before the worker starts, so the main looper shows the progress
		// dialog before it can see HANDLER_SHARE.
		mHandler.sendEmptyMessage(HANDLER_LOAD);
		new Thread(){
			@Override
			public void run() {
				// Capture and saving run on a background thread; the image path goes back in a
				// Share object because views may only be touched on the main thread.
				String image = BitmapUtil.saveScreenShot(activity);
				Message createFromAsset = Message.obtain(null, HANDLER_SHARE);
				Share s = new Share();
				s.message = message;
				s.image = image;
				createFromAsset.obj = s;
				mHandler.sendMessage(createFromAsset);
			}
		}.start();
	}
	class Share {
		String message;
		String image;
	}

	/**
	 * 分享推荐的app，微信回调之后返回extra
	 * @param title
	 * @param message
	 * @param imageurl
	 * @param extra
	 * @param appDesc
	 * @param appIcon
	 * @param weicoAppDesc
	 * @param contentUrl
	 */
	public void showShareWindowByRecommandApp(String title, String message, String imageurl,
			String extra,String appDesc,int appIcon,String weicoAppDesc,String contentUrl) {
		// Type 2 marks the recommend-app case, which makes wbShare build a link through
		// ShareUrlBuilder; the icon id is used as given and the byte array is null.
		showShareWindowInternal(title,message,imageurl, 2,extra,appDesc,appIcon,weicoAppDesc,contentUrl,null);
	}
	
	public void showShareWindowByRecommandApp(String title, String message, String imageurl,
			String extra,String appDesc,byte[] appIconByte,String weicoAppDesc,String contentUrl) {
		// -1 means no resource icon, so the byte array is the only icon source.
		showShareWindowInternal(title,message,imageurl, 2,extra,appDesc,-1,weicoAppDesc,contentUrl,appIconByte);
	}
	
	/**
	 * 分享文字和图片
	 */
	public void showShareWindow(String message,String image){
		// Passes ShareType.WX_FRIEND, value 1, as content type, so Weibo shares from here carry
		// text and image only; all app fields are null and the icon is -1.
		showShareWindowInternal(message, image, ShareType.WX_FRIEND);
	}
	private void showShareWindowInternal(String message, String image,
			int type) {
		showShareWindowInternal(null,message, image, type,null, null, -1, null, null,null);
	}
	/**
	 * 显示分享选项对话框
	 * @param title
	 * @param message
	 * @param image
	 * @param type
	 * @param extra
	 * @param appDesc
	 * @param appIcon
	 * @param weicoAppDesc
	 * @param contentUrl
	 * @param appIconByte
	 */
	 private void showShareWindowInternal(final String title,final String message,final String image,
			 final int type,final String extra,final String appDesc,int appIcon,final String weicoAppDesc, final String contentUrl,
			 byte[] appIconByte) {
		 // A fresh dialog is built on every call; theme, layout and ids are resolved by name at
		 // run time through ResourceUtil, so they must exist in the host app's resources.
		 final  Dialog dialog = new Dialog(mCtx, ResourceUtil.getStyle(mCtx,"ShareSdkTheme.DataSheet"));
		 dialog.setCanceledOnTouchOutside(true);

		 LayoutInflater inflater = 
				 (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 RelativeLayout view = 
				 (RelativeLayout) inflater.inflate(ResourceUtil.getLayout(mCtx,"sharesdk_main"), null);
		 GridView gv = (GridView) view.findViewById(ResourceUtil.getId(mCtx,"gv"));
		 List<ShareItem> nItem = getShareItemArray(type);
		 // At most three columns: three items give three columns, one item gives one, and more
		 // than three wrap to a second row.
		 gv.setNumColumns(nItem.size()>3?3:nItem.size());
		 gv.setAdapter(new ShareAdapter(mCtx, nItem));
		 gv.setOnItemClickListener(new ShareItemClickListener(title,message, image, type, extra, appDesc, appIcon,appIconByte, weicoAppDesc, contentUrl));
		 dialog.setContentView(view);
		 View button = view.findViewById(ResourceUtil.getId(mCtx,"btnCancel"));
		 button.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dialog.dismiss();
			 }
		 });
		 DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
		 Logger.log(TAG,"xp :"+dm.widthPixels+" yp:"+dm.heightPixels+" dens:"+dm.density);
		 // The window is pinned to the bottom at full width (-1 is match parent) with a height of
		 // 220 density-independent pixels, for example 440 pixels at density 2.0.
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 lp.x = 0; // 新位置X坐标
		 lp.y = -1500; // 新位置Y坐标
		 lp.width = -1; // 宽度
		 lp.height = (int) (220 * dm.density); // 高度
		 lp.gravity = Gravity.BOTTOM;
		 dialog.onWindowAttributesChanged(lp);
		 dialog.show();
	}
	/**
	 * 获取可用的分享选项
	 * @param type
	 * @return 可用的分享选项
	 */
	private List<ShareItem> getShareItemArray(int type) {
		// Weibo is listed first, then WeChat timeline and friend; a platform whose API object was
		// not created in the constructor gets no item, and with neither configured the list is
		// empty and the grid gets zero columns.
		List<ShareItem> shareItem = new ArrayList<ShareItem>();
		if(mWbApi!=null){
			shareItem.add(new ShareItem(ResourceUtil.getDrawable(mCtx,"sharesdk_icon_wb"), 
					ResourceUtil.getString(mCtx,"sharesdk_wb_friend"), ShareType.WB_FRIEND));
		}
		if(mWxApi!=null){
			shareItem.add(new ShareItem(ResourceUtil.getDrawable(mCtx,"sharesdk_icon_friend"), 
					ResourceUtil.getString(mCtx,"sharesdk_wx_timeline"), ShareType.WX_TIMELINE));
			shareItem.add(new ShareItem(ResourceUtil.getDrawable(mCtx,"sharesdk_icon_wx"),
					ResourceUtil.getString(mCtx,"sharesdk_wx_friend"), ShareType.WX_FRIEND));
		}
		return shareItem;
	}

	final void wxShare(String title,String message,String image,int type,boolean tl,String extra,String appDesc,int appIcon,byte[] appIconByte,String contentUrl) {
		// The three checks run in order and stop at the first failure with a toast; the timeline
		// check applies only when tl is true.
		if(!mWxInstall){
			Toast.makeText(mCtx,ResourceUtil.getString(mCtx,"sharesdk_wx_notinstall"), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(!mWxApiSupport){
			Toast.makeText(mCtx,ResourceUtil.getString(mCtx,"sharesdk_wx_notapisupport"), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(tl&&!mWxSupportTimeLine){
			Toast.makeText(mCtx,ResourceUtil.getString(mCtx,"sharesdk_wx_nottimelinesupport"), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		//获取appname,当前的app为分享主体
		String appName = title;
		// When title is empty the app's own label is used; if that lookup throws, the error is
		// logged and appName keeps the empty title.
		try{
			if(TextUtils.isEmpty(appName))
				appName = mCtx.getPackageManager()
					.getPackageInfo(mCtx.getPackageName(), 0)
					.applicationInfo.loadLabel( 
							mCtx.getPackageManager()).toString();
		}catch(Exception e){
			Logger.log(TAG,"e",e);
		}
		// The return link is built for every WeChat share and sent along with the download URL set
		// in the constructor.
		String toopenUrl = getToOpenUrl(extra);
		WxShareService.share(mCtx,mWxApi,appName,message,image,downloadUrl,type,tl,extra,appDesc,appIcon,appIconByte,contentUrl,toopenUrl);
	}
	final void wbShare(String title,String message,String image,int type,String extra,String weicoAppDesc,String appDesc,String contentUrl) {
		// weicoAppDesc, when present, replaces title and message entirely; otherwise they join
		// with a space, so title A and message B give A B, and a lone message gives B.
		String publishWord = "";
		if(!TextUtils.isEmpty(weicoAppDesc))
			publishWord+=weicoAppDesc;
		else{
			if(!TextUtils.isEmpty(title))
				publishWord+=title+" ";
			if(!TextUtils.isEmpty(message))
				publishWord+=message;
		}
		// Type 1, from showShareWindow, shares without a link; any other type adds a link built
		// from the Weibo redirect, the return URL, the download URL, appDesc and contentUrl.
		// mWbApi is dereferenced here, so this path relies on the Weibo item existing only when
		// mWbApi is set.
		if(type == 1)
			WbShareService.share(mCtx,publishWord,image,null,mWbApi.a());
		else{
			String toopenUrl = getToOpenUrl(extra);
			String shareUrl = ShareUrlBuilder.build(REDIRECT_URL_WB,toopenUrl, downloadUrl,appDesc,contentUrl);
			Logger.log(TAG,"E"+shareUrl);
			WbShareService.share(mCtx,publishWord,image,shareUrl,mWbApi.a());
		}
	}
	/**
	 * 获取返回本应用的地址
	 * @param extra
	 * @return
	 */
	private String getToOpenUrl(String extra) {
		// extra is encoded before being appended as the single query parameter that
		// handleAppIntent later reads back with getQueryParameter.
		String extraEncode = StringEncoder.encode(extra);
		String toopenUrl = scheme+"://"+host+"?"+"extra="+extraEncode;
		return toopenUrl;
	}
	/**
	 * Backs the dialog grid with the list from getShareItemArray; getItemId returns 0 for every
	 * row because clicks look items up by position.
	 */
	class ShareAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<ShareItem> items;
		Context ctx;
		ShareAdapter(Context ctx,List<ShareItem> items) {
			this.items = items;
			this.ctx = ctx;
			mInflater = 
					(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return items==null?0:items.size();
		}
		public Object getItem(int position) {
			return items.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A new view is inflated and its first two children cached in a ViewHolder only when
			// convertView is null, so the item layout must keep the image first and the text
			// second.
			if (convertView == null) {
				view = mInflater.inflate(ResourceUtil.getLayout(mCtx,"sharesdk_main_item"), null);
				ViewGroup vg =(ViewGroup)view;
				holder = new ViewHolder();
				holder.iv = (ImageView) vg.getChildAt(0);
				holder.tv = (TextView) vg.getChildAt(1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ShareItem item = (ShareItem) getItem(position);
			holder.iv.setImageResource(item.icon);
			holder.tv.setText(item.name);
			return view;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	static String TAG = "SdgShareApi";
	
	private static final int HANDLER_SHARE = 1;
	private static final int HANDLER_LOAD = 2;
	/**
	 * Static, so every instance shares them and each construction overwrites the values used by
	 * getToOpenUrl and handleAppIntent.
	 */
	public static String host;
	public static String scheme;
	public static String REDIRECT_URL_WB="http://share.example/weibo.php";
	public static String REDIRECT_URL_PYQ="http://share.example/pyq.php";
	
	private String downloadUrl;
	
	Handler mHandler;
	Context mCtx; 

	/**
	 * Created by ShareHandler on HANDLER_LOAD and dismissed when the next message arrives.
	 */
	ProgressDialog mPd;
	//weixin
	private IWXAPI mWxApi;
	/**
	 * Set once in the constructor and read by wxShare; all stay false when no WeChat key is given.
	 */
	private boolean mWxApiSupport;
	private boolean mWxInstall;
	private boolean mWxSupportTimeLine;
	//weibo
	private b_2 mWbApi;
	
	/**
	 * WeChat is set up only with a non-empty appId and Weibo only when both key and redirect URL
	 * are non-empty; an unset target is absent from the dialog. An empty downloadUrl falls back to
	 * the built-in default.
	 */
	protected SdgShareApi(Context context,ShareAppKey sdgAppKey,String scheme,String host,String downloadUrl) {
		this.mCtx = context;
		SdgShareApi.scheme = scheme;
		SdgShareApi.host = host;
		this.downloadUrl = TextUtils.isEmpty(downloadUrl)?"http://www.share.example":downloadUrl;
		this.mHandler = new ShareHandler(mCtx.getMainLooper());
		if(!TextUtils.isEmpty(sdgAppKey.getWebchatAppKey())){
			mWxApi = WXAPIFactory.createWXAPI(mCtx,sdgAppKey.getWebchatAppKey(), true);
			mWxApi.registerApp(sdgAppKey.getWebchatAppKey());
			mWxInstall = mWxApi.a();
			mWxApiSupport = mWxApi.b();
			// 支持朋友圈的最低微信 API 版本
			mWxSupportTimeLine = mWxApi.c()<553779201?false:true;
			Logger.log(TAG,"wx api install:"+mWxInstall);
			Logger.log(TAG,"wx api support:"+mWxApiSupport);
			Logger.log(TAG,"wx api timeline:"+mWxSupportTimeLine);
		}
		
		if(sdgAppKey.getWeicoAppKey()!=null&&!TextUtils.isEmpty(sdgAppKey.getWeicoAppKey().getWeicoAppKey())&&!TextUtils.isEmpty(sdgAppKey.getWeicoAppKey().getWeicoRedirectUrl())){
			mWbApi = new b_2(mCtx, sdgAppKey.getWeicoAppKey().getWeicoAppKey(),sdgAppKey.getWeicoAppKey().getWeicoRedirectUrl(), "");
		}
		
	}


}
