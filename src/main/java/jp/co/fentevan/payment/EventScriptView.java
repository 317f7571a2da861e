/*
 * Runs scripted scenes as an overlay: each script is a CSV table with one command per row and the
 * command name in the first column. runScript steps through scriptLines from lineIndex while
 * eventMode is 1. It carries out immediate commands such as variables, jumps, sound and animations
 * on the spot. Commands that need time or outside input switch eventMode to a waiting state, which
 * ends the loop. Callbacks then call resumeScript: buttons, timers, media completion, modal
 * delegates, server responses from GameConnection, the battle view's state listener and the
 * tutorial hooks. The trigger methods choose a script from event.csv by variable conditions, and
 * $EXIT tears the scene down through resetEvent.
 */
package jp.co.fentevan.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.BattleResultResponse;
import com.valvirio.guardiancross.lib.Android.model.BattleStartResponse;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FetchBonusResponse;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.battle.BattleView2;
import com.valvirio.guardiancross.lib.battle.StateListener;
import com.valvirio.guardiancross.lib.cardcombine.CardDeckView;
import com.valvirio.guardiancross.lib.cardcombine.CombineSceneView;
import com.valvirio.guardiancross.lib.effect.overlay.ItemGetView;
import com.valvirio.guardiancross.lib.effect.overlay.MainAreaView;
import com.valvirio.guardiancross.lib.effect.overlay.MapIntroView;
import com.valvirio.guardiancross.lib.effect.overlay.MissionCompView;
import com.valvirio.guardiancross.lib.effect.overlay.EffectSparkView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.hunt.ContainerView;
import com.valvirio.guardiancross.lib.invite.MainMapView;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceCache;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bellatix.hunt.WorldBossHuntView;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.log.VideoErrorListener;
import jp.co.bellatix.log.VideoSurfaceView;

/**
 * A lazily created shared instance acts as the scene player, its own callback receiver for media,
 * modals, buttons, overlay effects and battle state, and the ResultListener of its GameConnection.
 */
