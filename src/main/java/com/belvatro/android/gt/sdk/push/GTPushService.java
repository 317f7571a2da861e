/*
 * Runs a background push client as an Android service: it fetches connection details over HTTP,
 * opens a raw socket to the returned server, registers, then loops reading framed messages,
 * answering each one with receipts and keeping the link alive with heartbeats. Each step is a
 * message code handled on the main-thread Handler, which records the current step in the static
 * pushState and hands blocking socket work to runnables on GLRequestExecutor; those post the next
 * code back when they finish. Timeouts are AlarmManager broadcasts carrying a *_CHECK code, and
 * connection-level failures funnel into RESTART_CONNECT, which tears down state and schedules a
 * fresh START_CONNECT. Received messages are dispatched by type to a system notification, a
 * broadcast to the owning app, an app callback or a full-screen image overlay.
 */
package com.belvatro.android.gt.sdk.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.LastMessageModel;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.model.PushServerInfo;
import com.belvatro.android.gt.sdk.push.network.ConnectionChangeReceiver;
import com.nornetia.gameplus.network.HttpConnecter;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.nornetia.gameplus.util.BitmapUtils;
import com.nornetia.gameplus.util.BroadcastUtil;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;
import com.belvatro.android.gt.sdk.push.util.MessageUtil;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.VibrateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * GL 系统推送Service
 */

public class GTPushService extends Service {

    /**
     * Log tag; the codes below are the Handler's what values, and most codes that start or finish
     * a step are also stored in pushState, so guards such as actionQuickReStart and the *_CHECK
     * cases compare against them.
     */
    public final static String TAG = "SocketPushService";
    // 启动消息机制
    public final static int START_CONNECT = 990;
    // 中止当前数据请求连接，并重启消息机制
    public final static int RESTART_CONNECT = 991;
    // 停止连接
    public final static int STOP_CONNECT = 992;
    // 用于测试的写日志通道
    public final static int UPDATE_LOG = 888;
    //获取服务器数据
    public final static int GET_PUSH_SERVER_INFO_START = 1000;
    /**
     * Posted by the HTTP callback once mPushServerInfo holds parsed server details; the Handler
     * goes straight on to CREATE_SOCKET_START.
     */
    public final static int GET_PUSH_SERVER_INFO_SUCCESS = 1001;
    /**
     * Posted when the HTTP call fails, returns empty data, the data cannot be parsed, or the
     * encrypted payload is empty; handled like the other connection failures by scheduling a
     * reconnect.
     */
    public final static int GET_PUSH_SERVER_INFO_FAILURE = 1002;
    //建立SOCKET连接
    public final static int CREATE_SOCKET_START = 1010;
    /**
     * Posted by createSocketRunnable after the Socket constructor returns; the Handler then starts
     * registration.
     */
    public final static int CREATE_SOCKET_SUCCESS = 1011;
    /**
     * Posted when server details are missing or the socket cannot be opened.
     */
    public final static int CREATE_SOCKET_FAILURE = 1012;
    //注册
    public final static int REGISTER_SOCKET_START = 1020;
    /**
     * Posted by parseMessage when a type-6 reply passes MessageUtil.checkRegisterMessage; leads to
     * the first GET_MESSAGE_START.
     */
    public final static int REGISTER_SOCKET_SUCCESS = 1021;
    /**
     * Posted on a rejected or unexpected registration reply, on a write error, or by
     * REGISTER_SOCKET_CHECK after the timeout.
     */
    public final static int REGISTER_SOCKET_FAILURE = 1022;
    /**
     * Alarm code fired TIME_OUT_REGISTER ms after registration starts; it escalates to failure
     * only while pushState is still REGISTER_SOCKET_START, so a late alarm after success is
     * ignored.
     */
    public final static int REGISTER_SOCKET_CHECK = 1023;
    //获取消息
    public final static int GET_MESSAGE_START = 1030;
    /**
     * Posted with the parsed MessageModel as msg.obj; the Handler shows it, sends both HTTP
     * receipts and then the socket receipt.
     */
    public final static int GET_MESSAGE_SUCCESS = 1031;
    /**
     * Unlike the connection failures this does not reconnect directly; it first probes the link
     * with a heartbeat.
     */
    public final static int GET_MESSAGE_FAILURE = 1032;
    /**
     * Alarm code fired TIME_OUT_GET ms after a read starts; if no message arrived meanwhile it
     * triggers the write-only heartbeat CHECK_BEAT_START_2 instead of failing.
     */
    public final static int GET_MESSAGE_CHECK = 1033;
    //发送接受报告
    public final static int SEND_REPORT_START = 1040;
    /**
     * Both report outcomes set pushState to RESTART_CONNECT rather than their own code; success
     * resumes reading, failure probes the link with a heartbeat.
     */
    public final static int SEND_REPORT_SUCCESS = 1041;
    public final static int SEND_REPORT_FAILURE = 1042;
    //检测心跳包
    public final static int CHECK_BEAT_START = 1050;
    /**
     * Posted by parseMessage when a type-7 frame arrives, from whichever read is blocked; it
     * clears both locks and restarts reading.
     */
    public final static int CHECK_BEAT_SUCCESS = 1051;
    /**
     * Leads to RESTART_CONNECT; posted on a dead socket, a write error, or by either heartbeat
     * check alarm.
     */
    public final static int CHECK_BEAT_FAILURE = 1052;
    /**
     * Alarm code fired TIME_OUT_BEAT ms after checkBeatRunnable writes; escalates only while
     * pushState is still CHECK_BEAT_START.
     */
    public final static int CHECK_BEAT_CHECK = 1053;
    //SOCKET 关闭
    public final static int SOCKET_CLOSE = 1060;
    // 主动检测心跳包
    public final static int CHECK_BEAT_START_2 = 1070;
    /**
     * CHECK_BEAT_START_2 is the heartbeat sent while a read is still pending; its check code fails
     * the link if no beat reply has moved pushState on within TIME_OUT_BEAT ms.
     */
    public final static int CHECK_BEAT_CHECK_2 = 1073;

    /**
     * Registration and heartbeat timeouts are fixed at 20,000 ms; TIME_OUT_GET is mutable because
     * parseMessage overwrites it from the registration reply and setAlarmManagerTime falls back to
     * it for non-positive delays.
     */
    public final static int TIME_OUT_REGISTER = 20 * 1000;
    public final static int TIME_OUT_BEAT = 20 * 1000;
    // 获取消息的超时时间，可由注册结果重置
    public static int TIME_OUT_GET = 20 * 1000;

