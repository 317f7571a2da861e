/*
 * Builds and drives the GL surface for a hunt map. The static factory reads the area's CSV row,
 * sets HuntTarget's static tuning, and wires a HuntRenderer, a UiEffectLayout and a touch overlay
 * together. Callbacks from the renderer and effect layer either start a thread running a posting
 * task or hand a task to queueEvent, so the view does little work itself. Touches are copied into
 * pendingEvents under eventLock and drained by a queued flush task. release drops the view's
 * references and recycles queued events, leaving most fields null.
 */
package jp.co.bellatix.hunt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossResponse;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.battle.result.PressableButton;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.gl.BasicGLSurfaceView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
class HuntView extends BasicGLSurfaceView implements Recyclable, EffectListener, HuntEventListener {
    UiEffectLayout contentView;
    HuntRenderer model;
    private OverlayTouchView touchOverlay;
    private CardSelection callback;
    WorldBossResultScreen effectLayer;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * view, so tasks posted through it, such as BgmPlayTask, run there.
     */
    Handler handler = new Handler();
    /**
     * Copies of touch events waiting for PendingEventsFlushTask; additions are guarded by
     * eventLock, and release recycles whatever is still queued.
     */
    ArrayList<MotionEvent> pendingEvents = new ArrayList<MotionEvent>();
    final Object eventLock = new Object();
    /**
     * While null, onResultFinished returns without doing anything.
     */
    BattleActionListener resultListener = null;

    /**
     * Reads the hunt_area.csv row keyed by targetId in decimal; the row needs at least 19 columns
     * with numbers where they are parsed, or indexing or parsing throws before any view exists.
     * HuntTarget's settings are static, so each call replaces those of the previous hunt.
     */
    public static HuntView create(Context context, int targetId, int mode, boolean friendListExists, List<HuntTargetResponse.HuntTarget> list, HuntTargetResponse.HuntTarget huntTarget, int stage) {
        LayoutBuilder ui = new LayoutBuilder("i_hunt_area.csv");
        Rect renderRegion = ui.getRect("hunt_map");
        float scaleY = ui.getScaledFloat("hunt_map");
        String[] huntArea = CsvLoader.loadMap("hunt_area.csv").get(GlUtils.formatLocalized("%d", targetId));
        String areaTexture = huntArea[2];
        float tileWidth = Float.parseFloat(huntArea[3]);
        float tileHeight = Float.parseFloat(huntArea[4]);
        int tilesX = Integer.parseInt(huntArea[5]);
        int tilesY = Integer.parseInt(huntArea[6]);
        String textId = huntArea[7];
        int column17 = Integer.parseInt(huntArea[17]);
        int column18 = Integer.parseInt(huntArea[18]);
        GlUtils.logInfo("TARGET", "敵の移動速度=" + Float.parseFloat(huntArea[8]));
        GlUtils.logInfo("TARGET", "敵のダッシュの移動速度=" + Float.parseFloat(huntArea[9]));
        GlUtils.logInfo("TARGET", "一撃必殺=" + Float.parseFloat(huntArea[10]));
        HuntTarget.setSpeedScale(Float.parseFloat(huntArea[8]) / 2.2f);
        HuntTarget.setMoveScale(Float.parseFloat(huntArea[9]) / 2.2f);
        HuntTarget.setEscapeTime((int) ((Integer.parseInt(huntArea[10]) * 2.0f)));
        if (mode == 0) {
            HuntTarget.setRespawnRange(1800, 600, 1500);
        } else {
            HuntTarget.setRespawnRange(2400, 1200, 2400);
        }
        // Mode 0 takes its three respawn values from columns 11 to 13 and any other mode from
        // columns 14 to 16, each doubled and truncated, so 900 becomes 1800.
        if (mode == 0) {
            HuntTarget.setRespawnRange((int) (Integer.parseInt(huntArea[11]) * 2.0f), (int) (Integer.parseInt(huntArea[12]) * 2.0f), (int) (Integer.parseInt(huntArea[13]) * 2.0f));
        } else {
            HuntTarget.setRespawnRange((int) (Integer.parseInt(huntArea[14]) * 2.0f), (int) (Integer.parseInt(huntArea[15]) * 2.0f), (int) (Integer.parseInt(huntArea[16]) * 2.0f));
        }
        HuntTarget.setSlowMotion(false);
        HuntTarget.setSkipAnimation(false);
        // map size is truncated to whole pixels before the per-tile size is derived from it
        float mapWidth = (int) (tileWidth * scaleY);
        float mapHeight = (int) (tileHeight * scaleY);
        // With tileWidth 1000.0, scaleY 0.75 and tilesX 4, mapWidth is 750 and each tile is 750 /
        // 4 = 187.5, passed as 187.
        HuntRenderer huntRenderer = new HuntRenderer(
                context, ui, targetId, column17, column18, stage, mode, scaleY, areaTexture,
                (int) mapWidth, (int) mapHeight, renderRegion.width(), renderRegion.height(),
                (int) (mapWidth / tilesX), (int) (mapHeight / tilesY),
                friendListExists, list, huntTarget
        );
        // The order matters: the view needs the renderer, the layout needs the view, and
        // touchOverlay exists only after the constructor has run, so it is added to contentView
        // last.
        HuntView result = new HuntView(context, huntRenderer);
        result.contentView = new UiEffectLayout(context, textId, result, column18);
        huntRenderer.setEventListener(result);
        result.contentView.addView(result.touchOverlay);
        return result;
    }

