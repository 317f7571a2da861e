/*
 * Hosts the game's screens inside one activity: onCreate builds a black full-screen frame layout,
 * stores the activity in a static field so static helpers can reach its views, and starts the SDK,
 * push and phone-state hooks. Screens are BaseLayout views that are swapped through the shared
 * fields currentView, pendingView, viewStack and viewSwitching. A caller sets pendingView, a black
 * fadeView animates over the screen, and an animation listener finishes the swap and re-enables
 * input. A counted loading spinner covers each switch, and static add and remove calls from other
 * threads are posted to the UI thread. Lifecycle callbacks forward pause and resume to surfaces,
 * sound and the SDK, ask GCService to schedule work when the user leaves, and tear down through
 * destroyApp.
 */
package jp.co.fentevan.payment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belvatro.android.gt.sdk.push.GTPushConfig;
import com.quararex.ghome.sdk.GHome;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.service.GCService;
import com.valvirio.guardiancross.lib.Android.service.GCWakefulService;
import com.valvirio.guardiancross.lib.Android.service.GameSafeService;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.campaign.DataScreen;
import com.valvirio.guardiancross.lib.campaign.LoadingView;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.hunt.HuntView;
import com.valvirio.guardiancross.lib.invite.MainView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.bellatix.Accel.Accel;
import jp.co.bellatix.billing.BillingManager;
import jp.co.bellatix.billing.PurchaseListener;
import jp.co.bellatix.hunt.WorldBossHuntView;
import jp.co.bellatix.gl.SurfaceViewRegistry;
import jp.co.bellatix.log.GlUtils;

/**
 * Acts as the touch listener for fadeView and the spinner overlay, as the ResultCallback
 * registered with GameDataManager in startApp, and as the ItemController that screens call to
 * navigate.
 */
public class RootViewController extends Activity implements View.OnTouchListener,ResultCallback,ItemController{
    static final String TAG = RootViewController.class.getSimpleName();
    /**
     * Set to the newest activity in onCreate; addIndicator, removeIndicator and isNotViewChanging
     * dereference it directly, so they require onCreate to have run.
     */
    private static RootViewController instance = null;
    
    /**
     * After onCreate both fields point to the same inflated layout; screens and overlays go into
     * rootLayout, and the spinner goes into contentLayout.
     */
    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    
    /**
     * Created lazily in startGameSafeService and kept, so destroyApp can stop the same service it
     * started.
     */
    private Intent serviceIntent;
    /**
     * currentView is the screen on display; pendingView is the screen that replaces it once the
     * cover animation ends.
     */
    BaseLayout currentView;
    BaseLayout pendingView;
    /**
     * A full-screen black view that is faded over the content during switches; its touch listener
     * consumes input while it is visible.
     */
    private View fadeView;
    /**
     * Screen size normalised to landscape by setupScreenRect, so its width is never smaller than
     * its height.
     */
    private static Rect screenRect;
    /**
     * Built on first use by getIndicatorLayout; its Integer tag holds the number of outstanding
     * show requests.
     */
    private FrameLayout indicatorLayout;
    public static Rect visibleRect=null;
    public static float scale = 1.0f;
    private Display display;
    private boolean appStarted = false;
    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the UI thread.
     */
    Handler handler = new Handler();
    private static ItemController sceneCallback;
    private static Context appContext;
    
    public static String appName;
    public static String versionCode;
    public static boolean isRunning;
    public static boolean sdkInitialized;
    public static String pushId;
    
    private ConnectivityManager connectivityManager;
    private PhoneStateListener phoneListener;
    private static String externalPath;
    /**
     * Screens stacked during navigation: switchView releases all but the new one and clears the
     * list, while removeItem pushes the old screen so that reuseView can pop it back.
     */
    ArrayList<BaseLayout> viewStack;
    
    public final ViewGroup getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Returns null before onCreate, otherwise builds the overlay once and reuses it, so the
     * context argument only matters on the first call. The spinner side is 12.9% of the landscape
     * height, centred: for a 1280x720 rect the size is 92, the left edge (1280-92)/2=594 and the
     * top edge (720-92)/2=314.
     */
    public static FrameLayout getIndicatorLayout(Context context){
        if(instance == null){
            return null;
        }
        if(instance.indicatorLayout == null){
            Rect rect = RootViewController.getScreenRect();
            int size = (int)(0.129f * rect.height());
            instance.indicatorLayout = new FrameLayout(context);
            instance.indicatorLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            instance.indicatorLayout.setVisibility(View.INVISIBLE);

            // A tag of zero means no outstanding requests; it starts invisible until
            // addIndicatorNow shows it.
            instance.indicatorLayout.setTag(0);
            // onTouch returns true, so taps on the visible overlay never reach the screen
            // underneath.
            instance.indicatorLayout.setOnTouchListener(instance);
            ProgressBar pb = new ProgressBar(context, null,
                    android.R.attr.progressBarStyle);
            pb.setLayoutParams(AndroidUtil.createLayoutParams(
                    (rect.width() - size) / 2,
                    (rect.height() - size) / 2,
                    size,
                    size));
            instance.indicatorLayout.addView(pb);


        }

        return instance.indicatorLayout;
    }

    /**
     * Safe to call from any thread only in the sense that off-main calls are posted with
     * runOnUiThread, so the count changes later than the call returns.
     */
    public static void addIndicator() {
        GlUtils.logDebug("indicatorAdd================");
        if(Looper.myLooper() == Looper.getMainLooper()){
            addIndicatorNow();
        }else{
            instance.runOnUiThread(new RootViewRunnable());
        }
    }