    /**
     * Static run flag shared by all entry points: true before the first doStart and after
     * STOP_CONNECT or onDestroy, and while it is true the Handler discards every message after
     * calling clear().
     */
    public static boolean isStop = true;
    /**
     * Locks that stop a second heartbeat or a second blocking read from being launched; they are
     * changed only on the Handler thread and reset by clear().
     */
    static boolean isStart_Check_Beat = false;
    static boolean isStart_Get_Message = false;
    // 闹钟广播传回的消息，服务已启动时由doStart发送
    public static int alarmMsg = 0;
    /**
     * Last step code handled by the Handler; zero means no step has run yet, and clear() does not
     * reset it, so each case sets it itself.
     */
    public static int pushState = 0;//当前推送状态

    /**
     * Connection opened by createSocketRunnable and read or written by the other runnables on
     * executor threads; closeSocket nulls it.
     */
    Socket mSocket;
    /**
     * Server address, port, token and timepos from the HTTP lookup; null until getPushServerInfo
     * succeeds and again after clear(), which makes each socket runnable fail fast.
     */
    PushServerInfo mPushServerInfo;
    /**
     * Most recent message parsed from the socket; sendMsgReportRunnable builds its receipt from
     * it.
     */
    MessageModel mMessageModel;
    /**
     * Push id shared by all instances; set by actionStart or read back from Config.FILE_PUSH_ID
     * when empty, and sent both in the HTTP lookup and in the registration frame.
     */
    protected static String clientid;
    /**
     * Fetched lazily in setAlarmManagerTime and then reused.
     */
    private static AlarmManager alarmMgr;

    static {
        // IPv4优先开关
        System.setProperty("java.net.preferIPv4Stack", "true");
        // Set in the class initializer so the preference is in place before this class opens its
        // first Socket.
        System.setProperty("java.net.preferIPv6Addresses","false");
    }

    // 初始化一个文件监视类
    private GTPushIdFileListener fileListener = new GTPushIdFileListener();