public class EventScriptView
	extends FrameLayout
	implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
				StateListener, OnCompleteListener, ModalViewDelegate, ButtonDelegate, com.valvirio.guardiancross.lib.ability.ResultListener
{
	/**
	 * Set by getInstance on first use and put back to null by destroyInstance, so the next
	 * getInstance builds a fresh view.
	 */
	private static EventScriptView instance = null;
	private static final String TAG = EventScriptView.class.getSimpleName();
	public static final String logTag = TAG;
	
	/**
	 * 0 means no event is running and 1 means runScript keeps executing lines. The constants below
	 * name the waiting states that end the loop until some callback calls resumeScript.
	 */
	private int eventMode;
	private static final int eventWait = 2;
	private static final int eventMessage = 3;
	private static final int eventMovie = 4;
	private static final int eventBattle = 5;
	private static final int eventModal = 6;
	private static final int eventAwaitBox = 7;
	private static final int eventTutorialWait = 8;
	private static final int eventTutorialButton = 9;
	private static final int eventTutorialJump = 10;
	
	/**
	 * Parent of every scene view added in startEvent. It is disabled outside events and while the
	 * script waits on a battle or tutorial step.
	 */
	private ImageSubView rootLayer;
	/**
	 * Holds the images added by $ILADD.
	 */
	private ImageSubView itemLayer;
	/**
	 * Full-screen color layer animated by the $SC2 fade and flash commands.
	 */
	ImageSubView flashView;
	/**
	 * Full-screen color layer used by $SCFADEIN, $SCFADEOUT and $SCBG, and whose width scales
	 * $WNDSHAKE.
	 */
	private ImageSubView fadeView;

	private MainAreaView mapNameEffect;
	private MapIntroView completeEffect;
	private EffectSparkView missionStartEffect;
	private MissionCompView missionCompEffect;
	private ItemGetView itemGetEffect;
	
	
	/**
	 * Rows of the running script, replaced by startScript and $SJUMP. lineIndex is the row
	 * runScript executes next, and labels are looked up by findLineIndex against column 0.
	 */
	private ArrayList<String[]> scriptLines;
	private int lineIndex;
	
	/**
	 * Keyed by layout name, so $ILADD creates each image once and $ILDEL and $ILANIMATION can find
	 * it later.
	 */
	private HashMap<String, View> itemViews;
	
	private TextView messageView;
	private MessageWindow messageWindow; 
	
	
	/**
	 * Only slots 1 and 2 are filled. The position column of $BSIN, $BSFADE and $BSOUT is used
	 * directly as the index, so scripts must give 1 or 2.
	 */
	ImageSubView characterViews[] = new ImageSubView[3];
	/**
	 * Built from the layout margins of each character view; moveTo reads only left and top to put
	 * a character back at its home position before animating.
	 */
	private Rect characterRects[] = new Rect[3];
	
	/**
	 * Covers the whole screen and is shown only while a $WNDMSG line waits, so any tap reaches
	 * onButtonClicked.
	 */
	private ImageButtonView advanceButton;
	private ImageButtonView skipButton;
	
	private ModalView modalView;
	
	/**
	 * Created fresh in startEvent with this view as callback. Its replies reach onSuccess and
	 * onFailure, which dispatch on requestCode.
	 */
	private GameConnection battleSession;
	/**
	 * Filled in three steps: $BTSTART gives the IDs and the win and loss labels, onBattleStarted
	 * adds the server data, and onBattleFinished and startBattleEvent read it.
	 */
	private com.valvirio.guardiancross.lib.Android.model.BattleDescription battleDescription;
	private HandlerTimer timer;
	
	
	VideoSurfaceView movieView;
	
	/**
	 * Delay for the eventWait and eventTutorialWait timers, set by $WAIT or $TUTWAIT and reset to
	 * 1000 at the start of each runScript pass.
	 */
	private long waitMillis = 0;
	
	/**
	 * Set by $TUTFLAG. It makes $BTSTART wait in eventAwaitBox and lets onBattleFinished resume
	 * the script at once instead of waiting for onStateChanged.
	 */
	public boolean tutorialMode = false;
	public String tutorialEvent;
	/**
	 * While true, resumeScript sets eventMode to 1 but schedules no timer. $TUTBUTTON sets it, and
	 * resumeFromTutorial or setTutorialWait clear it.
	 */
	private boolean tutorialWaiting = false;

	/**
	 * Receives $TUTSET messages when it is one of the four view types checked there.
	 */
	private Object tutorialTarget;
	/**
	 * onTouchEvent returns true, taking the touch, only while this is false.
	 */
	public boolean inputBlocked = true;
	
	public MainMapView mapListener;
	/**
	 * Receives the $EXIT value when a script ends. When it is null, the end of a script may
	 * instead start the next default event.
	 */
	private ResultListener delegate;
	
	private boolean loaded;
	/**
	 * When set, $SCEFFECT hands most effects to this callback instead of building overlay views
	 * here.
	 */
	private RequestCallback effectListener = null;
	
	public boolean autoAdvance = false;

	/**
	 * Private because instances come only from getInstance.
	 */
	private EventScriptView(Context context)
	{
		super(context);
		
		// Sizes the view to the visible rect from RootViewController and copies its four
		// coordinates into the margins.
		Rect visibleRect = RootViewController.getVisibleRect();
		final LayoutParams lp = new LayoutParams(visibleRect.width(), visibleRect.height());
		lp.gravity = Gravity.LEFT;
		lp.setMargins(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
		
		setLayoutParams(lp);
		
		rootLayer = new ImageSubView(context);
		// Starts disabled; startEvent enables it when a script runs.
		rootLayer.setEnabled(false);
		rootLayer.setRect(new Rect(0, 0, visibleRect.width(), visibleRect.height()));
		
		eventMode = 0;
		
		addView(rootLayer);
		
		loadResources();
	}

	public void setDelegate(ResultListener delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * loaded stays false when layout loading or view building throws, which makes getInstance
	 * retry on its next call; the exception itself is dropped.
	 */
	private void loadResources()
	{
		try
		{
			LayoutBuilder layout = new LayoutBuilder("i_event.csv");
			buildViews();
			loaded = true;
		}
		catch (Exception e)
		{
		}
	}
	
	private boolean isLoaded()
	{
		return loaded;
	}
	
	public void setEventScriptEffectListener(RequestCallback _listener)
	{
		effectListener = _listener;
	}

	/**
	 * Creates the instance on first call using the application context. On later calls it retries
	 * loadResources until the views have been built successfully.
	 */
	public static EventScriptView getInstance()
	{
		if (instance == null)
		{
			instance = new EventScriptView(RootViewController.getAppContext());
		}
		else if (!instance.isLoaded())
		{
			// CSVファイル不備で読み込めなかった場合は、読み込み処理を再実行する
			instance.loadResources();
		}
		
		return instance;
	}
	
	public static boolean hasInstance()
	{
		if (instance == null)
		{
			return false;
		}
		return true;
	}
		
	/**
	 * Any load exception becomes null, which both trigger methods treat as having no events.
	 */
	private static ArrayList<String[]> getEventCSV()
	{
		ArrayList<String[]> script = null;
		try
		{
			script = CsvLoader.loadCsv("event.csv");
		}
		catch (Exception e)
		{
			script = null;
		}
		return script;
	}
	
	/**
	 * Builds the scene views from the i_event.csv layout but adds none of them to rootLayer;
	 * startEvent does that. fadeView and flashView start with alpha 0, and the character views
	 * start invisible.
	 */
	private void buildViews()
	{
		LayoutBuilder layout = new LayoutBuilder("i_event.csv");
		Rect screenRect = RootViewController.getScreenRect();
		
		itemLayer = new ImageSubView(getContext()).withRect(screenRect);
		itemLayer.setEnabled(false);
		
		// てきしますみかた　の画像のレイアウト
		characterViews[1] = (ImageSubView) layout.createView("char1");
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) characterViews[1].getLayoutParams();
		// Stores the margins as the home position that $BSIN and $BSOUT move the character back
		// to.
		characterRects[1] = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		
		characterViews[2] = (ImageSubView) layout.createView("char2");
		lp = (FrameLayout.LayoutParams) characterViews[2].getLayoutParams();
		characterRects[2] = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		
		characterViews[1].setVisibility(View.INVISIBLE);
		characterViews[2].setVisibility(View.INVISIBLE);
		
		messageView = (TextView) layout.createView("sc_label");
		messageView.setGravity(Gravity.CENTER);
		
		itemViews = null;
		itemViews = new HashMap<String, View>();
		
		skipButton = (ImageButtonView) layout.createView("skip");
		skipButton.delegate = this;
		skipButton.setVisibility(View.INVISIBLE);
		
		fadeView = new ImageSubView(getContext()).withRect(screenRect);
		fadeView.setEnabled(false);
		fadeView.setAlpha(0);

		flashView = new ImageSubView(getContext()).withRect(screenRect);
		flashView.setEnabled(false);
		flashView.setAlpha(0);
		
		// The advance button spans the screen rect so any tap on the scene counts as an advance.
		advanceButton = new ImageButtonView(getContext()).withFrame(screenRect);
		advanceButton.delegate = this;
		advanceButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * resetEvent must run before releaseViews. resetEvent calls rootLayer.setEnabled and reads the
	 * views that releaseViews sets to null.
	 */
	public static void destroyInstance()
	{
		if (instance != null)
		{
			instance.resetEvent();
			instance.releaseViews();
			instance = null;
		}
	}
	
	/**
	 * Detaches and drops every view, destroys the message window and releases any movie. The
	 * session's callback is cleared before the session is dropped.
	 */
	private void releaseViews()
	{
		GlUtils.logInfo("TEST01", GlUtils.formatLocalized("dealloc = %s", this.getClass().getName()));
		
		rootLayer.removeAllViews();
		rootLayer = null;
		
		if (messageWindow != null)
		{
			messageWindow.destroy();
			messageWindow = null;
		}
		
		fadeView = null;
		itemLayer = null;
		characterViews[1] = null;
		characterViews[2] = null;
		messageView = null;
		itemViews = null;
		flashView = null;
		advanceButton = null;
		modalView = null;
		skipButton = null;
		
		if (movieView != null)
		{
			movieView.release();
			movieView = null;
		}
		
		scriptLines = null;
		tutorialEvent = null;
		if (battleSession != null)
		{
			battleSession.callback = null;
			battleSession = null;
		}
	}
	
	/**
	 * Waiting states count as running too, so the trigger methods start nothing while a script is
	 * paused.
	 */
	public boolean isEventMode()
	{
		return eventMode != 0;
	}
	
	/**
	 * Each of the three modal callbacks reacts only to the modal this view opened. modalView is
	 * cleared first, so a second callback from the same modal does not resume the script twice.
	 */
	@Override
	public void onConfirmed(View v)
	{
		if (modalView == v)
		{
			modalView = null;
			resumeScript();
		}
	}
	
	@Override
	public void onModalClosed(View v)
	{
		if (modalView == v)
		{
			modalView = null;
			resumeScript();
		}
	}
	
	@Override
	public void onDismissed(View v)
	{
		if (modalView == v)
		{
			modalView = null;
			resumeScript();
		}
	}
	
	/**
	 * Called by the BattleView2 built in startBattleEvent, after onBattleFinished has already
	 * moved lineIndex to the win or loss label. It re-enables input, counts a clear in GAQuestWin
	 * and resumes from that label.
	 */
	@Override
	public void onStateChanged(boolean gameCleared)
	{// マップで選択したボス戦終了後ここに来る形
		inputBlocked = false;
		rootLayer.setEnabled(true);
		if (gameCleared)
		{
			GameDataManager.getInstance().addToVariable("GAQuestWin", 1);
		}
		
		resumeScript();
	}

	/**
	 * 101 is handled as a battle start reply, which leads to a result request. 102 builds the
	 * battle view, 103 applies a box reward and 104 adds a bonus unless ret is 1031 or 1032. Codes
	 * 10, 91 and 93 are ignored, and any other code resumes the script. For 101 to 104, a reply
	 * that is not a success, or one that arrives after the session has been dropped, resumes
	 * nothing.
	 */
	@Override
	public void onSuccess(GameConnection sender)
	{
		switch (sender.requestCode)
		{
			case 101:
			{
				if (sender.isSuccess() && battleSession != null)
				{
					onBattleStarted();
				}
			}
			break;
			
			case 102:
			{
				if (sender.isSuccess() && battleSession != null)
				{
					onBattleFinished();
				}
			}
			break;
			
			case 103:
			{
				if (sender.isSuccess() && battleSession != null)
				{
					applyBoxReward((FetchBonusResponse) sender.response);
				}
			}
			break;
			
			case 104:
			{// 報酬の追加
				if (sender.response.ret != 1032
						&& sender.response.ret != 1031
						&& sender.isSuccess() && battleSession != null)
				{
					applyBonusReward((FetchBonusResponse) sender.response);
				}
			}
			break;
			
			case 10:
			case 91:
			case 93:
			break;
			
			default:
				resumeScript();
			break;
		}
	}

	/**
	 * Ignores codes 10, 91 and 93. For other codes it resumes the script only while a session
	 * exists and ret is not 1003, so a 1003 failure leaves the script in its waiting state.
	 */
	@Override
	public void onFailure(GameConnection sender)
	{
		switch (sender.requestCode)
		{
			case 10:
			case 91:
			case 93:
			break;
			
			default:
			{
				if (battleSession != null &&
						sender.response.ret != 1003)
				{
					resumeScript();
				}
			}
		}
	}
	
	public void setTutorialTarget(Object target)
	{
		tutorialTarget = target;
	}
	
	/**
	 * Clears tutorialWaiting before calling resumeScript, because resumeScript schedules no timer
	 * while the flag is set. It also clears the active button key set by $TUTBUTTON.
	 */
	public void resumeFromTutorial()
	{
		rootLayer.setEnabled(true);
		skipButton.setVisibility(View.VISIBLE);
		
		tutorialWaiting = false;
		inputBlocked = false;
		ImageButtonView.setActiveKey((String) null);
		
		resumeScript();
	}
	
	/**
	 * Only the name stored by $TUTEVENT ends the eventTutorialJump wait; any other name is ignored
	 * and the script stays paused.
	 */
	public void finishTutorialEvent(String tutorialEvent)
	{
		if (this.tutorialEvent != null && this.tutorialEvent.equals(tutorialEvent))
		{
			this.tutorialEvent = null;
			
			rootLayer.setEnabled(true);
			skipButton.setVisibility(View.VISIBLE);
			ImageButtonView.setActiveKey((String) null);
			resumeScript();
		}
	}
	
	/**
	 * Replaces the current script and starts it from its first row through startEvent.
	 */
	public void startScript(String fileName)
	{
		GlUtils.logInfo("SCRIPT", GlUtils.formatLocalized("[startWithScriptName] scriptName:%s", fileName));
		scriptLines = null;
		scriptLines = CsvLoader.loadCsv(fileName);
		startEvent();
	}
	
	/**
	 * A row of event.csv gives the script file in column 0, then triples of variable, operator
	 * (==, <=, >= or !=) and integer value; an empty variable ends the list. With switchName set,
	 * only triples for that variable are checked. A row matches when at least one triple was
	 * checked and none failed. For example, with Flag=1 and Lv=3, the triples Flag == 1 and Lv >=
	 * 5 fail on the second one. With switchName "Flag", only the first triple is checked, and the
	 * row matches and starts.
	 */
	private boolean checkConditionsAndStart(String[] s, String switchName)
	{
		boolean matchedScript = false;
		// Rows whose first column begins with // are skipped as comments.
		boolean isComment = s[0].startsWith("//");
		if (!isComment)
		{
			final int len = s.length;
			for (int i = 1; i < len; i += 3)
			{
				String symbol = s[i];
				if (symbol.length() <= 0)
				{
					break;
				}
				
				if (switchName == null || switchName.equals(symbol))
				{
					String condition = s[i + 1];
					int value = Integer.parseInt(s[i + 2]);
					int scriptIndex = GameDataManager.getInstance().getIntVariable(symbol);

					// An operator outside the four listed counts as a failed condition.
					if (!((condition.equals("==") && scriptIndex == value) ||
						   	(condition.equals("<=") && scriptIndex <= value) ||
							(condition.equals(">=") && scriptIndex >= value) ||
							(condition.equals("!=") && scriptIndex != value)))
					{
						matchedScript = false;
						break;
					}
					matchedScript = true;
				}
			}
		}
		if (matchedScript)
		{
			startScript(s[0]);
		}
		return matchedScript;
	}

	/**
	 * Skips row 0 of event.csv as a header and starts the first row whose conditions on switchName
	 * match. It returns false without searching while another event is running.
	 */
	public boolean startEventForTrigger(String switchName)
	{
		boolean matchedScript = false;
		if (isEventMode()) return matchedScript;
		
		final ArrayList<String[]> script = getEventCSV();
		if (script != null)
		{
			final int len = script.size();

			for (int i = 1; i < len; i++)
			{
				String[] s = script.get(i);
				if ((matchedScript = checkConditionsAndStart(s, switchName)))
				{
					break;
				}
			}
		}
		
		return matchedScript;
	}
	
	/**
	 * Same search as startEventForTrigger, but every condition in a row is checked.
	 */
	public boolean tryStartDefaultEvent()
	{
		boolean matchedScript = false;
		if (isEventMode()) return matchedScript;
		
		final ArrayList<String[]> script = getEventCSV();
		if (script == null) return matchedScript;
		final int len = script.size();
		
		for (int i = 1; i < len; i++)
		{
			String[] s = script.get(i);
			if ((matchedScript = checkConditionsAndStart(s, null)))
			{
				break;
			}
		}
		
		return matchedScript;
	}
	
	/**
	 * Interprets rows until a command changes eventMode away from 1, then sets up the skip button
	 * and timer for the state it stopped in. It returns at once, changing nothing, when no script
	 * is loaded.
	 */
	final void runScript()
	{
		GlUtils.logInfo(TAG, "decodeScript");
		
		String exitValue = null;
		waitMillis = 1000;
		
		if (scriptLines == null)
		{
			return;
		}
		
		eventMode = 1;
		rootLayer.setEnabled(true);
		ImageButtonView.setStaticEnabled(true);
		
		// Removes any modal left over from a previous $SYSMODAL or $TUTMODAL before running on.
		if (modalView != null)
		{
			modalView.removeAllViews();
			modalView = null;
		}

		// lineIndex is not checked against the row count, so every path through a script must
		// reach $EXIT or a waiting command before it runs past the last row.
		while (eventMode == 1)
		{
			String[] line = scriptLines.get(lineIndex);
			String order = line[0];
			
			GlUtils.logInfo(logTag, "line=");
			for (int i=0; i<line.length; i++)
			{
				GlUtils.logInfo(logTag, line[i] + " ");
			}
			if (order.equals("$COMMENT"))
			{
				GlUtils.logInfo("SCRIPT", GlUtils.formatLocalized("$COMMENT:%s", order));
			}
			else if (order.equals("$VMOV"))
			{
				String param1 = line[1];
				int param2 = Integer.parseInt(line[2]);

				GameDataManager.getInstance().setIntVariable(param1, param2);
				GlUtils.logInfo("VMOV","param1=" + param1 +" param2=" + param2 );
 				
			}
			else if (order.equals("$VADD"))
			{
				String variableName1 = line[1];
				int variableValue1;
				
				// A value starting with #v names another variable: substring(3, length-1) drops
				// the first three characters and the last, so "#v{Gold}" reads the variable Gold.
				if (line[2].startsWith("#v"))
				{
					String variableName2 = line[2].substring(3, line[2].length()-1);
					variableValue1 = GameDataManager.getInstance().getIntVariable(variableName2);
				}
				else
				{
					variableValue1 = Integer.parseInt(line[2]);
				}
				
				GameDataManager.getInstance().addToVariable(variableName1, variableValue1);
				
			}
			else if (order.contains("$VCOM"))
			{
				String variableName = line[1];
				int variableValue = Integer.parseInt(line[2]);
				String true_processing = line[3];
				String else_processing = line[4];
				
				if (variableValue == GameDataManager.getInstance().getIntVariable(variableName))
				{
					lineIndex = findLineIndex(true_processing);
					
				}
				else
				{
					lineIndex = findLineIndex(else_processing);
				}
			}
			
			else if (order.equals("$VBIG"))
			{
				String symbolName = line[1];
				int valueB = Integer.parseInt(line[2]);
				String label1 = line[3];
				String label2 = line[4];
				
				if (GameDataManager.getInstance().getIntVariable(symbolName) > valueB)
				{
					lineIndex = findLineIndex(label1);
					
				}
				else
				{
					lineIndex = findLineIndex(label2);
				}
				
			}
			
			else if (order.equals("$JUMP"))
			{
				lineIndex = findLineIndex(line[1]);
			}
			else if (order.equals("$SJUMP"))
			{
				String scriptName = line[1];
				String label = line[2];
				
				scriptLines = CsvLoader.loadCsv(scriptName);
				lineIndex = findLineIndex(label);
			}
			else if (order.equals("$WAIT"))
			{
				String param1 = line[1];
				// The parameter is in tenths of a second: "15" gives 1000 × 1.5 = 1500 ms. The
				// timer is started after the loop ends.
				waitMillis = (long) (1000 * (1f * Float.parseFloat(param1)/10));
				eventMode = eventWait;
			}
			
			else if (order.equals("$MAPMOVE"))
			{
				int areaID = Integer.parseInt(line[1]);
				String symbol = line[2];
				if (mapListener != null)
				{
					mapListener.enterArea(areaID, symbol);
				}
			}
			else if (order.equals("$VIEWMOVE"))
			{
				String symbol = line[1];
				if (mapListener != null)
				{
					mapListener.scrollToSymbol(symbol);
				}
			}
			else if (order.equals("$BTSTART"))
			{
				GlUtils.logWtf("時間計測2");
				
				battleDescription = new com.valvirio.guardiancross.lib.Android.model.BattleDescription();
				battleDescription.battleID = Integer.parseInt(line[1]);
				battleDescription.battleMax = Integer.parseInt(line[2]);
				
				GlUtils.logInfo(TAG, "battleEvent battleId=" + battleDescription.battleID + " max=" + battleDescription.battleMax);
				
				battleDescription.label1 = line[3];
				battleDescription.label2 = line[4];
				
				sendBattleAction(battleDescription.battleID,
						battleDescription.battleMax,
						GameDataManager.getInstance().getIntVariable("SelectSymbol"));

				if (tutorialMode)
				{
					eventMode = eventAwaitBox;
				}
				else
				{
					eventMode = eventBattle;
				}
			}
			else if (order.equals("$SOUND"))
			{
				int type = Integer.parseInt(line[1]);
				int seID = Integer.parseInt(line[2]);
				
				// Type 0 controls BGM, where ID 0 stops sound and any other ID plays BGM plus that
				// number. Other types play SE plus the ID when the ID is positive.
				if (type == 0)
				{
					// BGMを再生
					if (seID == 0)
					{
						SoundScreen.getInstance().stopSounds();
					}
					else
					{
						SoundScreen.getInstance().playBgm("BGM"+seID);
					}
				}
				else
				{
					// SEを再生
					if (seID > 0)
					{
						SoundScreen.getInstance().playSe("SE"+seID);
					}
				}
			}
			else if (order.equals("$SCFADEIN"))
			{
				// Color columns are on a 0–10 scale with integer division, so 5 gives 255 × 5 / 10
				// = 127; the time column is in tenths of a second.
				int red = 255*Integer.parseInt(line[1])/10;// 色を設定している
				int blue = 255*Integer.parseInt(line[2])/10;
				int green = 255*Integer.parseInt(line[3])/10;
				float busyTime = Float.parseFloat(line[4])/10;// フェードインさせる時間を設定している
				fadeView.setBackgroundColor(Color.argb(0, red, blue,green));
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration((long)(1000 * (1f * busyTime)));
				fadeView.startAnimation(alphaAnimation);
				
			}
			
			else if (order.equals("$SCFADEOUT")) // ブラックアウト
			{
				int red = 255*Integer.parseInt(line[1])/10;
				int blue = 255*Integer.parseInt(line[2])/10;
				int green = 255*Integer.parseInt(line[3])/10;
				float busyTime = Float.parseFloat(line[4])/10;
				fadeView.setBackgroundColor(Color.argb(255, red, blue,green));
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration((long)(1000 * (1f * busyTime)));
				fadeView.startAnimation(alphaAnimation);
			}
			
			else if (order.equals("$SCMSGIN"))
			{
				float time = Float.parseFloat(line[1])/10;
				String text = line[2];
				messageView.setText(replaceVariables(text));
				AlphaAnimation alphaMessage = new AlphaAnimation(0f, 1f);
				alphaMessage.setDuration((long)(1000 * (1f * time)));
				messageView.startAnimation(alphaMessage);
			}
			
			else if (order.equals("$SCMSGOUT"))
			{
				float time = Float.parseFloat(line[1])/10;
				AlphaAnimation alphaMessage = new AlphaAnimation(1f, 0f);
				alphaMessage.setDuration((long)(1000 * (1f * time)));
				messageView.startAnimation(alphaMessage);
			}
			
			else if (order.equals("$SCBG"))
			{
				int red = 255*Integer.parseInt(line[1])/10;
				int blue = 255*Integer.parseInt(line[2])/10;
				int green = 255*Integer.parseInt(line[3])/10;
				int alpha = 255*Integer.parseInt(line[4])/10;
				fadeView.setBackgroundColor(Color.argb(alpha, red, blue,green));
			}
			
			else if (order.equals("$SCMOVIE"))
			{
				// createMovieView can return null. Then eventMode stays 1 and the script runs on
				// without waiting; otherwise it waits in eventMovie until onCompletion.
				String fileName = line[1];
				setClipChildren(false);
				rootLayer.setClipChildren(false);
				fadeView.setClipChildren(false);
				
				GlUtils.logDebug("eventMode = " + eventMode);
				
				try
				{
					movieView = createMovieView(fileName);
					if (movieView != null)
					{
						movieView.setVideoSurfaceViewListener(videoListener);
						movieView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						addView(movieView);
						eventMode = eventMovie;
					} 
				} 
				
				catch (Exception e) 
				{
					GlUtils.logInfo("DEBUG", e.getMessage());
				}
			}
			
			
			else if (order.equals("$SCEFFECT"))
			{
				String fileName = line[1];
				
				if(TextUtils.equals(fileName, "comp"))
				{
					GlUtils.logInfo("MAP_DEBUG,", "☆☆CMPLETE開始☆☆");
					// マップコンプリートのエフェクト再生↓ スクリプトからcompを再生したとき
					if (effectListener != null)
					{
						effectListener.onSuccess(fileName, this);
					}
					else
					{
						completeEffect = new MapIntroView(getContext(), this);
						completeEffect.name = fileName;
						rootLayer.addView(completeEffect);
						completeEffect.start();
					}
				}
				
				else if(TextUtils.equals(fileName, "mapname"))
				{
					Bitmap bitmap = ResourceDownloader.loadBitmap("mainmapname" + Integer.parseInt(line[2]) + ".png");
					
					if (mapNameEffect != null)
					{
						mapNameEffect.release();
						mapNameEffect = null;
					}
					mapNameEffect = new MainAreaView(getContext(), bitmap);
					mapNameEffect.key = "mapname";
					rootLayer.addView(mapNameEffect);
					mapNameEffect.bringToFront();
					mapNameEffect.listener = this;
					mapNameEffect.show();
					rootLayer.setVisibility(View.VISIBLE);
					
				}
				
				else if (TextUtils.equals(fileName, "item_gp"))
				{
					final HashMap<String, Integer> itemmap = new HashMap<String, Integer>();
					itemmap.put(fileName, 1);

					if (effectListener != null)
					{
						effectListener.onSuccessWithData(itemmap, "itemget", this);
					}
					else
					{
						if (itemGetEffect != null)
						{
							itemGetEffect.release();
							itemGetEffect = null;
						}
						itemGetEffect = new ItemGetView(getContext());
						itemGetEffect.key = "itemget";
						itemGetEffect.listener = this;
						
						itemGetEffect.show(itemmap);
						rootLayer.addView(itemGetEffect);
					}
				}
				
				else if (TextUtils.equals(fileName, "item_hunt"))
				{
					final HashMap<String, Integer> itemmap = new HashMap<String, Integer>();
					itemmap.put(fileName, 1);

					if (effectListener != null)
					{
						effectListener.onSuccessWithData(itemmap, "itemget", this);
					}
					else
					{
						if (itemGetEffect != null)
						{
							itemGetEffect.release();
							itemGetEffect = null;
						}
						itemGetEffect = new ItemGetView(getContext());
						itemGetEffect.key = "itemget";
						itemGetEffect.listener = this;
						
						itemGetEffect.show(itemmap);
						rootLayer.addView(itemGetEffect);
					}
				}
				
				else if (TextUtils.equals(fileName, "item_colosseum"))
				{
					final HashMap<String, Integer> itemmap = new HashMap<String, Integer>();
					itemmap.put(fileName, 1);

					if (effectListener != null)
					{
						effectListener.onSuccessWithData(itemmap, "itemget", this);
					}
					else
					{
						if (itemGetEffect != null)
						{
							itemGetEffect.release();
							itemGetEffect = null;
						}
						itemGetEffect = new ItemGetView(getContext());
						itemGetEffect.key = "itemget";
						itemGetEffect.listener = this;
						
						itemGetEffect.show(itemmap);
						rootLayer.addView(itemGetEffect);
					}
				}
				
				else if (TextUtils.equals(fileName, "item_material"))
				{
					// Only item_material takes a count from column 2; the other item effects
					// always pass 1.
					int materialNum = Integer.parseInt(line[2]);
					final HashMap<String, Integer> itemmap = new HashMap<String, Integer>();
					itemmap.put(fileName, materialNum);

					if (effectListener != null)
					{
						effectListener.onSuccessWithData(itemmap, "itemget", this);
					}
					else
					{
						if (itemGetEffect != null)
						{
							itemGetEffect.release();
							itemGetEffect = null;
						}
						itemGetEffect = new ItemGetView(getContext());
						itemGetEffect.key = "itemget";
						itemGetEffect.listener = this;
						
						itemGetEffect.show(itemmap);
						rootLayer.addView(itemGetEffect);
					}
				}
				
				else if(TextUtils.equals(fileName, "mission_start"))
				{
					GlUtils.logDebug(fileName);
					if (effectListener != null)
					{
						if (missionStartEffect != null)
						{
							missionStartEffect.release();
							missionStartEffect = null;
						}
						effectListener.onError(fileName, this);
					}
					else
					{
						if (missionStartEffect != null)
						{
							missionStartEffect.release();
							missionStartEffect = null;
						}
						missionStartEffect = new EffectSparkView(getContext());
						missionStartEffect.callbackKey = "mission_start";
						missionStartEffect.listener = this;
						missionStartEffect.start();
						rootLayer.addView(missionStartEffect);
						missionStartEffect.bringToFront();	// 奥に隠れないよう前面に出す
					}
				}
				
				
				else if(TextUtils.equals(fileName, "mission_comp"))
				{
					if (effectListener != null)
					{
						effectListener.onCancel(fileName, this);
					}
					else
					{
						if (missionCompEffect != null)
						{
							missionCompEffect.release();
							missionCompEffect = null;
						}
						missionCompEffect = new MissionCompView(getContext());
						missionCompEffect.tag = "mission_comp";
						missionCompEffect.listener = this;
						missionCompEffect.start();
						rootLayer.addView(missionCompEffect);
						missionCompEffect.bringToFront();	// 奥に隠れないよう前面に出す
					}
				}
				
				else
				{
					GlUtils.logInfo("", "ERROR? effectName=" + fileName);
				}
			}
			else if (order.equals("$SC2FADEIN"))
			{
				// Unlike the $SC commands, these columns are parsed as floats, so "2.5" gives
				// (int)(255 × 2.5 / 10) = 63. They map to red, green and blue in order.
				int red = (int) (255*Float.parseFloat(line[1])/10);
				int green = (int) (255*Float.parseFloat(line[2])/10);
				int blue = (int) (255*Float.parseFloat(line[3])/10);
				float busyTime = Float.parseFloat(line[4])/10;// フェードインさせる時間を設定している
				flashView.setBackgroundColor(Color.argb(255, red, green, blue));
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setDuration((long)(1000 * (1f * busyTime)));
				// Fill-after keeps the layer opaque after the fade-in ends.
				alphaAnimation.setFillAfter(true);
				flashView.startAnimation(alphaAnimation);
				flashView.setVisibility(View.VISIBLE);
				
			}
			else if (order.equals("$SC2FADEOUT"))
			{
				GlUtils.logInfo(TAG, "$SC2FADEOUT");
				int red = (int) (255*Float.parseFloat(line[1])/10);
				int green = (int) (255*Float.parseFloat(line[2])/10);
				int blue = (int) (255*Float.parseFloat(line[3])/10);
				float busyTime = Float.parseFloat(line[4])/10;// フェードアウトさせる時間を設定している
				flashView.setBackgroundColor(Color.argb(255, red, green, blue));
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);// 0はまるっきり透明
				alphaAnimation.setDuration((long)(1000 * (1f * busyTime)));
				alphaAnimation.setFillAfter(true);
				flashView.startAnimation(alphaAnimation);
				flashView.setVisibility(View.VISIBLE);
				alphaAnimation.setAnimationListener(new EffectLevel(this));
			}
			else if (order.equals("$SC2FLASH"))
			{
				// The duration is scaled twice: "5" gives 0.5 × 0.1 × 1000 = 50 ms per flash. A
				// repeat count of n plays n + 1 flashes.
				int red = (int) (255*Float.parseFloat(line[1])/10);
				int green = (int) (255*Float.parseFloat(line[2])/10);
				int blue = (int) (255*Float.parseFloat(line[3])/10);
				float duration = Float.parseFloat(line[4])/10;// フェードアウトさせる時間を設定している
				int count = Integer.parseInt(line[5]);
				
				flashView.setVisibility(View.VISIBLE);
				flashView.setBackgroundColor(Color.argb(255, red, green, blue));
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);// 0はまるっきり透明
				alphaAnimation.setDuration((long)((float)(duration * 0.1) * 1f * 1000));
				alphaAnimation.setRepeatCount(count);
				flashView.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener(new EffectLevel(this));
			}
			else if (order.equals("$WNDIN"))// 会話ウィンドウ表示処理(アニメーションをつけ加えてる処理でもある。)
			{
				// In tutorial mode, showing the window also unblocks touch input.
				if (tutorialMode)
				{
					inputBlocked = false;
				}

				messageWindow.setAnimation(null);
				
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				// Pivots at half the window's layout size and shrinks it from 1.2× to normal while
				// fading in over 200 ms.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f,
						1f, 1.2f, 1f,
						messageWindow.getLayoutParams().width / 2,
						messageWindow.getLayoutParams().height / 2);
				alphaAnimation.setDuration(200);
				animationSet.addAnimation(alphaAnimation);
				scaleAnimation.setDuration(200);
				animationSet.addAnimation(scaleAnimation);
				alphaAnimation.setFillAfter(true);
				scaleAnimation.setFillAfter(true);
				messageWindow.setIsDrawing(true);
				messageWindow.startAnimation(animationSet);
				messageWindow.setVisibility(View.VISIBLE);
				
			}
			
			
			//スクリプトのタイプがWNDOUTの場合
			else if (order.equals("$WNDOUT"))
			{			
				// Hides the advance button, clears the name and text, and forces the text to
				// finish before the window plays the reverse zoom-out.
				advanceButton.setVisibility(View.GONE);
				
				messageWindow.setAnimation(null);
				messageWindow.setName("");
				messageWindow.showMessage("", false);
				messageWindow.finishNow();
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
				ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f,
						1.2f, messageWindow.getLayoutParams().width / 2,
						messageWindow.getLayoutParams().height / 2);
				alphaAnimation.setDuration(200);
				animationSet.addAnimation(alphaAnimation);
				scaleAnimation.setDuration(200);
				animationSet.addAnimation(scaleAnimation);
				animationSet.setFillAfter(true);
				messageWindow.setIsDrawing(false);
				messageWindow.startAnimation(animationSet);
				
				
			}
			else if (order.equals("$WNDMSG"))
			{// 会話ウィンドウ
				// Column 1 is not read. The speaker comes from column 2 and the text, with
				// variable tags replaced, from column 3. The script then waits in eventMessage for
				// the advance or skip button.
				String character = line[2];
				String text = line[3];
				
				advanceButton.setVisibility(View.VISIBLE);
				
				messageWindow.setName(character);
				
				messageWindow.showMessage(replaceVariables(text), false);
				eventMode = eventMessage;
			}
			
			else if (order.equals("$WNDSHAKE"))
			{
				float potency = Float.parseFloat(line[2]);
				float time = Float.parseFloat(line[3])/10;
				int count = Integer.parseInt(line[4]);
				
				int width = ((FrameLayout.LayoutParams) fadeView.getLayoutParams()).width;
				
				// The offset is the potency as a percent of the fade layer's width. The duration
				// is tenths of a second × 0.05, so "10" gives 50 ms per swing, repeated count
				// times in reverse.
				TranslateAnimation transAn = new TranslateAnimation(0, (int)(width * potency *0.01), 0, 0);
				transAn.setDuration((long) (1000 * time * 0.05f));
				transAn.setRepeatCount(count);
				transAn.setRepeatMode(TranslateAnimation.REVERSE);
				messageWindow.startAnimation(transAn);
			}
			else if (order.equals("$BSIN"))
			{
				int posNum = Integer.parseInt(line[1]);
				int animNum = Integer.parseInt(line[2]);
				int fileNum = Integer.parseInt(line[3]);
				
				// File number 3 loads chr03.png.
				Bitmap charBitmap = ResourceDownloader.loadBitmap(GlUtils.formatLocalized("chr%02d.png", fileNum));

				// Slot 2 is mirrored horizontally. The source bitmap is recycled only when the
				// transform returned a new one, so a bitmap that is still in use is not recycled.
				if (posNum == 2)
				{// キャラ画像を左右反転させる
					Matrix matrix = new Matrix();
					matrix.postScale(-1, 1);
					int charBitmapWidth = charBitmap.getWidth();
					int charBitmapHeight = charBitmap.getHeight();
					ResourceCache cache = new ResourceCache();
					
					Bitmap tempBitmap = cache.transformBitmap(charBitmap, 0, 0, charBitmapWidth, charBitmapHeight, matrix, true);
					if (tempBitmap != charBitmap)
					{
						charBitmap.recycle();
					}
					charBitmap = tempBitmap;
				}
				
				characterViews[posNum].setImageBitmap(charBitmap);
				characterViews[posNum].moveTo(characterRects[posNum].left, characterRects[posNum].top);
				
				int animY = 0;
				// Animation type 1 slides in from 40 px left and 2 from 40 px right, both as the X
				// start of the translation; any other type fades in place.
				if (animNum == 1)
				{// 左から入る時の移動距離の設定
					animY = -40;
				}
				else if (animNum == 2)
				{// 右から入る時の移動距離の設定
					animY = 40;
				}
				AnimationSet animationSet = new AnimationSet(false);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				TranslateAnimation transAn = new TranslateAnimation(animY, 0, 0, 0);
				alphaAnimation.setDuration(200);
				animationSet.addAnimation(alphaAnimation);
				transAn.setDuration(200);
				animationSet.addAnimation(transAn);
				animationSet.setFillAfter(true);
				// Clears any darkening left by $BSFADE so the new character shows at full color.
				characterViews[posNum].imageView.setColorFilter(null);	//カラーフィルタを解除
				characterViews[posNum].setVisibility(View.VISIBLE);
				characterViews[posNum].startAnimation(animationSet);
			}
			
			else if (order.equals("$BSFADE"))
			{
				int posNum = Integer.parseInt(line[1]);
				// Column 2 on a 0–10 scale sets the black overlay's alpha to 1 − v/10: 3 gives
				// (int)(255 × 0.7) = 178, while 10 gives 0 and leaves the image unchanged.
				float alpha = 1 - Float.parseFloat(line[2])/10;	//Fade値の計算
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, alpha);
				alphaAnimation.setDuration(200);
				alphaAnimation.setFillAfter(true);
				//暗くする対応
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.argb((int)(255*alpha), 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				characterViews[posNum].imageView.setColorFilter(colorFilter);
			}

			else if (order.equals("$BSOUT"))
			{
				int posNum = Integer.parseInt(line[1]);
				int animNum = Integer.parseInt(line[2]);
				
				// Puts the character back at its home position before sliding it out by the same
				// ±40 px rule as $BSIN; CharacterFadeOutListener gets the slot number.
				characterViews[posNum].moveTo(characterRects[posNum].left, characterRects[posNum].top);
				
				int animY = 0;
				if (animNum == 1)
				{
					animY = -40;
				}
				else if (animNum == 2)
				{
					animY = 40;
				}
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
				TranslateAnimation transAN = new TranslateAnimation(0, animY, 0, 0);
				alphaAnimation.setDuration(200);
				animationSet.addAnimation(alphaAnimation);
				transAN.setDuration(200);
				animationSet.addAnimation(transAN);
				animationSet.setFillAfter(true);
				characterViews[posNum].startAnimation(animationSet);
				animationSet.setAnimationListener(new CharacterFadeOutListener(this, posNum));
			}
			else if (order.equals("$SYSCHANGE"))
			{
				String target = line[1];
				if (target.equals("main"))
				{
					// Adds a new MainView only when the current view is not already one.
					View view = RootViewController.getInstance().getCurrentView();
					if (view == null || !(view instanceof MainView))
					{
						inputBlocked = false;
						MainView mainView = new MainView(getContext());
						RootViewController.getInstance().addItemAnimated(mainView, true);
					}
				}
				else if (target.equals("hunt"))
				{
					ContainerView containerView = new ContainerView(getContext()).setSize(1, 0);
					RootViewController.getSceneCallback().hideItem(containerView);
				}
			}
			else if (order.equals("$SYSMODAL"))
			{
				String labelName = line[1];
				// Tenths of a second cast to long, so "25" becomes 2. The script waits in
				// eventModal until one of the modal delegate callbacks fires.
				float waitTime = Float.parseFloat(line[2])/10;
				
				modalView = ModalView.showWithTimeout(labelName, (long) waitTime);
				modalView.setModalViewDelegate(this);
				rootLayer.addView(modalView);
				eventMode = eventModal;
				
			}
			else if (order.equals("$SYSUPLOAD"))
			{
				/*セーブ*/
				GameDataManager.getInstance().startTask(2);
			}
			else if (order.equals("$SYSALLUPLOAD"))
			{
				/*セーブ*/
				GameDataManager.getInstance().startTask(2);
			}
			else if (order.equals("$SYSUPLOADHUNT"))
			{
			
			}
			else if (order.equals("$SYSUPLOADCOMBINE"))
			{
			}
			
			else if (order.equals("$SYSUPLOADCOMBINEMATERIAL"))
			{
			}
			else if (order.equals("$SYSMESSAGE"))
			{ 
			
			}
			else if (order.equals("$SYSMATERIAL"))
			{
			
			}
			else if (order.equals("$TUTFLAG"))
			{
				if (Integer.parseInt(line[1]) == 1)
				{
					tutorialMode = true;
				}
				else
				{
					tutorialMode = false;
				}
			}
			else if (order.equals("$TUTEVENT"))
			{
				// The script waits in eventTutorialJump until finishTutorialEvent is called with
				// this name.
				tutorialEvent = null;
				tutorialEvent = line[1];
				eventMode = eventTutorialJump;
			}
			else if (order.equals("$TUTWAIT"))
			{
				String param1 = line[1];
				// The cast happens before the multiply, so "7.5" gives 7 × 50 = 350 ms. Buttons
				// and touch stay blocked while the timer runs.
				waitMillis = (long)Float.parseFloat(param1) * 50;
				waitMillis *= 1f;
				eventMode = eventTutorialWait;
				ImageButtonView.setStaticEnabled(false);
				inputBlocked = true;
			}
			else if (order.equals("$TUTBUTTON"))
			{
				// Only the button with this key stays active. tutorialWaiting stops resumeScript
				// from scheduling until resumeFromTutorial.
				String key = line[1];
				
				ImageButtonView.setActiveKey(key);
				eventMode = eventTutorialButton;
				tutorialWaiting = true;
				inputBlocked = true;
			}
			else if (order.equals("$TUTSET"))
			{
				inputBlocked = false;
				String msg = line[1];
				
				// Only the four listed view types receive the message; any other target is
				// ignored.
				if (tutorialTarget != null)
				{
					if (tutorialTarget instanceof WorldBossHuntView)
					{
						((WorldBossHuntView) tutorialTarget).onMessage(msg);
					}
					else if (tutorialTarget instanceof BattleView2)
					{
						((BattleView2) tutorialTarget).onMessage(msg);
					}
					else if (tutorialTarget instanceof CombineSceneView)
					{
						((CombineSceneView) tutorialTarget).onMessage(msg);
					}
					else if (tutorialTarget instanceof CardDeckView)
					{
						((CardDeckView) tutorialTarget).onMessage(msg);
					}
				}
			}
			else if (order.equals("$TUTMODAL"))
			{
				modalView = ModalView.showTutorial(line[1]);
				modalView.setModalViewDelegate(this);
				rootLayer.addView(modalView);
				eventMode = eventModal;
			}
			else if (order.equals("$TUTSELECT"))
			{}
			else if (order.equals("$ILADD"))
			{
				// Each layout name is created and added once; repeating $ILADD for it does
				// nothing.
				String fileName = line[1];
				View view = itemViews.get(fileName);
				if (view == null)
				{
					LayoutBuilder layout = new LayoutBuilder("i_event.csv");
					view = (View) layout.createView(fileName);
					itemViews.put(fileName, view);
					itemLayer.addView(view);
				}
				
			}
			
			else if (order.equals("$ILDEL"))
			{
				String fileName = line[1];
				View view = itemViews.get(fileName);
				if (view != null)
				{
					view.clearAnimation();
					itemViews.remove(fileName);
					AndroidUtil.removeFromParent(view);
					ViewGroup vg = (ViewGroup) view.getParent();
					if (vg != null)
						vg.removeView(view);
				}
			}
			
			else if (order.equals("$ILANIMATION"))
			{
				// Columns are name, type (alpha, x or y), potency and a time in whole seconds. All
				// three types loop forever: alpha fades from 1 to potency, x slides left by
				// potency × width, and y moves from −h/2 to +h/2 with h equal to potency × height.
				String fileName = line[1];
				String type = line[2];

				float potency = Float.parseFloat(line[3]);
				float time = Float.parseFloat(line[4]);

				if (Float.parseFloat(line[5]) <= 0f)
				{
				}
				
				View view = itemViews.get(fileName);
				if (view != null)
				{
					if (type.equals("alpha"))
					{
						AlphaAnimation alphaAn = new AlphaAnimation(1f, potency);
						alphaAn.setDuration((long) (time * 1000));
						alphaAn.setRepeatMode(Animation.RESTART);
						alphaAn.setRepeatCount(Animation.INFINITE);
						
						view.startAnimation(alphaAn);
					} 
					
					else if (type.equals("x"))
					{
						int width = ((FrameLayout.LayoutParams) view.getLayoutParams()).width;
						float animY = potency * width;
						TranslateAnimation transAn = new TranslateAnimation(0, -animY, 0, 0);
						transAn.setDuration((long) (time * 1000));
						transAn.setRepeatMode(Animation.RESTART);
						transAn.setRepeatCount(Animation.INFINITE);
						
						view.startAnimation(transAn);
					} 
					
					else if (type.equals("y"))
					{
						int height = ((FrameLayout.LayoutParams) view.getLayoutParams()).height;
						float animY = potency * height;
						TranslateAnimation transAn = new TranslateAnimation(0, 0, -animY / 2, animY / 2);
						transAn.setDuration((long) (time * 1000));
						transAn.setRepeatMode(Animation.RESTART);
						transAn.setRepeatCount(Animation.INFINITE);
						view.startAnimation(transAn);
					}
				}
			}
			
			else if (order.equals("$EXIT"))
			{
				// Column 1 is optional and becomes the result passed to the delegate.
				eventMode = 0;
				if (line.length > 1)
				{
					exitValue = line[1];
				}
			}
			else if (order.equals("$OPENBOX"))
			{
				// Waits only when a symbol is selected and its box count is nonzero; otherwise the
				// script continues at once.
				openSymbolBox();
			}
			// カスタムスクリプトコマンド（報酬取得）
			else if (order.equals("$REWARD"))
			{
				giveReward(line[1]);
			}
			else
			{
				// Unknown commands are logged and skipped.
				GlUtils.logInfo("SCRIPT", GlUtils.formatLocalized("decodeErr order%s", order));
			}
			// Runs after waiting commands too, so a resume continues at the next row. After a
			// jump, execution continues at the row after the label.
			lineIndex++;
		}
		
		if (eventMode == 0)
		{
			// The reset runs before the delegate call, so the delegate may start a new script.
			// Without a delegate, another matching default event starts when canGoBack allows.
			resetEvent();
			if (delegate != null)
			{
				delegate.onResult(exitValue);
			}
			else if (RootViewController.getSceneCallback().canGoBack())
			{
				tryStartDefaultEvent();
			}
		}
		else if (eventMode == eventWait)
		{
			GlUtils.logInfo("MAP_DEBUG", "▲処理待ち");
			skipButton.setVisibility(View.VISIBLE);
			
			// Replaces any pending timer so only one resume is scheduled.
			stopTimer();
			timer = new HandlerTimer();
			timer.start(new OverlayRefreshRunnable(this), waitMillis);
		}	
		else if (eventMode == eventMessage)
		{
			skipButton.setVisibility(View.VISIBLE);
			stopTimer();
		}
		else if (eventMode == eventAwaitBox)
		{
			stopTimer();
		}
		else if (eventMode == eventMovie)
		{
			stopTimer();
		}
		else if (eventMode == eventModal)
		{
			skipButton.setVisibility(View.GONE);
			stopTimer();
		}
		else if (eventMode == eventTutorialWait)
		{
			GlUtils.logInfo("MAP_DEBUG", "▲処理時間待ちはタイマーでおこなう2");
			
			rootLayer.setEnabled(false);
			skipButton.setVisibility(View.VISIBLE);
			stopTimer();
			
			timer = new HandlerTimer();
			timer.start(new OverlayRefreshRunnable(this), waitMillis);
		}
		else if (eventMode == eventBattle)
		{
			rootLayer.setEnabled(false);
			skipButton.setVisibility(View.GONE);
			stopTimer();
		}
		else if (eventMode == eventTutorialButton)
		{
			rootLayer.setEnabled(false);
			skipButton.setVisibility(View.GONE);
			stopTimer();
		}
		else if (eventMode == eventTutorialJump)
		{
			rootLayer.setEnabled(false);
			skipButton.setVisibility(View.GONE);
			inputBlocked = true;
			stopTimer();
		}
	}
	
	private void stopTimer()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}
	
	/**
	 * The box key is the symbol ID padded to six digits: symbol 42 gives SB000042. eventMode is
	 * set before the request so the loop stops, and the reply is handled in onSuccess.
	 */
	private void openSymbolBox()
	{
		int symbolId = GameDataManager.getInstance().getIntVariable("SelectSymbol");
		if(0 != symbolId)
		{
			String boxKey = GlUtils.formatLocalized("SB%06d", symbolId);
			int boxNum = GameDataManager.getInstance().getIntVariable(boxKey);
		
			if(0 != boxNum)
			{
				eventMode = eventAwaitBox;
				if (battleSession != null)
				{
					battleSession.requestOpenBox(boxKey);
					battleSession.reconnect();
				}
			}
		}
	}
	
	// 報酬をもらうコマンド
	private void giveReward(String rewardKey)
	{
		eventMode = eventAwaitBox;
		if (battleSession != null)
		{
			battleSession.requestFetchReward(rewardKey);
			battleSession.reconnect();
		}
	}
	
	/**
	 * Maps the item name to a code for the script (normalTicket 1, coliseumTicket 2, gp 3). An
	 * unknown name leaves BoxGetItem and BoxGetCount as they were. It then clears the box flag and
	 * SelectSymbol so the box cannot be opened again.
	 */
	private void applyBoxReward(FetchBonusResponse result)
	{
		String item = result.item;
		int count = result.count;
		int itemId = 0;
		if(item.equals("normalTicket"))
		{
			itemId = 1;
		}
		else if(item.equals("coliseumTicket"))
		{
			itemId = 2;
		}
		else if(item.equals("gp"))
		{
			itemId = 3;
		}
		else
		{
			GlUtils.logDebug(GlUtils.formatLocalized("Unknown item %s", item));
		}
		
		if (itemId != 0)
		{
			GameDataManager.getInstance().setIntVariable("BoxGetItem", itemId);
			GameDataManager.getInstance().setIntVariable("BoxGetCount", count);
		}
		
		int symbolId = GameDataManager.getInstance().getIntVariable("SelectSymbol");
		if (symbolId != 0)
		{
			String boxKey = GlUtils.formatLocalized("SB%06d", symbolId);
			// ボックスのフラグをゼロにする
			GameDataManager.getInstance().setIntVariable(boxKey, 0);
			GameDataManager.getInstance().setIntVariable("SelectSymbol", 0);
		}
		resumeScript();
	}
	
	/**
	 * Adds the count to the matching stored variable; an unknown item name changes nothing. The
	 * script resumes either way.
	 */
	private void applyBonusReward(FetchBonusResponse result)
	{
		String item = result.item;
		int count = result.count;
		if (item.equals("normalTicket"))
		{
			GameDataManager.getInstance().addToVariable("NormalTicket", count);
		}
		else if (item.equals("coliseumTicket"))
		{
			GameDataManager.getInstance().addToVariable("ColosseumTicket", count);
		}
		else if (item.equals("gp"))
		{
			GameDataManager.getInstance().addToVariable("GameMoney", count);
		}
		else if (item.equals("battlePotion"))
		{
			GameDataManager.getInstance().addToVariable("BattlePotion", count);
		}
		else
		{
			GlUtils.logDebug(GlUtils.formatLocalized("Unknown item %s", item));
		}
		resumeScript();
	}
	
	/**
	 * When StoreChannel.isSqmk() is false, it tries the expansion zip named by stored versions. If
	 * the zip is missing it falls back to a resolved file or an asset. In the other case it copies
	 * the movie once into the external cache directory and plays that copy. Any exception is
	 * logged and gives null.
	 */
	private VideoSurfaceView createMovieView(String movieName)
	{
		try
		{
			if (!(StoreChannel.isSqmk()))
			{
				SharedPreferences sp = getContext().getSharedPreferences("expansionFilesName", Context.MODE_PRIVATE);
				int mainVer = sp.getInt("main_file_version", 0);
				int patchVer = sp.getInt("patch_file_version", 0);
				ZipResourceFile mapZip = APKExpansionSupport.getAPKExpansionZipFile(getContext().getApplicationContext(), mainVer, patchVer);
				if (mapZip == null)
				{
					GlUtils.logDebugMessage(TAG, "createVideoFileInputStreamError.");

					ResourceCache cache = new ResourceCache();
					String path;

					path = cache.resolveFilePath(GlUtils.formatLocalized("%s.mp4", movieName));
					// An empty resolved path means the movie is not available.
					if (path.length() == 0)
					{
						return null;
					}

					GlUtils.logInfo(TAG, "play movie1.mp4");

					if (!path.startsWith("file:///android_asset/"))
					{
						FileInputStream fileStream = new FileInputStream(path);
						// 動画再生
						return new VideoSurfaceView(RootViewController.getAppContext(),
								fileStream, this, this, this);
					} else
					{// assetsの場合の処理
						return new VideoSurfaceView(RootViewController.getAppContext(),
								RootViewController.getAppContext().getAssets().openFd(GlUtils.formatLocalized("%s.mp4", movieName)), this, this, this);
					}
				} 
				else
				{
					// 動画再生(zip内の再生)
					AssetFileDescriptor assets = mapZip.getAssetFileDescriptor(movieName + ".mp4");
					if (assets != null)
					{
						GlUtils.logInfo(TAG, "play movie1.zip");

						return new VideoSurfaceView(RootViewController.getAppContext(),
								assets, this, this, this);
					}
					return new VideoSurfaceView(RootViewController.getAppContext(),
							assets, this, this, this);

				}
			} 
			else
			{

				ResourceCache cache = new ResourceCache();
				String path = cache.resolveFilePath(GlUtils.formatLocalized("%s.mp4", movieName));
				
				GlUtils.logInfo(TAG, "play movie1.mp4");
				
				if(path != null)
				{
					File exFile = null;
					// An existing copy is reused, so the bytes are written only on the first play.
					exFile = new File(getContext().getExternalCacheDir() + File.separator + path);
					if (!exFile.exists())
					{
						exFile.createNewFile();
						FileOutputStream fos_ex = new FileOutputStream(exFile);
						try
						{
							fos_ex.write(cache.readBytes(path));
						}
						catch (Exception e)
						{
							// A failed write deletes the partial file, so the next call retries
							// the copy.
							exFile.delete();
							throw e;
						}
						finally
						{
							fos_ex.close();
						}
					}
					
					// 動画再生
					FileInputStream fileStream = new FileInputStream(exFile);
					return new VideoSurfaceView(RootViewController.getAppContext(),
							fileStream, this, this, this);
				}
				
			}
		} catch (Exception e)
		{
			GlUtils.logException(TAG, e);
		}
		
		return null;
	}
	
	/**
	 * Called by every waiting-state callback. It drops any pending timer and schedules an
	 * immediate run unless a tutorial step is holding the script.
	 */
	final void resumeScript()
	{
		eventMode = 1;
		stopTimer();
		if (!tutorialWaiting)
		{
			timer = new HandlerTimer();
			GlUtils.logInfo("MAP_DEBUG", "▲startTimer");
			timer.start(new OverlayRefreshRunnable(this), 0);
		}
	}
	
	/**
	 * Returns the first row whose column 0 equals the label, or 0 when none does. Because of the
	 * increment in runScript, a missing label resumes at row 1.
	 */
	private int findLineIndex(String label)
	{
		for (int i = 0; i < scriptLines.size(); i++)
		{
			String[] s = scriptLines.get(i);
			if (label.equals(s[0])) return i;
		}
		return 0;
	}
	
	/**
	 * Replaces tags until none remain, using the stored integer: with Hp = 30, "HP
	 * <variable>Hp</variable>" becomes "HP 30". The closing tag must come after the opening tag.
	 */
	private String replaceVariables(String s)
	{
		while (true)
		{
			int start = s.indexOf("<variable>");
			int end = s.indexOf("</variable>");
			if (start != -1 && end != -1)
			{
				String tag = s.substring(start, end + "</variable>".length());
				String name = s.substring(start + "<variable>".length(), end);
				String value = String.valueOf(GameDataManager.getInstance().getIntVariable(name));
				s = s.replace(tag, value);
			}
			else
			{
				break;
			}
		}
		return s;
	}
	
	/**
	 * Records whether the symbol's box was already cleared, applies experience and records any
	 * level-up, updates the box value, then shows a BattleView2. The new view reports back through
	 * onStateChanged.
	 */
	private void startBattleEvent(int battleID, int battleMax, BattleResultResponse battleResult)
	{
		GlUtils.logInfo(TAG, "battleEvent battleId=" + battleID + " max=" + battleMax);
		List<CardStatus> deck = CardStatus.getDeck(0);
		boolean firstBoxClear = false;
		int symbolId = GameDataManager.getInstance().getIntVariable("SelectSymbol");
		
		if (symbolId > 0)
		{
			String boxKey = GlUtils.formatLocalized("SB%06d", symbolId);
			if (GameDataManager.getInstance().getIntVariable(boxKey) == 0)
			{
				firstBoxClear = true;
			}
		}
		
		HashMap<String, Integer> levelupMap = new HashMap<String, Integer>();
		// The before values are stored before addExperience so the battle view can compare them. A
		// limit is added to the map only if it grew.
		if (battleResult.exp > 0)
		{
			int cardMax = GameDataManager.getInstance().maxStamina;	// Maxカード数
			int friendMax = GameDataManager.getInstance().getIntVariable("FriendMax");
			
			levelupMap.put("beforeFriendMax", friendMax);
			levelupMap.put("beforeCardMax", cardMax);
			levelupMap.put("exp", battleResult.exp);
			levelupMap.put("playerExp", GameDataManager.getInstance().getIntVariable("PlayerExp"));
			levelupMap.put("nextExp", GameDataManager.getInstance().getExpToNextLevel());
			
			boolean isLevelUp = GameDataManager.getInstance().addExperience(battleResult.exp);
			
			if (isLevelUp)
			{
				int level = GameDataManager.getInstance().getIntVariable("PlayerLevel");
				cardMax = GameDataManager.getInstance().maxStamina;
				friendMax = GameDataManager.getInstance().getIntVariable("FriendMax");
				levelupMap.put("lvUp", level);
				
				if (cardMax > levelupMap.get("beforeCardMax"))
				{
					levelupMap.put("cardLimit", cardMax);
				}
				if (friendMax > levelupMap.get("beforeFriendMax"))
				{
					levelupMap.put("friendLimit", friendMax);
				}
			}
		}
		
		int symbolBoxId = GameDataManager.getInstance().getIntVariable("SelectSymbol");
		
		// A win (exp > 0) or a boss battle writes 0 with true. Otherwise the number of enemies
		// left at 0 HP is written, with false when at least one fell and true when none did.
		if (battleResult.exp > 0 || battleDescription.boss)
		{
			GameDataManager.getInstance().setIntValue(GlUtils.formatLocalized("SB%06d", symbolBoxId), 0, true);
		}
		else
		{
			int fallenCount = 0;
			for (CardStatus card : battleDescription.enemyArray)
			{
				if (card._hp == 0)
				{
					fallenCount++;
				}
			}
			
			String boxKey = GlUtils.formatLocalized("SB%d,%d",
					symbolBoxId, fallenCount);
			GlUtils.logInfo("SCRIPT", boxKey);
			
			if (fallenCount > 0)
			{
				GameDataManager.getInstance().setIntValue(GlUtils.formatLocalized("SB%06d", symbolBoxId), fallenCount, false);
			}
			else
			{
				GameDataManager.getInstance().setIntValue(GlUtils.formatLocalized("SB%06d", symbolBoxId), fallenCount, true);
			}
		}

		
		BattleView2.preloadCards(battleDescription.enemyArray);
		BattleView2 battleView = new BattleView2(getContext())
				.setupMapBattle(deck, battleDescription.enemyArray,
						battleDescription.name,
						battleDescription.imageNum,
						battleDescription.bgm,
						battleResult.gp,
						battleResult.normal_ticket > 0,
						battleResult.coliseum_ticket > 0,
						battleDescription.weakIndex,
						battleResult.exp > 0, firstBoxClear, levelupMap);
		battleView.markReturnToMenu();
		battleView.stateListener = this;
		battleView.guardedCounterA.setValue(battleResult.gp);
		battleView.guardedCounterB.setValue(battleResult.normal_ticket);
		battleView.guardedCounterC.setValue(battleResult.coliseum_ticket);
		RootViewController.getInstance().addItemAnimated(battleView, true);
		GlUtils.logInfo(TAG, "★★★★★★★");
		GlUtils.logInfo(TAG, "BattleView生成");
	}
	
	/**
	 * Adds the scene views in stacking order: fade and item layers at the back, skip button on
	 * top. The character views and label are built fresh each time because resetEvent detaches
	 * them. This must follow a reset or a fresh build, since addView rejects a child that still
	 * has a parent.
	 */
	private void startEvent()
	{
		GlUtils.logInfo("MAP_DEBUG", "--- startEvent ---");
		inputBlocked = false;
		rootLayer.setEnabled(true);
		rootLayer.addView(fadeView);
		rootLayer.addView(itemLayer);
		
		LayoutBuilder layout = new LayoutBuilder("i_event.csv");
		
		characterViews[1] = (ImageSubView) layout.createView("char1");
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) characterViews[1].getLayoutParams();
		characterRects[1] = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		
		characterViews[2] = (ImageSubView) layout.createView("char2");
		lp = (FrameLayout.LayoutParams) characterViews[2].getLayoutParams();
		characterRects[2] = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		
		messageView = (TextView) layout.createView("sc_label");
		messageView.setGravity(Gravity.CENTER);
		
		characterViews[1].setVisibility(View.INVISIBLE);
		characterViews[2].setVisibility(View.INVISIBLE);
		
		characterViews[1].setImageBitmap(null);
		characterViews[2].setImageBitmap(null);
		
		rootLayer.addView(characterViews[1]);
		rootLayer.addView(characterViews[2]);
	
		rootLayer.addView(messageView);
		rootLayer.addView(flashView);
		
		// resetEvent destroys the message window, so a new one is built here for each event after
		// the first.
		if (null == messageWindow)
		{
			messageWindow = new MessageWindow(getContext());
			messageWindow.setVisibility(View.INVISIBLE);
		}
		
		rootLayer.addView(messageWindow);
				
		rootLayer.addView(advanceButton);
		rootLayer.addView(skipButton);
		
		lineIndex = 0;
		
		// Each event gets its own connection; resetEvent and releaseViews clear its callback.
		battleSession = new GameConnection();
		battleSession.callback = this;
		
		// 先頭から処理を再開
		resumeScript();
	}
	
	final void releaseMovie()
	{
		if (movieView != null)
		{
			movieView.release();
			movieView = null;
		}
	}
	
	/**
	 * Returns the view to its idle state: clears SelectSymbol, detaches every scene view, drops
	 * timers, modals and the session, and sets eventMode to 0 with input blocked. Safe to call
	 * when no event is running, because each detach and cleanup step checks for a missing view
	 * first.
	 */
	public void resetEvent()
	{
		GlUtils.logWarning(TAG);
		
		GameDataManager.getInstance().setIntVariable("SelectSymbol", 0);
		
		rootLayer.setEnabled(false);
		
		AndroidUtil.removeFromParent(fadeView);
		AndroidUtil.removeFromParent(itemLayer);
		AndroidUtil.removeFromParent(messageView);
		AndroidUtil.removeFromParent(flashView);
		
		if (advanceButton != null)
		{
			advanceButton.setVisibility(View.GONE);
			AndroidUtil.removeFromParent(advanceButton);
		}
		
		if (skipButton != null)
		{
			AndroidUtil.removeFromParent(skipButton);
		}
		
		releaseMovie();
		
		if (characterViews[1] != null)
		{
			characterViews[1].setVisibility(View.GONE);
			characterViews[1].setImageBitmap(null);
			AndroidUtil.removeFromParent(characterViews[1]);
		}
		if (characterViews[2] != null)
		{
			characterViews[2].setVisibility(View.GONE);
			characterViews[2].setImageBitmap(null);
			AndroidUtil.removeFromParent(characterViews[2]);
		}
		
		if (messageView != null)
		{
			messageView.setText("");
		}
		
		if (messageWindow != null)
		{
			AndroidUtil.removeFromParent(messageWindow);
			messageWindow.setVisibility(View.GONE);
			messageWindow.destroy();
			messageWindow = null;
		}
		
		stopTimer();
		
		ImageButtonView.setStaticEnabled(true);
		
		if (itemViews != null)
		{
			for (View view : itemViews.values())
			{
				if (view != null)
				{
					AndroidUtil.removeFromParent(view);
				}
			}
			itemViews.clear();
		}
		if (modalView != null)
		{
			modalView.removeAllViews();
			modalView = null;
		}
		eventMode = 0;
			
		tutorialMode = false;
		if (battleSession != null)
		{
			battleSession.callback = null;
			battleSession = null;
		}
		
		inputBlocked = true;
	}
	
	@Override
	public void onButtonClicked(View v)
	{
		// Skip finishes a waiting message and resumes. During a timed wait it restarts the pending
		// timer with 200 ms, cutting the wait short; in other states it does nothing.
		if (skipButton == v)
		{
			if (eventMessage == eventMode)
			{
				GlUtils.logDebug("EventModeMSG");
				messageWindow.canAdvance();
				advanceButton.setVisibility(View.GONE);
				resumeScript();
			}
			else if (eventWait == eventMode)
			{
				GlUtils.logDebug("EventModeWait");
				timer.start(new OverlayRefreshRunnable(this), 200);
			}
		}
		
		else if (advanceButton == v)
		{
			// A true result from canAdvance keeps the same message on screen; only a press that
			// returns false hides the button and resumes.
			if (eventMessage == eventMode)
			{
				boolean skipMessage = messageWindow.canAdvance();
				
				//表示されている文字を全て表示させるか、次の話に進むかの判定
				if (skipMessage)
				{
					GlUtils.logDebug("skipMessage = true");
				}
				else
				{
					GlUtils.logDebug("skipMessage = false");
					advanceButton.setVisibility(View.GONE);
					resumeScript();
				}
			}
		}
	}
	
	// 映像終わり
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		AndroidUtil.removeFromParent(movieView);
		releaseMovie();
		resumeScript();
	}
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 * The script continues only through the dialog's listener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("MediaPlayer error.");
		builder.setPositiveButton("OK", new OkClickListener(this));
		builder.setCancelable(false);
		builder.create().show();
		return true;
	}
	
	private VideoErrorListener videoListener = new OverlayPostAction(this);
	
	/**
	 * Children get the touch first; this view takes what is left only while input is not blocked.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return inputBlocked == false;
	}
	
	/**
	 * Releases the finished overlay for its key. It does not resume the script, because $SCEFFECT
	 * never waits.
	 */
	@Override
	public void onComplete(String callbackKey)
	{
		if (callbackKey.equals("mapname"))
		{
			if (mapNameEffect != null)
			{
				mapNameEffect.release();
				mapNameEffect = null;
			}
		}
		else if (callbackKey.equals("comp"))
		{
			if (completeEffect != null)
			{
				completeEffect.release();
				completeEffect = null;
			}
		}
		else if(callbackKey.equals("mission_start"))
		{
			if (missionStartEffect != null)
			{
				missionStartEffect.release();
				missionStartEffect = null;
			}
		}
		else if(callbackKey.equals("mission_comp"))
		{
			if (missionCompEffect != null)
			{
				missionCompEffect.release();
				missionCompEffect = null;
			}
		}
		
		else if(callbackKey.equals("itemget"))
		{
	
			if (itemGetEffect != null)
			{
				itemGetEffect.release();
				itemGetEffect = null;
			}
		}
		
		
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Starts playback as soon as the player is ready.
		if (mp != null)
		{
			mp.start();
		}
	}
	
	public void advanceMessage()
	{
		if (messageWindow != null)
		{
			messageWindow.onFinish();
		}
	}
	
	/**
	 * Lets outside code hold or release resumeScript's scheduling, as $TUTBUTTON and
	 * resumeFromTutorial do.
	 */
	public void setTutorialWait(boolean wait)
	{
		tutorialWaiting = wait;
	}
	
	/**
	 * Requests the battle start for $BTSTART; the reply is handled by onBattleStarted.
	 */
	private void sendBattleAction(int mapId, int objId, int tutorialBattleId)
	{
		if (battleSession != null)
		{
			battleSession.requestBattleStart(mapId, objId, tutorialBattleId);
			battleSession.reconnect();
		}
	}

	/**
	 * Posts the simulated outcome; the reply is handled by onBattleFinished.
	 */
	private void sendBattleAction(int battleId, boolean win, int fallenEnemy)
	{
		if (battleSession != null)
		{
			battleSession.requestBattleResult(battleId, win, fallenEnemy);
			battleSession.reconnect();
		}
	}
	
	/**
	 * Copies the server battle data into battleDescription, simulates the battle locally and sends
	 * the result. The seeds are set again after simulateWin so the random sequence restarts from
	 * the server seeds for later use. The enemies left at 0 HP are counted only for a non-boss
	 * loss.
	 */
	private void onBattleStarted()
	{
		BattleStartResponse result = (BattleStartResponse)battleSession.response;
		List<CardStatus> deck = CardStatus.getDeck(0);
		
		battleDescription.enemyArray = result.enemy_cards;
		for (CardStatus card : battleDescription.enemyArray)
		{
			card.makeCardOtherFeatures(String.valueOf(card.cardID));
		}
		
		battleDescription.boss = result.boss;
		battleDescription.bgm = result.bgm;
		battleDescription.imageNum = result.img;
		battleDescription.name = result.name;
		battleDescription.weakIndex = result.weak;
		
		String now = String.valueOf(battleSession.response.serverTime);
		GameDataManager.getInstance().setVariable("ServerTime", now);
		String energyTime = ((BattleStartResponse)battleSession.response).energy_time;
		GameDataManager.getInstance().setVariable("BattleTime", energyTime);
		GameDataManager.getInstance().setRandomSequence(result.seeds);
		
		boolean isPlayerWin = BattleView2.simulateWin(deck, battleDescription.enemyArray, battleDescription.weakIndex);
		GameDataManager.getInstance().setRandomSequence(result.seeds);
		
		int destroyed = 0;
		if (!isPlayerWin && !result.boss)
		{
			for (CardStatus card : battleDescription.enemyArray)
			{
				if (card._hp == 0)
				{
					destroyed++;
				}
			}
		}
		sendBattleAction(battleDescription.battleID, isPlayerWin, destroyed);
	}
	
	/**
	 * Records the server times and builds the battle view. lineIndex moves to the win label when
	 * exp > 0, otherwise the loss label. Outside tutorial mode the script waits for
	 * onStateChanged; in tutorial mode it resumes at once.
	 */
	public void onBattleFinished()
	{
		if(battleSession.response != null)
		{
			BattleResultResponse result = (BattleResultResponse)battleSession.response;
		
			String now = String.valueOf(result.serverTime);
			GameDataManager.getInstance().setVariable("ServerTime", now);
			String energyTime = String.valueOf(result.energy_time);
			GameDataManager.getInstance().setVariable("BattleTime", energyTime);
			startBattleEvent(battleDescription.battleID, battleDescription.battleMax, result);
			
			if (result.exp > 0)
			{
				lineIndex = findLineIndex(battleDescription.label1);
			}
			else
			{
				lineIndex = findLineIndex(battleDescription.label2);
			}
			inputBlocked = true;
			
			if (tutorialMode)
			{
				resumeScript();
			}
		}
	}
	
}