    private HuntView(Context context, HuntRenderer huntRenderer) {
        super(context, huntRenderer);
        model = huntRenderer;
        touchOverlay = new OverlayTouchView(this, context);
    }

    @Override
    public synchronized void release() {
        resultListener = null;
        if(contentView!=null){
            contentView.release();
        }
        contentView = null;
        super.release();
        handler = null;
        touchOverlay = null;
        model = null;
        for(MotionEvent me: pendingEvents) me.recycle();
        pendingEvents = null;
    }

    @Override
    public boolean isManaged() {
        return false;
    }

    @Override
    public void onStart() {
        // Starting BGM goes through a new thread that only posts back to handler, so the music and
        // the background fade run on the handler's thread.
        new Thread(new BgmScheduler(this)).start();
    }

    @Override
    public void onEvent(CardSelection selection) {
        // Stored before the thread starts, so getCallback already returns this selection while the
        // task runs.
        callback = selection;
        new Thread(new ReloadPostTask(this)).start();
    }

    @Override
    public void onName(String name) {
        new Thread(new PaymentPostTask(this, name)).start();
    }

    @Override
    public void onStep(int step) {
        new Thread(new HuntActionPostTask(this, step)).start();
    }

    @Override
    public void onEffectFinished() {
        contentView.removeView(touchOverlay);
        scheduleUpdate();
    }

    @Override
    public void onResultFinished() {
        if (resultListener == null) {
            return;
        }
        resultListener.onPrepare();
    }

    public void postMessage(String message) {
        queueEvent(new MessageTask(this, message));
    }

    public CardSelection getCallback() {
        return callback;
    }

    public View getContentView() {
        return contentView;
    }

    public void queueRefresh() {
        queueEvent(new ResumeTask(this));
    }

    private void scheduleUpdate() {
        queueEvent(new PauseTask(this));
    }

    void enqueueTouch(MotionEvent me) {
        synchronized (this.eventLock) {
            // The event is copied because Android may recycle the caller's MotionEvent after
            // dispatch; copies still queued at release are recycled there.
            pendingEvents.add(MotionEvent.obtain(me));
        }
        queueEvent(new PendingEventsFlushTask(this));
    }

    public void setResultListener(BattleActionListener listener) {
        this.resultListener = listener;
    }

    public void onHuntResult(HandlerTimer timer, OnCompleteListener listener, LayoutBuilder layoutBuilder, HuntResultWorldBossResponse huntResultWorldBossResponse, Playable playable) {
        // The Throwable records the caller's stack at this moment and travels with the queued
        // task.
        Throwable currentTrace = new Throwable();
        queueEvent(new HuntEndEffectTask(this, timer, playable, listener, layoutBuilder, huntResultWorldBossResponse, currentTrace));
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch is consumed; it reaches only the hunt_end_effect_view, which must be a
        // PressableButton or the cast throws.
        BaseGLView target = getGLRenderer().getView("hunt_end_effect_view");
        if (target != null) {
            PressableButton view = (PressableButton) target;
            view.handleTouch(me);
        }
        return true;
    }

    public void onLoadComplete(HandlerTimer timer) {
        Throwable currentTrace = new Throwable();
        queueEvent(new FriendEndEffectTask(this, timer, currentTrace));
    }
}