    /**
     * Records a non-empty push id in memory and on disk before starting; a null or empty id leaves
     * the stored one, which getPushServerInfo reloads from the file.
     */
    protected static void actionStart(Context mContext, String pushId) {
        if (!StringUtils.isNull(pushId)) {
            clientid = pushId;
            //保存文件
            FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), pushId);
        }
        actionStart(mContext);
    }

    protected static void actionStart(Context mContext) {
        // Stores the context for the utility classes before the service is started.
        EnvUtil.setApplicationContext(mContext);
        mContext.startService(new Intent(mContext, GTPushService.class));
    }

    protected static void actionStop(Context mContext) {
        mContext.stopService(new Intent(mContext, GTPushService.class));
    }

    /**
     * Forces a fresh START_CONNECT only when the service is running and either idle (pushState 0)
     * or waiting for a scheduled reconnect (991, RESTART_CONNECT); a session in any other step is
     * left alone. Setting isStop makes doStart treat the start as a first start.
     */
    protected static void actionQuickReStart(Context mContext) {
        LogDebugger.info(TAG, " Service actionQuickReStart " + isStop + " pushState " + pushState);

        if (isStop || (pushState != 991 && pushState != 0)) {
            return;
        }
        // 重置标识位，让其变成已经停止了的状态
        isStop = true;
        actionStart(mContext);
    }

    /**
     * Stores the code so that doStart, running in an already started service, posts it to the
     * Handler; setAlarmManagerTime puts such codes into its alarm broadcast.
     */
    protected static void actionReceiverStart(Context mContext, int msg) {
        LogDebugger.info(TAG, " Service actionReceiverStart " + msg);
        alarmMsg = msg;
        actionStart(mContext);
    }

    public GTPushService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * State machine on the main looper: pushState and the locks are changed only here, on one
     * thread, while the runnables do blocking socket work on executor threads and report outcomes
     * by posting codes back.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 服务已停止
            if (isStop) {
                //必须清理
                clear();
                return;
            }

            // Any code without a case, including the default alarmMsg of 0, falls through and is
            // ignored.
            switch (msg.what) {
                /**
                 * 日志通道
                 */
                case UPDATE_LOG:
                    if (msg.obj != null)
                        LogDebugger.info(TAG, (String) msg.obj);
                    break;

                // Skips a second connect while a socket is alive or a lookup has just started;
                // after RESTART_CONNECT the state is 991, so the alarm-driven START_CONNECT passes
                // this check.
                case START_CONNECT:
                    if (isAlive() || pushState == START_CONNECT) {
                        updateLog("已在连接状态，不重新连接");
                            return;
                    }
                    pushState = msg.what;
                    getPushServerInfo();
                    break;

                case GET_PUSH_SERVER_INFO_START:
                    pushState = msg.what;
                    getPushServerInfo();
                    break;

                case GET_PUSH_SERVER_INFO_SUCCESS:
                    pushState = msg.what;
                    mHandler.sendMessage(mHandler.obtainMessage(CREATE_SOCKET_START));
                    break;

                // Guard keeps a burst of failures from resetting the alarm again and pushing the
                // retry further out. Example: nextInt returns 12,345, so the retry fires after
                // 42,345 ms; the range is 30,000 to 89,999 ms.
                case RESTART_CONNECT:
                    if (pushState != RESTART_CONNECT) {
                        pushState = RESTART_CONNECT;
                        clear();
                        // 30~90秒随机延时后重连，无网络时1小时后重连
                        int time = 30 * 1000 + new Random(System.currentTimeMillis()).nextInt(60000);
                        // ConnectionChangeReceiver.isConnected is a static flag; when it is false
                        // the random delay is replaced by 3,600,000 ms.
                        if (!ConnectionChangeReceiver.isConnected) {
                            time = 60 * 60 * 1000;
                        }
                        // The reconnect arrives later as a START_CONNECT alarm code, not as a
                        // delayed Handler message.
                        setAlarmManagerTime(START_CONNECT, time);
                        updateLog("将在 " + time + "毫秒后 重新连接");
                    } else {
                        updateLog("已在重新连接等待状态，不重新设置 ");
                    }
                    break;

                // Socket creation and the later socket steps run on the executor because they
                // block on the network.
                case CREATE_SOCKET_START:
                    pushState = msg.what;
                    GLRequestExecutor.doAsync(createSocketRunnable);
                    break;
                case CREATE_SOCKET_SUCCESS:
                    pushState = msg.what;
                    mHandler.sendMessage(mHandler.obtainMessage(REGISTER_SOCKET_START));
                    break;
                case REGISTER_SOCKET_START:
                    pushState = msg.what;
                    GLRequestExecutor.doAsync(registerRunnable);
                    break;
                case REGISTER_SOCKET_SUCCESS:
                    pushState = msg.what;
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MESSAGE_START));
                    break;
                case REGISTER_SOCKET_CHECK:
                    if (pushState == REGISTER_SOCKET_START) {
                        mHandler.sendMessage(mHandler.obtainMessage(REGISTER_SOCKET_FAILURE));
                    }
                    break;

                case GET_MESSAGE_START:
                    // Only one blocking read at a time; the flag stays set until a result, a
                    // failure or a heartbeat start clears it.
                    if (!isStart_Get_Message) {
                        pushState = msg.what;
                        isStart_Get_Message = true;
                        GLRequestExecutor.doAsync(getMessageRunnable);
                    }
                    break;
                case GET_MESSAGE_SUCCESS:
                    pushState = msg.what;
                    isStart_Get_Message = false;
                    if (msg.obj != null)
                        showPushMessage(getBaseContext(), (MessageModel) msg.obj);
                    // Two HTTP reports go out in parallel with the socket receipt sent by
                    // SEND_REPORT_START; they use the device id and the static clientid.
                    String deviceID = IMEIUtil.getDeviceIdAndroidId(getBaseContext());
                    String clientId = clientid;
                    String messageId = ((MessageModel) msg.obj).get_tid();
                    String title = ((MessageModel) msg.obj).get_t();
                    String cont = ((MessageModel) msg.obj).get_c();
                    String type = ((MessageModel) msg.obj).get_tp();
                    String ext = ((MessageModel) msg.obj).getExt();
                    String packageName = ((MessageModel) msg.obj).get_p();
                    // 发送推送收到的状态
                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushSendUrl(deviceID, clientId, messageId)));
                    // 回执发送过程
                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getReceiveUrl(clientId, title, cont, type, messageId, packageName, ext)));
                    // SEND_REPORT_START writes the receipt for mMessageModel, which parseMessage
                    // set before posting this message.
                    mHandler.sendMessage(mHandler.obtainMessage(SEND_REPORT_START));
                    break;
                case GET_MESSAGE_FAILURE:
                    pushState = msg.what;
                    isStart_Get_Message = false;
                    mHandler.sendMessage(mHandler.obtainMessage(CHECK_BEAT_START));
                    break;
                case GET_MESSAGE_CHECK:
                    // If the read is still blocked when the alarm fires, the link is probed with a
                    // write-only heartbeat rather than dropped.
                    if (pushState == GET_MESSAGE_START) {
                        mHandler.sendMessage(mHandler.obtainMessage(CHECK_BEAT_START_2));
                    }
                    break;

                case SEND_REPORT_START:
                    pushState = msg.what;
                    GLRequestExecutor.doAsync(sendMsgReportRunnable);

                    break;
                case SEND_REPORT_SUCCESS:
                    // The report outcome is not recorded as its own state; pushState reads
                    // RESTART_CONNECT until the next step overwrites it, which also lets
                    // actionQuickReStart act in this window.
                    pushState = RESTART_CONNECT;
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MESSAGE_START));
                    break;
                case SEND_REPORT_FAILURE:
                    pushState = RESTART_CONNECT;
                    mHandler.sendMessage(mHandler.obtainMessage(CHECK_BEAT_START));
                    break;

                case CHECK_BEAT_START:
                    // Clearing isStart_Get_Message lets CHECK_BEAT_SUCCESS launch a new reader;
                    // checkBeatRunnable reads the reply itself.
                    if (!isStart_Check_Beat) {
                        // 进入心跳等待状态，并断开获取消息的链接锁
                        pushState = msg.what;
                        isStart_Check_Beat = true;
                        isStart_Get_Message = false;
                        GLRequestExecutor.doAsync(checkBeatRunnable);
                    }
                    break;
                case CHECK_BEAT_SUCCESS:
                    pushState = msg.what;
                    //解锁等待状态
                    isStart_Check_Beat = false;
                    isStart_Get_Message = false;
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MESSAGE_START));
                    break;
                case CHECK_BEAT_CHECK:
                    // A late alarm is ignored once any reply has moved pushState on.
                    if (pushState == CHECK_BEAT_START) {
                        mHandler.sendMessage(mHandler.obtainMessage(CHECK_BEAT_FAILURE));
                    }
                    break;
                // Connection-level failures record their code and fall into the delayed reconnect.
                case GET_PUSH_SERVER_INFO_FAILURE:
                case CREATE_SOCKET_FAILURE:
                case REGISTER_SOCKET_FAILURE:
                case SOCKET_CLOSE:
                case CHECK_BEAT_FAILURE:
                    pushState = msg.what;
                    // 失败后重新连接
                    mHandler.sendMessage(mHandler.obtainMessage(RESTART_CONNECT));
                    break;

                case STOP_CONNECT:
                    // Besides the local clear, setting isStop makes every later message, including
                    // pending alarms and log lines, just call clear().
                    pushState = msg.what;
                    isStop = true;
                    //必须清理
                    clear();
                    break;

                case CHECK_BEAT_START_2:
                    // Runs only while the read is still outstanding and no heartbeat is in flight;
                    // clearing isStart_Get_Message lets a new reader start after
                    // CHECK_BEAT_SUCCESS.
                    if (pushState == GET_MESSAGE_START && !isStart_Check_Beat) {
                        // 进入心跳等待状态，并断开获取消息的链接锁
                        pushState = msg.what;
                        isStart_Check_Beat = true;
                        isStart_Get_Message = false;
                        GLRequestExecutor.doAsync(checkBeatRunnable2);
                    }
                    break;
                case CHECK_BEAT_CHECK_2:
                    if (pushState == CHECK_BEAT_START_2) {
                        mHandler.sendMessage(mHandler.obtainMessage(CHECK_BEAT_FAILURE));
                    }
                    break;
            }
        }
    };

    /**
     * Helpers the runnables use to hand results to the Handler from background threads;
     * Handler.sendMessage may be called from any thread.
     */
    final protected void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    final protected void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    /**
     * Drops queued Handler messages only; alarms already set with AlarmManager are not affected.
     */
    final protected void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogDebugger.info(TAG, " Service onCreate " + isStop);

        // onCreate starts the session synchronously; the onStart that follows calls doStart again,
        // and with isStop now false that second call only re-posts alarmMsg.
        doStart();

        // 监听文件变化，
        if (fileListener == null)
            fileListener = new GTPushIdFileListener();
        // The push-id file watcher runs for the service's lifetime and is stopped in onDestroy.
        fileListener.startWatching();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // doStart runs off the main thread here; apart from isStop it only posts to the Handler,
        // so the step changes still happen on the main looper.
        GLRequestExecutor.doAsync(new Runnable() {

            @Override
            public void run() {
                doStart();
            }
        });
    }

    /**
     * A first start after a stop flips isStop and begins with START_CONNECT; later starts replay
     * the code left by actionReceiverStart, which is how alarm codes reach the Handler.
     */
    final void doStart() {
        LogDebugger.info(TAG, " Service do start " + isStop + " alarmMsg " + alarmMsg);

        if (isStop) {
            isStop = false;
            sendMessage(START_CONNECT);
        } else
            sendMessage(alarmMsg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // isStop is set before STOP_CONNECT is posted, so the Handler sees a stopped service and
        // runs clear() through its early return instead of the STOP_CONNECT case.
        isStop = true;
        sendMessage(STOP_CONNECT);
        if (fileListener != null)
            fileListener.stopWatching();
        LogDebugger.info(TAG, " Service destroyed");
    }

    // 获取推送服务器信息
    public void getPushServerInfo() {
        // Runs on the Handler thread; only the HTTP request itself goes to the executor.
        updateLog("获取PushServer信息。。。。");

        // clientid为空时从文件读取
        if (StringUtils.isNull(clientid)) {
            //读取文件
            clientid = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
        }

        // Skips the lookup when a live socket and server details already exist.
        if (isAlive() && mPushServerInfo != null) {
            updateLog("获取PushServer信息  服务已经启动");
            return;
        }

        if (!StringUtils.isNull(clientid)) {
            updateLog("获取PushServer信息  clientid " + clientid);
            String _d = "";
            JSONObject dJson = new JSONObject();
            try {
                // Payload is {"_t": seconds since epoch as a string, "_c": clientid}, encrypted
                // with DESUtil.Des3 and posted as the single field _d; if encryption throws, _d
                // stays empty and the lookup fails below.
                dJson.put("_t", (System.currentTimeMillis() / 1000) + "");
                dJson.put("_c", "" + clientid);
                _d = DESUtil.Des3(dJson.toString());
            } catch (Exception e) {
                updateLog("创建 dJson Exception" + e.toString());
            }

            if (!StringUtils.isNull(_d)) {
                ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>(1);
                postParams.add(new BasicNameValuePair("_d", _d + ""));
                GLRequest gltask = new GLRequest(RequestConstant.getPushServerInfo(), "post", postParams) {

                    @Override
                    protected void onSuccess(Map<?, ?> map) {
                        // The response map's data entry holds the server info JSON; missing or
                        // empty data counts as failure.
                        String result = (String) map.get("data");
                        if (result != null && result.length() > 0) {
                            mPushServerInfo = JsonUtils.bindData(result, PushServerInfo.class);
                            if (mPushServerInfo == null) {
                                updateLog("获取PushServer信息失败 data无法解析");
                                sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
                                return;
                            }
                            updateLog("获取PushServer信息成功" + mPushServerInfo.toString());

                            // 如果有，则处理最后一条消息
                            String lastMessages = mPushServerInfo.getMessages();
                            // Length check skips null, empty and any two-character body such as an
                            // empty JSON array "[]".
                            if (lastMessages != null && lastMessages.length() > 2) {
                                // 开始解析最后一条消息报文内容。
                                List<LastMessageModel> msgs = JsonUtils.bindDataList(lastMessages, LastMessageModel.class);
                                if (msgs != null && msgs.size() > 0) {
                                    String deviceID, clientId, messageId, title, cont, type, ext, packageName;
                                    // Each queued message is shown and reported the same way as a
                                    // live socket message, with a 500 ms pause between messages
                                    // that blocks the callback's thread.
                                    for (int i = 0, size = msgs.size(); i < size; i++) {
                                        LastMessageModel msg = msgs.get(i);
                                        showPushMessage(getBaseContext(), msg);
                                        deviceID = IMEIUtil.getDeviceIdAndroidId(getBaseContext());
                                        clientId = clientid;
                                        messageId = msg.get_tid();
                                        title = msg.get_t();
                                        cont = msg.get_c();
                                        type = msg.get_tp();
                                        ext = msg.getExt();
                                        packageName = msg.get_p();

                                        // 发送推送收到的状态
                                        GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushSendUrl(deviceID, clientId, messageId)));
                                        //回执发送过程
                                        GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getReceiveUrl(clientId, title, cont, type, messageId, packageName, ext)));
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            LogDebugger.exception(e.toString());
                                        }
                                    }
                                }
                            }

                            // Posted only after the backlog has been replayed, so socket setup
                            // starts after the last pause.
                            sendMessage(GET_PUSH_SERVER_INFO_SUCCESS);
                        } else {
                            updateLog("获取PushServer信息失败 data为空");
                            sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
                        }
                    }

                    @Override
                    protected void onFailure(Map<?, ?> map) {
                        updateLog("获取PushServer信息失败" + map);
                        sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
                    }

                };
                GLRequestExecutor.doAsync(gltask);
            } else {
                updateLog("clientid不能为空");
                sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
            }
        } else {
            // With no push id in memory or in the file, the lookup is retried through the delayed
            // reconnect instead of failing the step.
            updateLog("clientid == null");
            sendMessage(RESTART_CONNECT);
        }
    }

    // -------------------------------- 创建连接-----------------------------
    Runnable createSocketRunnable = new Runnable() {

        // Closes any earlier socket before opening a new one, so mSocket holds at most one
        // connection.
        @Override
        public void run() {
            //先检查 并断开之前的连接
            closeSocket();

            if (mPushServerInfo == null || mPushServerInfo.isNull()) {
                updateLog("创建Socket失败 mPushServerInfo == null");
                sendMessage(CREATE_SOCKET_FAILURE);
                return;
            }

            try {
                updateLog("创建Socket" + mPushServerInfo.getPushserver() + ":" + mPushServerInfo.getPort());
                // 端口解析失败时使用0
                int port = 0;
                // An unparsable port string leaves port at 0 for the Socket constructor.
                try {
                    port = Integer.parseInt(mPushServerInfo.getPort());
                } catch (Exception e) {
                }
                // Blocking connect with the default connect timeout; it runs on an executor thread
                // so the Handler is not held up.
                mSocket = new Socket(mPushServerInfo.getPushserver(), port);
                mSocket.setKeepAlive(false);
                updateLog("创建Socket成功");
                sendMessage(CREATE_SOCKET_SUCCESS);
            } catch (Exception e) {
                updateLog("创建Socket失败 " + e.toString());
                sendMessage(CREATE_SOCKET_FAILURE);
            }
        }
    };

    // --------------------------检测心跳包---------------------------
    Runnable checkBeatRunnable = new Runnable() {

        // The timeout alarm is set before writing, so a write that hangs is still caught by
        // CHECK_BEAT_CHECK.
        @Override
        public void run() {
            if (!isAlive() || mPushServerInfo == null) {
                updateLog("检测心跳包失败 mSocket == null");
                sendMessage(CHECK_BEAT_FAILURE);
                return;
            }

            try {
                updateLog("开始发送心跳包 ");
                setAlarmManagerTime(CHECK_BEAT_CHECK, TIME_OUT_BEAT);
                OutputStream outputStream = mSocket.getOutputStream();
                byte[] sendBeatByte = MessageUtil.spellBeatMsg();
                outputStream.write(sendBeatByte, 0, sendBeatByte.length);
                outputStream.flush();
                //开始侦听返回，等待服务器发来检测心跳包
                parseMessage(CHECK_BEAT_FAILURE);
            } catch (Exception e) {
                updateLog("检测心跳包失败 " + e.toString());
                sendMessage(CHECK_BEAT_FAILURE);
            }
        }
    };

    // --------------------------主动检测心跳包---------------------------
    Runnable checkBeatRunnable2 = new Runnable() {

        // Sends the same frame as checkBeatRunnable but does not read: the getMessageRunnable read
        // still blocked on this socket receives the reply, and a type-7 frame there posts
        // CHECK_BEAT_SUCCESS.
        @Override
        public void run() {
            if (!isAlive() || mPushServerInfo == null) {
                updateLog("主动 检测心跳包失败 mSocket == null");
                sendMessage(CHECK_BEAT_FAILURE);
                return;
            }

            try {
                updateLog("主动 开始发送心跳包 ");
                setAlarmManagerTime(CHECK_BEAT_CHECK_2, TIME_OUT_BEAT);
                OutputStream outputStream = mSocket.getOutputStream();
                byte[] sendBeatByte = MessageUtil.spellBeatMsg();
                outputStream.write(sendBeatByte, 0, sendBeatByte.length);
                outputStream.flush();
                //不再检测 返回
            } catch (Exception e) {
                updateLog("主动 检测心跳包失败 " + e.toString());
                sendMessage(CHECK_BEAT_FAILURE);
            }
        }
    };

    // --------------------------不断检测消息，通过Socket连接方式使用---------------------------------
    Runnable getMessageRunnable = new Runnable() {

        // Arms GET_MESSAGE_CHECK before blocking so a silent server leads to a heartbeat probe
        // after TIME_OUT_GET ms; no socket read timeout is set, so the read itself waits
        // indefinitely.
        @Override
        public void run() {
            if (!isAlive() || mPushServerInfo == null) {
                updateLog("获取消息 失败mSocket == null");
                sendMessage(GET_MESSAGE_FAILURE);
                return;
            }
            //开始获取消息，
            try {
                updateLog("获取消息 等待。。。。。");
                setAlarmManagerTime(GET_MESSAGE_CHECK, TIME_OUT_GET);
                parseMessage(GET_MESSAGE_FAILURE);
            } catch (Exception e) {
                updateLog("获取消息 Exception " + e.toString());
                sendMessage(GET_MESSAGE_FAILURE);
            }
        }
    };

    // --------------------------发送接受报告---------------------------
    Runnable sendMsgReportRunnable = new Runnable() {

        // Writes the socket receipt for mMessageModel; when MessageUtil returns null nothing is
        // written and success is still posted.
        @Override
        public void run() {
            if (!isAlive() || mPushServerInfo == null) {
                updateLog("发送接收报告 mSocket == null");
                sendMessage(SEND_REPORT_FAILURE);
                return;
            }
            //开始发送接收报告。
            try {
                updateLog("正在发送接收报告...");

                OutputStream outputStream = mSocket.getOutputStream();
                byte[] sendMsgReportByte = MessageUtil.spellGetMsgReport(mMessageModel);

                if (sendMsgReportByte != null) {
                    outputStream.write(sendMsgReportByte, 0, sendMsgReportByte.length);
                    outputStream.flush();
                }
                updateLog("发送接收报告 成功 ");
                sendMessage(SEND_REPORT_SUCCESS);
            } catch (Exception e) {
                updateLog("发送接收报告 " + e.toString());
                sendMessage(SEND_REPORT_FAILURE);
            }
        }
    };

    // --------------------------注册---------------------------
    Runnable registerRunnable = new Runnable() {

        // Writes the registration frame built from clientid, the server token and timepos, then
        // blocks for the reply in parseMessage; REGISTER_SOCKET_CHECK fires after
        // TIME_OUT_REGISTER ms if the reply never comes.
        @Override
        public void run() {
            if (!isAlive() || mPushServerInfo == null) {
                updateLog("注册失败 mSocket == null");
                sendMessage(REGISTER_SOCKET_FAILURE);
                return;
            }

            try {
                setAlarmManagerTime(REGISTER_SOCKET_CHECK, TIME_OUT_REGISTER);

                OutputStream outputStream = mSocket.getOutputStream();
                byte[] msg = MessageUtil.spellRegisterMsg(clientid, mPushServerInfo.getToken(), mPushServerInfo.getTimepos());
                outputStream.write(msg, 0, msg.length);
                outputStream.flush();
                updateLog("注册信息 " + new String(msg));
                parseMessage(REGISTER_SOCKET_FAILURE);
            } catch (Exception e) {
                updateLog("注册失败 " + e.toString());
                sendMessage(REGISTER_SOCKET_FAILURE);
            }
        }
    };

    int testid = 0;

    // -----------------------------------------------------------------
    public void parseMessage(int failure) throws IOException {
        // Frames are read one byte at a time: the first byte decides whether to keep reading up to
        // the end marker, and a first byte that is not a start marker is classified alone. The
        // failure argument is posted for any frame type not handled below, so each caller keeps
        // its own failure path.
        InputStream inputStream = mSocket.getInputStream();
        byte[] buff1 = new byte[1], buff1_receive;
        ByteArrayOutputStream buff_receive = new ByteArrayOutputStream();

        //阻塞等待服务器消息
        if (inputStream.read(buff1) != -1) {
            buff_receive.write(buff1, 0, buff1.length);

            //消息起始标志，则读取至消息结束标志
            if (MessageUtil.isMessageStart(buff1)) {
                // Each byte, end marker included, is appended until MessageUtil.isMessageEnd
                // matches.
                boolean flag = true;
                while (flag) {
                    int size = inputStream.read(buff1);
                    buff_receive.write(buff1, 0, size);
                    if (MessageUtil.isMessageEnd(buff1)) {
                        flag = false;
                    }
                }
            }
            buff1_receive = buff_receive.toByteArray();
            int readType = MessageUtil.readMessageType(buff1_receive);
            updateLog("readMessageType " + readType);
            switch (readType) {
                // Type 7 counts as a heartbeat reply whichever runnable is reading.
                case 7:
                    // 收到心跳包
                    updateLog("检测心跳包成功 ");
                    sendMessage(CHECK_BEAT_SUCCESS);
                    break;
                // Type 2 carries a push message; mMessageModel is set here and later used by
                // sendMsgReportRunnable.
                case 2:
                    // 收到消息
                    mMessageModel = MessageUtil.readMessage(buff1_receive);
                    if (mMessageModel != null) {
                        updateLog("获取消息 成功" + new String(buff1_receive, 0, buff1_receive.length));
                        // 发送广播显示消息
                        sendMessage(GET_MESSAGE_SUCCESS, mMessageModel);
                    } else {
                        updateLog("获取消息 失败 in2b " + new String(buff1_receive, 0, buff1_receive.length));
                        sendMessage(GET_MESSAGE_FAILURE);
                    }
                    break;
                // Type 6 is the registration reply; a reply of 15 bytes or fewer keeps the current
                // TIME_OUT_GET.
                case 6:
                    // 判断注册注册结果是否成功
                    if (MessageUtil.checkRegisterMessage(buff1_receive)) {
                        //判断是否需要重置获取超时时间
                        if (buff1_receive.length > 15) {
                            try {
                                // Timeout seconds are the bytes from index 16 up to but not
                                // including the last byte. Example: a 20-byte reply gives count 20
                                // - 15 - 1 - 1 = 3, bytes 16 to 18; a 16- or 17-byte reply gives
                                // count -1 or 0, which throws or parses nothing and leaves 20,000
                                // ms.
                                String time = new String(buff1_receive, 16, buff1_receive.length - 15 - 1 - 1);

                                // Example: "45" gives 45,000 ms, used for later GET_MESSAGE_CHECK
                                // alarms and as the fallback delay in setAlarmManagerTime.
                                TIME_OUT_GET = Integer.parseInt(time) * 1000;
                            } catch (Exception e) {
                                //解析发生错误 ，则使用默认标准时间。
                                TIME_OUT_GET = 20 * 1000;
                            }
                        }
                        updateLog("注册成功 " + new String(buff1_receive, 0, buff1_receive.length) + " TIME_OUT_GET = " + TIME_OUT_GET);

                        sendMessage(REGISTER_SOCKET_SUCCESS);
                    } else {
                        //注册失败
                        updateLog("注册失败   " + buff1_receive.length + " " + new String(buff1_receive, 0, buff1_receive.length));
                        sendMessage(REGISTER_SOCKET_FAILURE);
                    }
                    break;

                // Any other type posts the caller's own failure code.
                default:
                    sendMessage(failure);
                    break;
            }
        } else {
            // A -1 on the first read means the peer closed the stream, which leads to a reconnect.
            updateLog("服务器断开连接。。。。");
            sendMessage(SOCKET_CLOSE);
        }

    }

    // ---------------------------判断是否连接----------------------------
    public boolean isAlive() {
        // All five checks must pass; a socket nulled by closeSocket or half shut down counts as
        // dead.
        return mSocket != null && !mSocket.isClosed() && mSocket.isConnected() && !mSocket.isInputShutdown()
                && !mSocket.isOutputShutdown();
    }

    // ---------------------------中断连接----------------------------
    public void clear() {
        // Resets the per-connection state but not pushState, which the calling case sets itself.
        LogDebugger.info(TAG, "clear.........................");
        isStart_Check_Beat = false;
        isStart_Get_Message = false;
        // Closing the socket also ends a read blocked in parseMessage on another thread, with an
        // exception or a -1.
        closeSocket();
        mPushServerInfo = null;
        // Drops any stored alarm code so a later doStart does not replay it.
        alarmMsg = 0;
    }


    public void closeSocket() {
        // Errors from shutdown or close are swallowed; the finally always nulls mSocket, so
        // isAlive is false afterwards even if close threw.
        try {
            if (mSocket != null) {
                try {
                    mSocket.shutdownInput();
                    mSocket.shutdownOutput();
                } finally {
                    mSocket.close();
                }
            }
        } catch (Exception e) {

        } finally {
            mSocket = null;
        }
    }

    // -----------------------------------------------------------------
    //AlarmManager 只能使用毫秒
    public void setAlarmManagerTime(int msg, int time) {
        // Each timeout and reconnect uses this one action with request code 0 and
        // FLAG_CANCEL_CURRENT, so a new alarm cancels the pending intent of the previous one and
        // only the latest scheduled code can fire.
        Intent mAlarmReceiver = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_ALARM");
        mAlarmReceiver.putExtra("PUSH_TARGET_PACKAGE", getBaseContext().getPackageName());
        mAlarmReceiver.putExtra("PUSH_ALARM_MSG", msg);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, mAlarmReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
        if (sender != null) {
            if (alarmMgr == null)
                alarmMgr = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
            // 设置超时的时间
            if (time < 1)
                time = TIME_OUT_GET;
            // RTC_WAKEUP with wall-clock time wakes the device; a non-positive delay was replaced
            // by TIME_OUT_GET just above.
            try {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
                LogDebugger.info("SocketPushService","setAlarmManagerTime alarmMsg " + msg+" time " + time);
            } catch (Exception e) {
                updateLog("setAlarmManagerTime Exception" + e.toString());
            }
        }
    }

    // -----------------------日志通道--------------------------
    public void updateLog(final String content) {
        // Log lines from the runnables are routed through the Handler; a log posted after stop
        // therefore also ends in clear().
        sendMessage(UPDATE_LOG, content);
    }

    /**
     * Accepts either a live MessageModel or a replayed LastMessageModel, copies their fields into
     * a new MessageModel and routes it by type: "3" to the image overlay, "0", "1", "2" and "4" to
     * showNotification, "5" to Config.displayAppMessage, anything else is logged and dropped.
     */
    public static void showPushMessage(Context context, Object message) {
        if (message == null) {
            LogDebugger.println("showPushMessage失败  obj==null " + (message == null));
            return;
        }
        String title, content, packageName, type, ext, mSaveKey;
        if (message instanceof MessageModel) {
            title = ((MessageModel) message).get_t();
            content = ((MessageModel) message).get_c();
            packageName = ((MessageModel) message).get_p();
            type = ((MessageModel) message).get_tp();
            ext = ((MessageModel) message).getExt();
            mSaveKey = ((MessageModel) message).get_tid();
        } else if (message instanceof LastMessageModel) {
            title = ((LastMessageModel) message).get_t();
            content = ((LastMessageModel) message).get_c();
            packageName = ((LastMessageModel) message).get_p();
            type = ((LastMessageModel) message).get_tp();
            ext = ((LastMessageModel) message).getExt();
            mSaveKey = ((LastMessageModel) message).get_tid();
        } else {
            LogDebugger.println("showPushMessage失败   obj error ");
            return;
        }

        // A message without a type is dropped before any package lookup.
        if (StringUtils.isNull(type)) {
            LogDebugger.println("showPushMessage失败   type == null ");
            return;
        }

        LogDebugger.println("showPushMessage" + "message = " + title + " " + content + " " + packageName + " " + type + " " + ext + " " + mSaveKey);

        // 检查包是否存在
        PackageInfo info = null;
        // A named package that is not installed drops the message; an empty package name skips the
        // lookup.
        if (!StringUtils.isNull(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (Exception ex) {
            }
        }

        if (info == null && !StringUtils.isNull(packageName)) {
            LogDebugger.println("showPushMessage失败   packageName not found " + packageName);
            return;
        }

        // Rebuilt with an empty first field and the tid as the last argument, so both source types
        // reach the display paths as one MessageModel.
        MessageModel messageModel = new MessageModel("", title, content, packageName, type, ext, mSaveKey);

        // 如果是弹窗信息， 其他信息则交给showNotification进行处理
        if ("3".equals(type)) {
            showWindowMsg(context, messageModel);
            return;
        }

        // 0、1、2、4类交给showNotification，5类交给应用显示
        if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type) && !"4".equals(type)) {
            // 弹出
            if ("5".equals(type)) {
                // Type 5 never produces a notification here; display is left to
                // Config.displayAppMessage.
                Config.displayAppMessage(context, packageName, messageModel);
            } else {
                LogDebugger.println("showPushMessage失败   type not support! ");
            }
            return;
        }

        showNotification(context, messageModel);
    }

    /**
     * Either forwards the message to the installed app it names or, for this app or an empty
     * package, shows it here, saving rich-text type 4 entries first.
     */
    public static void showNotification(Context context, MessageModel messageModel) {
        if (messageModel == null) {
            LogDebugger.println("showNotification失败  obj==null " + (messageModel == null));
            return;
        }
        String title, content, packageName, type, ext, mSaveKey;

        title = messageModel.get_t();
        content = messageModel.get_c();
        packageName = messageModel.get_p();
        type = messageModel.get_tp();
        ext = messageModel.getExt();
        mSaveKey = messageModel.getSaveKey();

        // A null package becomes empty so the isNull and equals checks below treat it as this app.
        if (packageName == null)
            packageName = "";
        LogDebugger.println("showNotification packageName " + packageName);

        // 检查包是否存在
        PackageInfo info = null;
        if (!StringUtils.isNull(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (Exception ex) {
            }
        }

        // Messages for another installed app are broadcast with that app's package as target and
        // not shown here; an uninstalled target is only logged.
        if (!StringUtils.isNull(packageName) && !packageName.equals(context.getPackageName())) {
            // 消息属于其他应用
            if (info != null) {
                // 存在，则发广播 到其他APP
                Intent intentToOther = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION");
                intentToOther.putExtra("PUSH_TARGET_PACKAGE", packageName);
                intentToOther.putExtra("PUSH_MESSAGE", messageModel);

                BroadcastUtil.sendBroadcast(context, intentToOther);
            } else {
                LogDebugger.println("showNotification失败   packageName not found " + packageName);
            }
        } else {

            if ("4".equals(type)) {
                // 富文本消息按包名保存
                String rtfPackageName = packageName;
                // Rich-text entries are stored under this app's package when none is given.
                if (StringUtils.isNull(packageName))
                    rtfPackageName = context.getPackageName() + "";
                if (StringUtils.isNull(ext)) {
                    LogDebugger.println("showNotification失败   Rtf ext ==null ");
                    return;
                }

                //进行过滤，分类保存
                String rtf = GTPushFileUtil.readRtfFile(rtfPackageName);
                String savesTemp = messageModel.serializ();
                // The new entry goes first, followed by the old file with any identical entry
                // removed. Example: stored "A\t\nB\t\n" and a new entry B give "B\t\nA\t\n".
                if (savesTemp != null)
                    GTPushFileUtil.saveRtfFile(rtfPackageName, savesTemp + "\t\n" + rtf.replace(savesTemp + "\t\n", ""));
                // ext中pop是1则立即显示
                if ("1".equals(JsonUtils.getValue(ext, "pop"))) {
                    // With pop set to "1" the message is reported through getPushActionUrl and
                    // GTPushActivity opens at once; the notification below is still posted.
                    String deviceID = IMEIUtil.getDeviceIdAndroidId(context);
                    String clientId = GTPushConfig.getPushId(context);
                    String messageId = messageModel.get_tid();

                    // 发送点击通知的状态
                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(deviceID, clientId, type, "0", messageId)));
                    Intent intent = new Intent(context, GTPushActivity.class);
                    intent.putExtra("PUSH_MESSAGE", messageModel);
                    intent.putExtra("PUSH_NEED_DELETE", false);

                    // 如果请求时从非activity发起，需要新任务标志。
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context here may be a service
                    // rather than an activity.
                    context.startActivity(intent);
                }
            }

            // The id read for this save key is written back and used for notify and both
            // PendingIntents; the count read is incremented and stored. Example: a stored count of
            // 2 shows "title (3条)" with number 3.
            int nId = GTPushFileUtil.getPushMsgNId(context, mSaveKey);
            int pushMsgCount = GTPushFileUtil.getPushMsgCount(context, mSaveKey) + 1;

            GTPushFileUtil.setPushMsgNId(context, mSaveKey, nId);
            GTPushFileUtil.setPushMsgCount(context, mSaveKey, pushMsgCount);
            // ------------------------------------------------
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int icon_sdk = context.getApplicationInfo().icon;
            int icon_app = 0;
            // Icon is the SDK's gl_icon drawable for an empty package, otherwise the target app's
            // icon from its PackageInfo.
            if (StringUtils.isNull(packageName))
                icon_app = ResourceUtil.getDrawableId(context, "gl_icon");
            else if (info != null)
                icon_app = info.applicationInfo.icon;
            else
                icon_app = icon_sdk;

            Notification mNotification = new Notification(icon_app, title, System.currentTimeMillis());

            // 构建PendingIntent 清除通知
            Intent intentDelete = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_CLEAR");
            intentDelete.putExtra("PUSH_TARGET_PACKAGE", context.getPackageName());
            intentDelete.putExtra("PUSH_MESSAGE", messageModel);

            // Using nId as request code keeps each notification's delete and tap intents apart;
            // both are broadcasts back to this package carrying the message.
            PendingIntent cleanPendingIntent = PendingIntent.getBroadcast(context, nId, intentDelete, 0);
            mNotification.deleteIntent = cleanPendingIntent;

            Intent intent = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_DO_COMMAND");
            intent.putExtra("PUSH_TARGET_PACKAGE", context.getPackageName());
            intent.putExtra("PUSH_MESSAGE", messageModel);

            PendingIntent contentIntent = PendingIntent.getBroadcast(context, nId, intent, 0);
            mNotification.setLatestEventInfo(context, title + " (" + pushMsgCount + "条)", content, contentIntent);

            mNotification.number = pushMsgCount;
            // FLAG_AUTO_CANCEL removes the notification when tapped; the delete intent covers
            // dismissal by the user.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;

            // After posting, Config.displayMessage is told and the device vibrates for 1000 ms.
            mNotificationManager.notify(nId, mNotification);

            // 回调显示消息
            Config.displayMessage(context, messageModel);
            // 震动设备
            VibrateUtil.Vibrate(context, 1000);
        }
    }

    //图片未缓存则先下载再广播弹出，已缓存则直接弹出窗口
    public static void showWindowMsg(final Context context, final MessageModel model) {
        //只处理消息类型为3的弹窗消息
        if (model == null || !"3".equals(model.get_tp()))
            return;
        //如果内容为图片地址，需先保存图片至本地
        final String content = model.get_c();
        // Both the image URL in content and the click target in ext are required.
        final String ext = model.getExt();
        if (StringUtils.isNull(content) || StringUtils.isNull(ext)) {
            LogDebugger.println("PopupWindowRunnable 内容为空。。。。");
            return;
        }
        //获取图片名称
        final String imgName = MD5Util.md5(content);
        //获取缓存的图片
        final File file = new File(Config.FILE_PUSH_IMG, imgName);

        final String packageName = context.getPackageName();
        // The cache file is named by the MD5 of the content string, so the same URL reuses a
        // download; a missing file is fetched on the executor and a PUSH_SHOW_NOTIFICATION
        // broadcast is sent instead of showing directly, targeted at the message's package or this
        // one.
        if (!file.exists()) {
            GLRequestExecutor.doAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean bool = HttpConnecter.download(file, model.get_c());
                        if (bool) {
                            //发起一个广播，要求弹出配置了该文件的窗口
                            Intent mIntent = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION");
                            if (StringUtils.isNull(model.get_p()))
                                mIntent.putExtra("PUSH_TARGET_PACKAGE", packageName);
                            else
                                mIntent.putExtra("PUSH_TARGET_PACKAGE", model.get_p());
                            mIntent.putExtra("PUSH_MESSAGE", model);
                            BroadcastUtil.sendBroadcast(context, mIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            popupWindowMsg(context, model);
        }
    }

    //弹出窗口消息
    public static void popupWindowMsg(final Context context, final MessageModel model) {
        //只处理消息类型为3的弹窗消息
        if (model == null || !"3".equals(model.get_tp()))
            return;
        //如果内容为图片地址，需先保存图片至本地
        String content = model.get_c();
        final String ext = model.getExt();
        if (StringUtils.isNull(content) || StringUtils.isNull(ext)) {
            LogDebugger.println("PopupWindowRunnable 内容为空。。。。");
            return;
        }
        //获取图片名称
        String imgName = MD5Util.md5(content);
        //获取缓存的图片
        final File file = new File(Config.FILE_PUSH_IMG, imgName);

        // Without the cached file nothing is shown, so this relies on a completed download.
        if (!file.exists() || !file.isFile())
            return;

        // Layout and view ids are looked up by name through ResourceUtil.
        View v = View.inflate(context, ResourceUtil.getLayoutId(context, "gl_push_layout"), null);
        final ImageView img = (ImageView) v.findViewById(ResourceUtil.getId(context, "gl_img"));

        // Tapping the image removes the overlay and opens ext as a URI in a new task; tapping
        // elsewhere on the root only removes it.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowManager windowManager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(v.getRootView());
                //跳转，
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ext + ""));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowManager windowManager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(v.getRootView());
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The image is decoded to the display size and the window covers the whole display.
        int width = display.getWidth();
        int height = display.getHeight();
        //按屏幕尺寸加载图片
        Bitmap mBitmap = BitmapUtils.createBitmap(file.getAbsolutePath(), width, height);

        img.setImageBitmap(mBitmap);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE draws above other apps and needs the system alert window permission;
        // FLAG_DISMISS_KEYGUARD asks the system to dismiss a non-secure lock screen.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        // The window stays until one of the click listeners removes it.
        windowManager.addView(v, mLayoutParams);
    }
}