    static void addIndicatorNow(){
        FrameLayout layout = getIndicatorLayout(getAppContext());
        if(layout != null){
            // the tag counts the pending indicator requests
            int t = layout.getTag() == null ? 0 : (Integer)layout.getTag();
            // The first attach resets the count to 1 whatever the tag holds; later calls increment
            // it, and a negative tag is treated as corrupt and reset to 1. Three calls give tags
            // 1, 2 and 3.
            if(instance.contentLayout.indexOfChild(layout) < 0){
                instance.contentLayout.addView(layout);
                t = 1;
                GlUtils.logDebug("indicatorAdd================tag=" + t + ",show");
            }else{
                if (t >= 0) {
                    t++;
                    GlUtils.logDebug("indicatorAdd================tag=" + t);
                }else{
                    GlUtils.logDebug("indicatorAdd===============why=tag=" + t);
                    t = 1;
                }
            }
            layout.setTag(t);
            // Brings the spinner above fadeView and any overlay added since, because screens are
            // inserted at index 0 and other views are drawn later.
            layout.bringToFront();
            layout.setVisibility(View.VISIBLE);
            instance.contentLayout.invalidate();
        }

    }

    public static void removeIndicator() {
        GlUtils.logDebug("indicatorDel================");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeIndicatorNow();
        }else{
            instance.runOnUiThread(new ReleaseRunnable());
        }
    }

    static void removeIndicatorNow(){
        FrameLayout layout = getIndicatorLayout(getAppContext());
        if(layout != null) {
            int t = layout.getTag() == null ? 0 : (Integer) layout.getTag();
            // The overlay stays attached when hidden, so a later addIndicatorNow takes the
            // increment branch: tag 0 becomes 1 and the spinner shows again.
            if(instance.contentLayout.indexOfChild(layout)<0){
                t = 0;
                GlUtils.logDebug("indicatorDel================no parent");
            }else if(t <= 1){
                t = 0;
                if(instance.contentLayout.indexOfChild(layout)>=0){
                    layout.setVisibility(View.INVISIBLE);
                    GlUtils.logDebug("indicatorDel================tag=" + t+ ",hide");
                }
                GlUtils.logDebug("indicatorDel================tag=" + t + ",out");
            }else{
                t --;
                layout.bringToFront();
                GlUtils.logDebug("indicatorDel================tag=" + t);
            }
            layout.setTag(t);
            instance.contentLayout.invalidate();
        }
    }

    /**
     * Calling this also builds the overlay if it does not exist yet; it returns false before
     * onCreate.
     */
    public static boolean isIndicatorVisible() {
        FrameLayout layout = getIndicatorLayout(getAppContext());
        return(layout != null) && (layout.getVisibility() == View.VISIBLE);
    }

    public static RootViewController getInstance() {

        return instance;
    }
    
    /**
     * Requests are counted, so every true must be paired with one false or the spinner stays up.
     */
    public static void showIndicator(boolean flag) {
        if(flag){
            GlUtils.logDebug("indicatorAdd================showIndicator");
            addIndicator();
        }else{
            GlUtils.logDebug("indicatorDel================showIndicator");
            removeIndicator();
        }
    }
    
    /**
     * Does nothing until onCreate has set rootLayout.
     */
    public static void startGameSafe() {
        if (instance != null && instance.rootLayout != null) {
            
            instance.startGameSafeService();
        }
    }
    
    /**
     * The script view is detached first because a view can have only one parent and addView throws
     * otherwise; it is added last, so it draws above screens that initializeSubView inserts at
     * index 0.
     */
    public static void attachOverlay() {
        if (instance != null && instance.rootLayout != null) {
            EventScriptView evs = EventScriptView.getInstance();
            if (evs != null) {
                if (evs.getParent() != null) {
                    AndroidUtil.removeFromParent(evs);
                }
                instance.rootLayout.addView(evs);
            }
        }
    }
    
    
    public static ItemController getSceneCallback() {
        return sceneCallback;
    }
    public static Context getAppContext(){
        return appContext;
    }
    
    boolean viewSwitching = false;
    
    public boolean isViewChanging() {
        return viewSwitching;
    }
    /**
     * Requires instance to be set; it throws a NullPointerException before onCreate.
     */
    public static boolean isNotViewChanging() {
        return !instance.isViewChanging();
    }
    
    public View getCurrentView() {
        return this.currentView;
    }


    /**
     * Reads the first line of /proc/meminfo, for example "MemTotal:  2048000 kB", which splits
     * into ["MemTotal:", "2048000", "kB"]. That gives 2048000*1024 = 2097152000 bytes, and
     * anything above 2147483647 is capped.
     */
    public int getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] tokens;
        // Starts at Integer.MAX_VALUE, so a read failure reports a large device and takes the
        // large-memory branch in startApp.
        int initial_memory=Integer.MAX_VALUE;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            tokens = firstLine.split("\\s+");
             // The cast to long before multiplying keeps a value such as 3 GB in kB from
             // overflowing int before Math.min caps it.
             initial_memory = (int) Math.min((long) Integer.valueOf(tokens[1])
                    .intValue() * 1024, Integer.MAX_VALUE);// 获得系统总内存，单位是KB，乘以1024转换为Byte

            reader.close();

        } catch (IOException e) {
        }

        return initial_memory;
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        // The steps run in order: instance and appStarted are reset before the SDKs see the
        // activity, display is fetched before setupScreenRect uses it, and viewStack exists before
        // onStart calls startApp, which pushes the first screen.
        super.onCreate(bundle);
        new AccelerationHelper().applyAcceleration(getWindow());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        Accel.initialize(getApplicationContext());

        this.appStarted = false;
        instance = this;
        // Used as the title of the id 0 alert in onCreateDialog.
        appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Stays null if the package lookup fails.
            versionCode = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        GHome.getInstance().initialize(this, "YOUR_APP_ID", new ServerCallback(this));
        
        GTPushConfig.init(this, "YOUR_APP_ID", new PushUpdateCallback(this));
        pushId = GTPushConfig.getPushId(this);

        this.display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // onBackPressed and dispatchTouchEvent route through this handler.
        touchHandler = new BackKeyHandler();
        viewStack = new ArrayList<BaseLayout>();
        
        // The inflated layout serves as both content and root; fadeView is built here but only
        // attached in startApp.
        this.contentLayout = (FrameLayout) getLayoutInflater().inflate(LayoutIds.main, null);
        this.contentLayout.setBackgroundColor(Color.BLACK);
        setContentView(this.contentLayout);
        this.rootLayout = this.contentLayout;
       
        this.fadeView = new View(this);
        this.fadeView.setBackgroundColor(Color.BLACK);
        this.fadeView.setVisibility(View.INVISIBLE);
        this.fadeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The onTouch of this class returns true, so the fade cover blocks input while it
        // animates.
        this.fadeView.setOnTouchListener(this);
        
        sceneCallback =this;
        appContext = this;
        
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        this.setupScreenRect();
        this.setupPhoneListener();
        
        GlUtils.collectGarbageAsync(this);

    }
    
    /**
     * Listens only for call-state changes; onDestroy unregisters the same listener with
     * LISTEN_NONE.
     */
    private void setupPhoneListener() {
        this.phoneListener = new CallStateListener(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    
    /**
     * Swaps the dimensions when the metrics report portrait: metrics of 1080x1920 give the rect
     * (0,0,1920,1080).
     */
    private void setupScreenRect() {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        if (metrics.heightPixels > metrics.widthPixels){
            screenRect = new Rect(0, 0, metrics.heightPixels, metrics.widthPixels);
        }else{
            screenRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
    }

    
    
    /**
     * Picks the GCService request from the battle timer: without battle time it sends notLoginId,
     * otherwise rescheduleId plus the remaining battle and ticket times in milliseconds. onDestroy
     * sends the same requests.
     */
    @Override
    protected void onUserLeaveHint() {
        
        super.onUserLeaveHint();
        if(!GameDataManager.getInstance().hasBattleTime()){
            Intent intent = new Intent(appContext,
                    GCService.class);
            intent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.notLoginId);
            startService(intent);
        }else{
            Intent intent = new Intent(appContext,
                    GCService.class);
            intent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.rescheduleId);
            intent.putExtra(GCWakefulService.mpTimeKey, GameDataManager.getInstance().getBattleTimeRemainingMs());
            intent.putExtra(GCWakefulService.huntTimeKey, GameDataManager.getInstance().getTicketTimeRemainingMs());
            startService(intent);
        }

    }
    
    @Override
    public void onStart() {
        // Runs startApp on every start; the appStarted guard inside limits the repeat work to path
        // setup and listener registration. Then it sends the mpFullId request to GCService.
        GlUtils.logInfo(TAG, "onStart");
        super.onStart();
        startApp();
        Intent intent = new Intent(appContext, GCService.class );
        intent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.mpFullId);
        startService(intent);


    }
    
    @Override
    public void onWindowFocusChanged(boolean flag) {
        // On gaining focus the BGM is restarted for the current screen, and focus changes of
        // either kind are forwarded to that screen.
        if(flag){
            restartBgm(this.currentView);
        }
        if(currentView!=null){
            currentView.onWindowFocusChanged(flag);
        }
        GlUtils.logInfo(TAG, "on Window_FocusChanged " + flag);
        super.onWindowFocusChanged(flag);
    }

    @Override
    public void onRestart() {
        
        super.onRestart();
    }
    
    /**
     * A one-shot flag: shouldDestroyApp reads it and clears it.
     */
    boolean skipRestart = false;
    private boolean paused=false;
    private BackKeyHandler touchHandler = null;
    
    @Override
    public void onResume() {
        
        // Clears stopPending, resumes registered surfaces and lifecycle listeners, restarts BGM,
        // resumes world-boss rendering and advances any open event script before it marks the
        // activity unpaused and reactivates sound.
        super.onResume();
        GHome.getInstance().resume(this);
        this.stopPending = false;
        SurfaceViewRegistry.getInstance().resumeAll();
        LifeCycleDispatcher.getInstance().dispatchResume();

        if(currentView!=null){
            restartBgm(this.currentView);
            if(currentView instanceof WorldBossHuntView){
                ((WorldBossHuntView)currentView).resumeRendering();
            }
        }

        if(EventScriptView.hasInstance()) {
            EventScriptView.getInstance().advanceMessage();
        }
        setPaused(false);

        SoundScreen.getInstance().setActive(true, null);
    }




    @Override
    public void onPause() {
        
        // Mirrors onResume: pauses the SDK, surfaces, listeners and world-boss rendering, then
        // deactivates sound.
        super.onPause();
        GHome.getInstance().pause(this);
        SurfaceViewRegistry.getInstance().pauseAll();
        LifeCycleDispatcher.getInstance().dispatchPause();
        
        
        if(currentView!=null&&currentView instanceof WorldBossHuntView){
            ((WorldBossHuntView)currentView).pauseRendering();
        }
        setPaused(true);
        SoundScreen.getInstance().setActive(false, null);
    }
    
    /**
     * onStop runs its teardown check only while this is true; onResume resets it to false.
     */
    private boolean stopPending = false;

    @Override
    public void onStop() {
        // When stopPending is set it unregisters from GameDataManager and tears down only if
        // shouldDestroyApp agrees.
        super.onStop();
        if(this.stopPending) {
            this.stopPending = false;

            GameDataManager.getInstance().removeListener(this);
            if(this.shouldDestroyApp()) {
                this.destroyApp();
            }
        }
    }

    /**
     * Checks run in order: no screen means destroy, and the two hunt screens keep running. Class
     * names are compared exactly, so subclasses of those screens do not match. Next, one-shot
     * flags are consumed, with skipStopCheck checked first, so when both are set only it is
     * cleared this time. Otherwise it destroys when the top task's top activity belongs to another
     * package, or when no task is reported.
     */
    private boolean shouldDestroyApp() {
        if(this.currentView == null) {
            return true;
        }

        String cvClass = this.currentView.getClass().getName();
        if(cvClass.equals(WorldBossHuntView.class.getName())) {
            return false;
        }

        if(cvClass.equals(HuntView.class.getName())) {
            return false;
        }

        if(this.skipStopCheck) {
            this.skipStopCheck = false;
            return false;
        }

        if(this.skipRestart) {
            this.skipRestart = false;
            return false;
        }

        ActivityManager pm = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> RunningTasks = pm.getRunningTasks(1);
        if(null == RunningTasks || RunningTasks.isEmpty()) {
            return true;
        }

        return !RunningTasks.get(0).topActivity.getPackageName().equals(appContext.getPackageName());
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        GlUtils.logInfo(TAG, "on ConfigurationChanged");
        super.onConfigurationChanged(config);
    }

    /**
     * destroyApp runs before the SDK and billing are shut down.
     */
    @Override
    public void onDestroy() {
        // destroyApp does nothing when appStarted is already false, so calling it again after
        // onStop tore down is a no-op. Billing is disconnected unless StoreChannel.isSndaCn() is
        // true, and super.onDestroy runs last, after the GCService request.
        GlUtils.logInfo(TAG, "onDestroy");
        destroyApp();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null && phoneListener != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        GHome.getInstance().showFloatIcon(RootViewController.getInstance(), false, 0);
        GHome.getInstance().destroy(this);
        isRunning = false;
        if (!StoreChannel.isSndaCn()) {
            BillingManager.getInstance().disconnect(this);
        }

        if(!GameDataManager.getInstance().hasBattleTime()){
            Intent intent = new Intent(appContext,
                    GCService.class);
            intent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.notLoginId);
            startService(intent);
        }else{
            Intent intent = new Intent(appContext,
                    GCService.class);
            intent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.rescheduleId);
            intent.putExtra(GCWakefulService.mpTimeKey, GameDataManager.getInstance().getBattleTimeRemainingMs());
            intent.putExtra(GCWakefulService.huntTimeKey, GameDataManager.getInstance().getTicketTimeRemainingMs());
            startService(intent);
        }

        super.onDestroy();
    }


    public static float getScale(){
        return scale;
    }
    public static final Rect getVisibleRect(){
        return visibleRect;
    }
    /**
     * The SDK 9 gate exists because SCREENLAYOUT_SIZE_XLARGE first appeared at API level 9; this
     * requires appContext to be set.
     */
    public static boolean isLargeScreen() {

        Context context = getAppContext();

        return Build.VERSION.SDK_INT >= 9 && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    public void setIndicatorProgress(String text,float progress){
    }

    /**
     * Dialog 0 is removed first because managed dialogs are cached after the first onCreateDialog;
     * without the removal a new message would never appear. A null message falls back to the
     * default text, and the call returns false when no activity exists.
     */
    public static boolean showMessageDialog(String message) {
        if (instance != null) {
            Bundle b = null;
            if (message != null) {
                b = new Bundle();
                b.putString("message", message);
            }
            instance.removeDialog(0);
            return instance.showDialog(0, b);
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (isFinishing())
            return null;
        Dialog dialog = null;
        switch (id) {
            case 0: {
                String text = null;
                if(args!=null){
                    text = args.getString("message");
                }
                if(text==null){
                    text = StringTable.translate("alert_message_server1");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(RootViewController.appName);
                builder.setMessage(text);
                builder.setPositiveButton(StringTable.translate("android_store_message_close"),new ConfirmClickListener(this));
                // Not cancelable, so the dialog can only be left through its button.
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                dialog = alert;
            }
                break;
            // No fallback text here: a null message shows an empty body.
            case 1: {
                String text = null;
                if(args!=null){
                    text = args.getString("message");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
                builder.setMessage(text);
                builder.setPositiveButton("YES",new CancelThenConfirmListener(this));
                builder.setNeutralButton("NO",new CancelClickListener(this));
                builder.setCancelable(false);
                dialog = builder.create();
            }
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Does nothing before onCreate.
     */
    public static void finishApp() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the default back action of finishing the activity does not
        // run; back goes only to touchHandler.
        if (touchHandler != null) {
            touchHandler.dispatchBack();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is recorded before normal dispatch, including touches that fadeView or the
        // spinner later consume.
        if (touchHandler != null) {
            touchHandler.recordEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Clears the CSV cache, the string table and static card data, so StringTable lookups made
     * afterwards, such as dialog texts, no longer find their entries.
     */
    public static void releaseResources(){
        CsvLoader.releaseAll();
        StringTable.clear();
        CardStatus.staticRelese();
    }

    /**
     * Math.random lies in [0,1), so the result ranges from 0 to 999,999,999 and always fits in an
     * int.
     */
    public static int randomId() {
        return ((int) (Math.random() * 1000000000));
    }

    /**
     * Called when the activity is being launched.
     */
    public void startApp() {
        // Picks the storage root: when the SD card check returns null or "no mount" it uses the
        // parent of the internal files directory; otherwise it appends /Android/data/<package
        // name> to the card path. It then makes sure that directory and its patch and bin
        // subfolders exist.
        GlUtils.logInfo("DEBUG", "startApp");
        GameDataManager dataManager = GameDataManager.getInstance();
        setExternalPath(AndroidUtil.checkSdCard());

        if(getExternalPath() == null || getExternalPath().equals("no mount")){
            setExternalPath(getFilesDir().getParent());

            if (getExternalPath() == null) {
                // With no usable path it shows the default error dialog and returns before
                // registering the listener or loading the first screen.
                showMessageDialog(null);
                return;
            }
        } else {
            setExternalPath(getExternalPath() + "/Android/data/" + getPackageName());
        }
        if (getExternalPath() != null) {
            File fi = new File(getExternalPath());
            if (!fi.exists()) {
                fi.mkdirs();
            }

            File patchFile = new File(getExternalPath() + File.separator + "patch");;
            if (!patchFile.exists()) {
                patchFile.mkdirs();
            }
            File binDir = new File(getExternalPath() + File.separator + "bin");
            if (!binDir.exists()) {
                binDir.mkdirs();
            }
        }
        // Registers again on every start; onStop removes the registration when it does its
        // teardown check.
        dataManager.addListener(this);

        if (!this.appStarted) {

            dataManager.loadConfig(this);

            // 512*1024*1024 = 536870912 still fits in an int; an unreadable meminfo returns
            // Integer.MAX_VALUE and so also pauses SoundScreen.
            if(getTotalMemory() > 512 * 1024 * 1024){
                SoundScreen.getInstance().pause();
            }
            ImageButtonView.setActiveKey(null);
            ImageButtonView.setStaticEnabled(true);
            // fadeView is added only when the root holds at most the one child and fadeView has no
            // parent, because adding a view that is already attached throws.
            if (rootLayout.getChildCount() <= 1
                    && this.fadeView.getParent() == null) {
                rootLayout.addView(this.fadeView);
            } else {
                GlUtils.logDebugMessage(TAG, "addViewError.");
            }
            // With no current screen and no fade, addItemAnimated calls switchView(false), so
            // LoadingView becomes current before startApp returns.
            this.addItemAnimated(new LoadingView(this), false);
            this.appStarted = true;
        }
    }
    
    
    /**
     * BGM restarts only when a track is set, the keyguard is not up and the screen is on; the
     * screen is passed so SoundScreen knows which one it plays for.
     */
    private void restartBgm(BaseLayout newScreen) {
        GlUtils.logInfo(TAG, "restartBGM");
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();

        if(SoundScreen.getInstance().getCurrentBgm() != null && !isLocked) {
            if(powerManager.isScreenOn())
            {
                SoundScreen.getInstance().setActive(true, newScreen);
            }
        }
    }

    /**
     * Called when the activity is being destroyed.
     */
    private void destroyApp() {
        // Does nothing unless startApp completed. removeAllViews also detaches fadeView, so the
        // next startApp can add it again, and the spinner reference is dropped so a fresh overlay
        // with a zero count is built next time. appStarted is cleared last, so the next startApp
        // reloads the config and the first screen.
        if(appStarted){
            GlUtils.logInfo(TAG, "destroyApp");
            GlUtils.collectGarbageAsync(touchHandler);

            if (viewStack != null) {
                viewStack.clear();
            }
            if(currentView != null) {
                currentView.release();
            }
            if(rootLayout != null) {
                rootLayout.removeView(currentView);
                rootLayout.removeAllViews();
            }
            currentView = null;
            pendingView = null;

            if(serviceIntent != null) {
                stopService(serviceIntent);
            }
            releaseResources();
            SoundScreen.getInstance().resume();
            EventScriptView.destroyInstance();
            ImageButtonView.setActiveKey(null);
            ImageButtonView.setStaticEnabled(true);
            
            
            if (RootViewController.instance != null&&RootViewController.instance.indicatorLayout!=null) {
                AndroidUtil.removeFromParent(RootViewController.instance.indicatorLayout);
                RootViewController.instance.indicatorLayout.clearAnimation();
                RootViewController.instance.indicatorLayout = null;
            }

            appStarted = false;
        }
    }

    @Override
    public void onResult(String key, String amount) {
        // Rows from achievement.csv hold the key followed by (target, label) pairs, so the row
        // length must be odd. Each pair yields amount*100/target clamped to 0..100: amount "30"
        // with target 120 gives 25. A non-integer amount throws NumberFormatException.
        String[] achi = loadAchievement(key);
        if (achi != null) {
            double value = Integer.parseInt(amount);
            for (int i = 1; i < achi.length; i += 2) {
                double config = Double.parseDouble(achi[i]);
                String displayName = achi[i + 1];
                double newValue = value * 100 / config;
                if (newValue > 100) {
                    newValue = 100;
                } else if (newValue < 0) {
                    newValue = 0;
                }
                this.setIndicatorProgress(displayName, (float) newValue);
            }

        }
    }

    /**
     * Makes the cover visible and animates alpha from 0 to 1 over 100 ms; it returns the animation
     * so the caller attaches the listener that performs the swap behind the black cover.
     */
    final Animation fadeIn() {
        GlUtils.logInfo("FADE","RootViewController.fadeIn");
        this.fadeView.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(100);
        this.fadeView.startAnimation(fade);
        this.fadeView.bringToFront();
        return fade;
    }

    /**
     * Animates the cover from opaque to clear over 100 ms. Without fillAfter the view shows at
     * full alpha again when the animation ends, so the end listener must hide it.
     */
    final Animation fadeOut() {
        this.fadeView.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(100);
        this.fadeView.startAnimation(fade);
        this.fadeView.bringToFront();
        return fade;
    }


    /**
     * Ends a switch that raised the spinner: it drops one spinner count, clears the switching
     * flag, re-enables the screen and sets the cover to GONE.
     */
    final void finishViewChange() {
        RootViewController.removeIndicator();
        GlUtils.logDebug("indicatorDel================changeViewEnd");
        viewSwitching = false;
        if (currentView != null) {
            currentView.setEnabled(true);
        }
        if(fadeView!=null){
            fadeView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends reuseView's fade-out; the constructor argument is not stored, and the outer instance is
     * reached through the inner-class link.
     */
    private class AnimationEndListener implements AnimationListener {
        public AnimationEndListener(RootViewController rootVC) {
        }
        public void onAnimationEnd(Animation animation) {
            finishViewChangeHidden();
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * After removeItem's fade-in it swaps in pendingView; a true flag makes addViewSwap fade back
     * out before finishing.
     */
    private class ResumeAnimationListener implements AnimationListener {
        private final boolean suspend;
        public ResumeAnimationListener(RootViewController rootViewController, boolean suspend) {
            this.suspend = suspend;
        }

        public void onAnimationEnd(Animation animation) {
            RootViewController.this.addViewSwap(this.suspend);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
    
    /**
     * After updateItem's fade-in it restores the top of viewStack with a fade-out.
     */
    private class ShowAnimationListener implements AnimationListener {
        public ShowAnimationListener(RootViewController rootVC) {
        }        
        public void onAnimationEnd(Animation animation) {
            RootViewController.this.reuseView(true);
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
        }        
     }
    
    /**
     * Like finishViewChange but leaves the spinner count alone and makes the cover INVISIBLE; used
     * by paths that did not add a spinner count or already removed it.
     */
    final void finishViewChangeHidden() {
        viewSwitching = false;
        if (currentView != null) {
            currentView.setEnabled(true);
        }
        if(fadeView!=null){
            fadeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After addItemAnimated's fade-in it performs a full switchView with a fade-out.
     */
    private class DismissAnimationListener implements AnimationListener {
        public DismissAnimationListener(RootViewController rootVC) {
        }

        public void onAnimationEnd(Animation animation) {
            RootViewController.this.switchView(true);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }


    /**
     * Releases and detaches the old screen, then promotes pendingView. pendingView must be set:
     * when it is null, currentView ends null and none of the finishing steps below run.
     */
    private void switchView(boolean fadeOut) {
        GlUtils.logWtf(TAG);
        if(currentView!=null){
            viewStack.remove(currentView);
            currentView.release();
            this.rootLayout.removeView(currentView);
        }
        currentView = this.pendingView;
        if(currentView!=null){
            GlUtils.logInfo(TAG, "NEW VIEW => " + currentView.getClass().getSimpleName());
            initializeSubView(currentView, false);

            // The caller pushed pendingView onto the stack too, so the new current screen is
            // skipped here; every other stacked screen is released and the stack is emptied, which
            // resets navigation history.
            for(int i=0;i<this.viewStack.size();i++){
                BaseLayout rmView = viewStack.get(i);
                if(rmView!= null && rmView!=currentView){
                    rmView.release();
                }
            }
            viewStack.clear();

            // A true flag fades the cover out and finishes in ViewChangeEndListener; a false flag
            // finishes at once, dropping the spinner count that addItemAnimated added.
            if(fadeOut){
                fadeOut().setAnimationListener(new ViewChangeEndListener(this));
            }else{
                this.finishViewChange();
            }
        }
    }

    /**
     * Promotes pendingView, not the newView argument, and ignores fadeOut, so callers must set
     * pendingView first as changeViewIn does. It removes one spinner count but leaves
     * viewSwitching set, which changeViewIn then clears with finishViewChangeHidden.
     */
    public void changeViewSync(BaseLayout newView, boolean fadeOut) {
        if(currentView!=null){
            viewStack.remove(currentView);
            currentView.release();
            this.rootLayout.removeView(currentView);
        }
        currentView = this.pendingView;
        if(currentView!=null){
            GlUtils.logInfo(TAG, "NEW VIEW => " + currentView.getClass().getName());
            initializeSubView(currentView, false);

            for(int i=0;i<this.viewStack.size();i++){
                BaseLayout rmView = viewStack.get(i);
                if(rmView!= null && rmView!=currentView){
                    rmView.release();
                }
            }
            viewStack.clear();
            RootViewController.removeIndicator();
        }
    }

    public void changeViewIn(BaseLayout newView, boolean fadeOut) {
        // Disables the old screen, adds a spinner count and pushes the new screen. With a screen
        // on display it fades in and ShowItemAnimationListener finishes; otherwise it swaps
        // synchronously and clears the switching state.
        viewSwitching = true;
        if (currentView != null) {
            currentView.setEnabled(false);
        }
        GlUtils.logDebug("indicatorAdd================changeViewIn2");
        RootViewController.addIndicator();
        this.pendingView = newView;
        viewStack.add(this.pendingView);
        if (this.currentView != null) {
            Animation fade = fadeIn();
            AnimationListener listener = new ShowItemAnimationListener(this, this, newView, fadeOut);
            fade.setAnimationListener(listener);
        } else {
            this.changeViewSync(newView, fadeOut);
            this.finishViewChangeHidden();
        }
    }

    /**
     * Posts through the handler of the latest instance rather than this one, so OpenScreenRunnable
     * runs on the UI thread of the newest activity.
     */
    public void postToHandler() {
        RootViewController.getInstance().handler.post(new OpenScreenRunnable(this));
    }
    
    /**
     * The fadeIn argument is not used; ShowItemRunnable runs on a new background thread, so any
     * view work it does must reach the UI thread by its own means.
     */
    public void changeViewAsync(BaseLayout view, boolean fadeIn) {
        Thread thread = new Thread(new ShowItemRunnable(this,view));
        thread.start();
    }

    /**
     * The old screen is hidden and detached but not released, so it can be shown again. The
     * spinner count is dropped, but viewSwitching and the old screen's disabled state are left as
     * they are.
     */
    final void addViewInstant() {
        if (currentView != null) {
            currentView.setVisibility(View.INVISIBLE);
            this.rootLayout.removeView(currentView);
        }        
        currentView = this.pendingView;
        if(currentView!=null){
            GlUtils.logInfo(TAG, "ADD VIEW => " + currentView.getClass().getName());
            initializeSubView(currentView, false);
        }
        RootViewController.removeIndicator();
        GlUtils.logDebug("indicatorDel================addViewIn2");
    }

    /**
     * Runs on a new thread and calls MainView.prepareResume when the current screen is a MainView
     * and not a LoadingView.
     */
    public void startBackgroundTask() {
        Thread thread = new Thread(new ToggleAnimationListener(this));
        thread.start();
    }
    private class ToggleAnimationListener implements Runnable {
        public ToggleAnimationListener(RootViewController rootVC) {
        }

        @Override
        public void run() {
            if(!(currentView instanceof LoadingView)){
                if(currentView instanceof MainView){
                    MainView mv = (MainView) currentView;
                    mv.prepareResume();
                }
            }
        }
    }

    @Override
    public void hideItem(BaseLayout newView) {
        // The fade path: removeItem with fadeIn set.
        removeItem(newView, true);
    }

    @Override
    public void removeItem(BaseLayout newView, boolean fadeIn) {
            // Pushes the current screen, not the new one, so reuseView can restore it later;
            // currentView must be non-null here. The old screen is detached in addViewSwap but
            // never released on this path.
            this.pendingView = newView;
            viewStack.add(currentView);
            viewSwitching = true;
            currentView.setEnabled(false);

            if (fadeIn) {
                Animation fade = fadeIn();
                AnimationListener listener = new ResumeAnimationListener(this, fadeIn);
                fade.setAnimationListener(listener);
            } else {
                this.addViewSwap(fadeIn);
            }

    }


    @Override
    public void showItem(BaseLayout newView) {
        // The fade path: addItemAnimated with fadeOut set, which ends in a full switchView.
        addItemAnimated(newView, true);
    }

    @Override
    public void addItem(BaseLayout view) {
        // Fade path of updateItem; it acts only when view is the current screen.
        updateItem(view, true);
    }

    @Override
    public void updateItem(BaseLayout view, boolean fadeIn) {
        // Calls for any view other than the current screen are ignored. Otherwise the current
        // screen is discarded and the top of viewStack comes back, with or without the fade.
        if(this.currentView == view){
            viewSwitching = true;
            currentView.setEnabled(false);
            if (fadeIn) {
                Animation fade = fadeIn();
                AnimationListener listener = new ShowAnimationListener(this);
                fade.setAnimationListener(listener);
            } else {
                this.reuseView(false);
            }
        }
    }
    
    
    @Override
    public void addItemAnimated(BaseLayout newView, boolean fadeOut) {
        // Each call adds one spinner count and pushes the new screen. With a fade and a current
        // screen it fades in first; with a fade and no screen it goes straight to
        // switchView(true), fading out from black; without a fade it switches at once.
        viewSwitching = true;
        if (currentView != null) {
            currentView.setEnabled(false);
        }
        GlUtils.logDebug("indicatorAdd================changeView");
        RootViewController.addIndicator();

        this.pendingView = newView;
        viewStack.add(this.pendingView);
        if (fadeOut) {
            if (currentView != null) {
                Animation fade = fadeIn();
                AnimationListener listener = new DismissAnimationListener(this);
                fade.setAnimationListener(listener);
            } else {
                this.switchView(true);
            }
        } else {

            this.switchView(false);
        }
    }

    /**
     * Ends a reuse without a fade: it clears the switching flag, re-enables the restored screen
     * and makes the cover INVISIBLE.
     */
    final void finishViewReuse() {
        viewSwitching = false;
        if (currentView != null) {
            currentView.setEnabled(true);
        }
        if(fadeView!=null){
            fadeView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Example: with A shown, removeItem(B) leaves the stack [A] and B current. updateItem(B, true)
     * then fades in, and reuseView releases B, pops A back in at index 0 and fades out. With an
     * empty stack currentView ends null and the switch is left unfinished.
     */
    final void reuseView(boolean fadeOut) {
        if (currentView != null) {
            this.rootLayout.removeView(currentView);
            currentView.release();
        }
        
        currentView = null;
        
        
        if(this.viewStack!=null){
            int sz = this.viewStack.size();
            if(sz>0){
                currentView = this.viewStack.get(sz-1);
            }
        }
        
        if (currentView != null) { 
            GlUtils.logInfo("DEBUG", "REUSE VIEW : " + currentView.getClass().getName()); 
            // Any exception from re-adding or activating the screen is discarded, and the fade or
            // finish below still runs.
            try{
                currentView.setEnabled(false);
                currentView.setVisibility(View.VISIBLE);
                this.rootLayout.addView(currentView,0);
                // Removed after being re-added, so the stack keeps only screens below the one on
                // display.
                this.viewStack.remove(currentView);
                currentView.setActive(true);
            }catch(Exception e){
            }
            if(fadeOut){                
                fadeOut().setAnimationListener(new AnimationEndListener(this));
            }else{
                this.finishViewReuse();
            }
        }
    }


    /**
     * The old screen is hidden and detached but not released, because removeItem left it on
     * viewStack for reuse. A true flag fades the cover out and finishes in ResetAnimationListener;
     * a false flag finishes at once.
     */
    final void addViewSwap(boolean setListener) {
        if (currentView != null) {
            currentView.setVisibility(View.INVISIBLE);
            this.rootLayout.removeView(currentView);
        } 
        currentView = this.pendingView;
        if(currentView!=null){
            GlUtils.logInfo(TAG, "ADD VIEW => " + currentView.getClass().getName());
            initializeSubView(currentView, false);
            if (setListener) {
                fadeOut().setAnimationListener(new ResetAnimationListener(this));
            } else {
                finishViewChangeHidden();
            }
        }
    }

    /**
     * Ends addViewSwap's fade-out through finishViewChangeHidden, without touching the spinner
     * count.
     */
    private class ResetAnimationListener implements AnimationListener {
        public ResetAnimationListener(RootViewController rootVC) {
        }

        public void onAnimationEnd(Animation animation) {
            RootViewController.this.finishViewChangeHidden();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * Registered only on fadeView and the spinner overlay; returning true consumes every touch
     * that reaches them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * canGoBack, canUndo and isAnimating answer only from the runtime type of the current screen.
     */
    @Override
    public boolean canGoBack() {
        return (currentView instanceof MainView);
    }

    @Override
    public boolean canUndo() {
        return (currentView instanceof DataScreen);
    }

    @Override
    public boolean isAnimating() {
        return (currentView instanceof LoadingView);
    }

    /**
     * A LoadingView shows its patch step and a DataScreen refreshes; any other screen is left
     * untouched.
     */
    public void resumeCurrentView() {
        if(this.currentView instanceof LoadingView) {
            LoadingView ael  = (LoadingView) this.currentView;
            ael.showPatch();
        }
        else if(this.currentView instanceof DataScreen) {
            DataScreen ds = (DataScreen) this.currentView;
            ds.refresh();
        }
    }
    /**
     * The purchase listener passed to the billing result handler; it receives a nonzero error id
     * with the "alert_title_network" key and is cleared after every purchase result.
     */
    private PurchaseListener pendingRequest = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes that BillingManager recognises are handled here; all others go to the
        // default handling.
        if(BillingManager.getInstance().isPurchaseRequest(requestCode))
        {
            int jarsErrorid = BillingManager.getInstance().handleActivityResult(this, requestCode, resultCode, data, this.pendingRequest);
            if( jarsErrorid != 0)
            {
                this.pendingRequest.onPurchaseResult(jarsErrorid, "alert_title_network");
            }
            GlUtils.logInfo(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + jarsErrorid);
            this.pendingRequest = null;
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Any exception while loading or looking up achievement.csv yields null, so onResult then does
     * nothing.
     */
    private String[] loadAchievement(String key) {
        String[] ret = null;
        try {
            ret = CsvLoader.loadMap("achievement.csv").get(key);
        } catch (Exception err) {
        }
        return ret;
    }


    /**
     * Dialog 1 is not removed before showing, so after the first call the cached dialog and its
     * message are shown again.
     */
    public void showCloseDialog() {
        Bundle args = new Bundle();
        args.putString("message", StringTable.translate("root_view_dialog_close"));
        this.showDialog(1, args);
    }

    
    public BackKeyHandler getTouchHandler() {
        return this.touchHandler;
    }

    public static Rect getScreenRect() {
        return RootViewController.screenRect;
    }

    /**
     * The translated "android_blacklist" string is split on '|', so "a.b|c.d" becomes ["a.b",
     * "c.d"]; a null or empty string falls back to the built-in list. The intent is reused and its
     * extra overwritten, and each startService call delivers it again to the running service.
     */
    public void startGameSafeService() {
        if(serviceIntent == null) {
            serviceIntent = new Intent(this, GameSafeService.class);
        }
        String bList = StringTable.translate("android_blacklist");
        String[] blackList = RootViewController.blacklistPackages;
        if (bList != null && !bList.isEmpty()) {
            blackList = bList.split("\\|");
        }
        serviceIntent.putExtra("blacklist", blackList);
        startService(serviceIntent);
    }


    public static String getExternalPath() {
        return externalPath;
    }

    public static void setExternalPath(String path) {
        externalPath = path;
    }

    private final static byte[] encodedKeys = new byte[20];

    /**
     * The default list sent to GameSafeService when no translated list is available.
     */
    private static final String[] blacklistPackages = new String[]{
            "cn.mc1.sq",
            "com.www.gamespeeder",
            "com.google.android.kkk",
            "idv.aqua.bulldog",
            "com.muzhiwan.gamehelper",
            "com.gmd.speedtime",
            "com.muzhiwan.installer",
            "org.sbtools.gamehack",
            "pj.ishuaji.cheat",
            "org.sbtools.master",
            "net.aisence.Touchelper",
            "com.huluxia.gametools",
            "com.scriptelf.ttaxchelper",
            "com.scriptelf"
    };

    private static int counter = 0;

    /**
     * Runs addIndicatorNow on the UI thread for callers off the main thread.
     */
    private static class RootViewRunnable implements Runnable {
        RootViewRunnable() {
        }

        public void run() {
            RootViewController.addIndicatorNow();
        }
    }

    /**
     * Runs removeIndicatorNow on the UI thread for callers off the main thread.
     */
    private static class ReleaseRunnable implements Runnable {
        ReleaseRunnable() {
        }

        public void run() {
            RootViewController.removeIndicatorNow();
        }
    }


    /**
     * Sets a one-shot flag that makes the next shouldDestroyApp call return false once, provided
     * it gets past the hunt-screen checks.
     */
    public void setSkipStopCheck(boolean flag) {
        this.skipStopCheck = flag;
    }

    private boolean skipStopCheck = false;
    
    /**
     * Inserts at index 0 so fadeView, the spinner and overlays stay above the screen. Every caller
     * here passes false, so the new screen starts disabled until a finish step enables it.
     */
    private void initializeSubView(final BaseLayout newView, boolean updateOnly) {
        if (newView != null && this.rootLayout != null) {
            newView.logOnCreate();
            newView.setEnabled(updateOnly);
            this.rootLayout.addView(newView,0);
            newView.setActive(true);
            GlUtils.logInfo(TAG, "initializeSubView");
        } else {
            GlUtils.logDebugTagged(TAG, "initializeSubViewError.");
        }
    }


    @Override
    public void onLowMemory() {
        // Sends destroy to the lifecycle listeners while the activity itself keeps running.
        LifeCycleDispatcher.getInstance().dispatchDestroy();
        super.onLowMemory();
    }


    /**
     * Set false in onResume and true in onPause.
     */
    public boolean isPaused() {
        return paused;
    }
    public void setPaused(boolean flag) {
        this.paused = flag;
    }
}
