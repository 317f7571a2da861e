package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's side of a player: starts the stand-ins and the program's launcher, follows each
 * activity, service, window, toast and notification the program opens, and plays the runner's
 * commands (see README): tap, swipe, key, text, wait, views, shot, start, broadcast, notifications,
 * open, alarms, view, call.
 */
public class Player {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final Set<View> windows = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsShown;
    private static Player unclosed;
    private Canvas frame;
    private int serviceStarts;
    private ActivityController<? extends Activity> incall;

    /** Starts the stand-in device and servers, then the launcher activity of the manifest. */
    public static Player launch() {
        ShadowLog.stream = System.out;
        // bindService creates the service and hands its onBind binder to the connection
        System.setProperty("robolectric.bindRealServices", "true");
        Device.setUp();
        StandInServer.start();
        if (unclosed != null) {
            // a test before this one did not close its player: its push service still holds a
            // thread of the SDK's two-thread request pool, blocked on its socket
            unclosed.endServices();
        }
        Player player = new Player();
        unclosed = player;
        player.bindable("com.valvirio.guardiancross.lib.Android.service.GCDownloadService");
        Intent launcher = player.app.getPackageManager().getLaunchIntentForPackage(player.app.getPackageName());
        player.open(launcher);
        player.settle();
        return player;
    }

    /** Plays one script file, a command a line; # starts a comment. */
    public void runFile(String path) throws IOException {
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            run(line);
        }
    }

    /** Plays one command. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": {
                String[] xy = arg.split("\\s+");
                tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            }
            case "swipe": {
                String[] p = arg.split("\\s+");
                swipe(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                break;
            }
            case "key":
                key(arg);
                break;
            case "text":
                text(arg);
                break;
            case "wait":
                waitFor(Long.parseLong(arg));
                break;
            case "views":
                System.out.print(views());
                break;
            case "shot":
                shot(arg);
                break;
            case "start":
                start(arg);
                break;
            case "broadcast":
                app.sendBroadcast(new Intent(arg));
                break;
            case "notifications":
                for (Notification n : notificationList()) {
                    System.out.println("  " + describe(n));
                }
                break;
            case "open":
                openNotification(Integer.parseInt(arg));
                break;
            case "alarms":
                fireAlarms();
                break;
            case "view":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
                break;
            case "call":
                call(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
        settle();
    }

    /** A touch down and up at screen pixel x,y on the front window. */
    public void tap(float x, float y) {
        View root = frontWindow();
        int[] at = origin(root);
        long down = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
        idle(50);
        ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - at[0], y - at[1], 0);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A fling on the front window: down at x1,y1, five moves 10 ms apart to x2,y2, up there. */
    public void swipe(float x1, float y1, float x2, float y2) {
        View root = frontWindow();
        int[] at = origin(root);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            float f = Math.min(i, 5) / 5f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(down, down + 10 * i, action, x1 + (x2 - x1) * f - at[0], y1 + (y2 - y1) * f - at[1], 0);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** "back" goes to the front window; "home" leaves the program (its activity pauses and stops). */
    public void key(String which) {
        if (which.equals("home")) {
            ActivityController<? extends Activity> top = top();
            if (top != null) {
                top.userLeaving().pause().stop();
                System.out.println("[home] " + top.get().getClass().getName() + " stopped");
            }
            return;
        }
        int code = which.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString("KEYCODE_" + which.toUpperCase());
        View root = frontWindow();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * A phone call: "ring" changes the call state and the phone's in-call screen covers the
     * program (its activity pauses and stops); "offhook" takes the call; "idle" ends it and the
     * program comes back.
     */
    public void call(String state) {
        Device.call(state);
        ActivityController<? extends Activity> top = top();
        if (top == null) {
            return;
        }
        if (state.equals("ring") && incall == null) {
            incall = top;
            top.pause().stop();
            System.out.println("[call] the in-call screen covers " + top.get().getClass().getName());
        } else if (state.equals("idle") && incall == top) {
            incall = null;
            top.restart().resume();
            System.out.println("[call] ended, " + top.get().getClass().getName() + " resumed");
        }
    }

    /** Types into the focused field of the front window. */
    public void text(String s) {
        // the keyboard types into the topmost window that holds a focused field (a popup over a
        // dialog, such as a field's suggestion list, takes no focus)
        View focus = null;
        List<View> shown = shownWindows();
        for (int i = shown.size() - 1; i >= 0 && !(focus instanceof TextView); i--) {
            focus = shown.get(i).findFocus();
        }
        if (!(focus instanceof TextView) || ((TextView) focus).getEditableText() == null) {
            throw new IllegalStateException("no focused field to type into");
        }
        TextView field = (TextView) focus;
        Editable e = field.getEditableText();
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = Math.max(start, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        e.replace(start, end, s);
    }

    /** Lets ms milliseconds pass: the main looper, background tasks, the GL frame thread and alarms run. */
    public void waitFor(long ms) {
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            if (t % 100 == 0) {
                drawFrame();
            }
            fireAlarms(false);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            settle();
        }
    }

    /**
     * The screen draws its windows, as a device does each frame (here every 100 ms): view
     * animations, their end listeners and scrollers move on only while their views are drawn.
     */
    private void drawFrame() {
        if (frame == null) {
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            frame = new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
        }
        for (View root : shownWindows()) {
            root.draw(frame);
        }
    }

    /** Each shown view of the front window: bounds on the screen, class, id, text. */
    public String views() {
        StringBuilder out = new StringBuilder();
        View root = frontWindow();
        int[] raw = new int[2];
        root.getLocationOnScreen(raw);
        int[] at = origin(root);
        describe(root, 1, at[0] - raw[0], at[1] - raw[1], out);
        return out.toString();
    }

    /**
     * Where a window lies on the screen: the window manager keeps a window (a dialog placed with
     * an offset past the edge, say) inside the display, which Robolectric does not.
     */
    private int[] origin(View root) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        at[0] = Math.max(0, Math.min(at[0], dm.widthPixels - root.getWidth()));
        at[1] = Math.max(0, Math.min(at[1], dm.heightPixels - root.getHeight()));
        return at;
    }

    /** The front window and the windows under it, as on the screen, to target/play/NAME.png. */
    public File shot(String name) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : shownWindows()) {
            dropEndedDisappearingViews(root);
            int[] at = origin(root);
            canvas.save();
            canvas.translate(at[0], at[1]);
            // Views draw their running animations at the window's drawing time, which no frame sets here.
            Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null) {
                org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[shot] " + file.getPath());
        return file;
    }

    /**
     * Robolectric runs a view animation to its end by clearing it, and never tells the parent, so a
     * view removed while it animated stays in the parent's disappearing list and is drawn on; a
     * device's next frame drops it. Drops such views whose animation has ended.
     */
    private static void dropEndedDisappearingViews(View v) {
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) v;
        try {
            Field f = ViewGroup.class.getDeclaredField("mDisappearingChildren");
            f.setAccessible(true);
            List<?> gone = (List<?>) f.get(group);
            boolean ended = gone != null && !gone.isEmpty();
            for (int i = 0; ended && i < gone.size(); i++) {
                ended = ((View) gone.get(i)).getAnimation() == null;
            }
            if (ended) {
                group.clearDisappearingChildren();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            dropEndedDisappearingViews(group.getChildAt(i));
        }
    }

    /** What a launcher does: brings the stopped activity of that class back, or starts it. */
    public void start(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().getClass().getName().equals(className)) {
                activities.remove(i);
                ActivityController<? extends Activity> top = top();
                if (top != null && top != c) {
                    top.pause().stop();
                }
                activities.add(c);
                c.restart().resume();
                System.out.println("[activity] " + className + " resumed");
                return;
            }
        }
        open(new Intent().setClassName(app, className));
    }

    /** What a tap on the N-th posted notification (from 1) does: sends its content intent. */
    public void openNotification(int n) {
        Notification notification = notificationList().get(n - 1);
        System.out.println("[notification] opens " + describe(notification));
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            System.out.println("[notification] its intent was cancelled");
        }
    }

    /** Each alarm the program set goes off now, as if its time had come (the clock stays). */
    public void fireAlarms() {
        fireAlarms(true);
    }

    /** Sends the alarms whose time has come, or all of them. */
    private void fireAlarms(boolean all) {
        ShadowAlarmManager shadow = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadow.getScheduledAlarms())) {
            boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long left = alarm.getTriggerAtMs() - (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
            if ((all || left <= 0) && shadow.getScheduledAlarms().contains(alarm)) {
                if (all) {
                    System.out.println("[alarm] due in " + left + " ms goes off");
                }
                shadow.fireAlarm(alarm);
            }
        }
    }

    /** The resumed activity (the top of the program's activities), or null. */
    public Activity activity() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    /** The front window: a shown dialog or popup, else the top activity's window. */
    public View frontWindow() {
        List<View> shown = shownWindows();
        if (shown.isEmpty()) {
            throw new IllegalStateException("no window is shown");
        }
        return shown.get(shown.size() - 1);
    }

    /** The first view of that type under v (v itself included), depth first, or null. */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All text of the shown views of the front window, a line each. */
    public String text() {
        StringBuilder out = new StringBuilder();
        collectText(frontWindow(), out);
        return out.toString();
    }

    public List<Notification> notificationList() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Ends the program's activities and services and the frame threads. */
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        activities.clear();
        endServices();
        ShadowGLSurfaceView.reset();
    }

    /** Ends the program's services and runs what they post as they stop (the push service closes its socket). */
    private void endServices() {
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
        if (unclosed == this) {
            unclosed = null;
        }
    }

    private void open(Intent intent) {
        String cls = null;
        if (intent.getComponent() != null) {
            cls = intent.getComponent().getClassName();
        } else {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) {
                cls = found.get(0).activityInfo.name;
            }
        }
        if (cls == null) {
            System.out.println("[intent] no activity here for " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(cls).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[intent] no class " + cls + " for " + intent);
            return;
        }
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            below.pause();
        }
        intent.setComponent(new ComponentName(app, cls));
        System.out.println("[activity] " + cls + " starts");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        activities.add(c);
        c.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /**
     * A service that the program binds (DataScreen binds the download service): made now, so that
     * a bind gets its binder, as from the system on the first bind.
     */
    private void bindable(String className) {
        Intent intent = new Intent().setClassName(app, className);
        try {
            ServiceController<? extends Service> s = Robolectric.buildService(Class.forName(className).asSubclass(Service.class), intent);
            services.add(s);
            s.create();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), s.get().onBind(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (cls == null) {
            System.out.println("[intent] no service here for " + intent);
            return;
        }
        try {
            Class<? extends Service> type = Class.forName(cls).asSubclass(Service.class);
            for (ServiceController<? extends Service> s : services) {
                if (s.get().getClass() == type) {
                    System.out.println("[service] " + cls + " start command");
                    s.withIntent(intent).startCommand(0, ++serviceStarts);
                    return;
                }
            }
            System.out.println("[service] " + cls + " starts");
            ServiceController<? extends Service> s = Robolectric.buildService(type, intent);
            services.add(s);
            s.create().startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            System.out.println("[intent] no class " + cls + " for " + intent);
        }
    }

    private void stopService(Intent intent) {
        for (int i = 0; i < services.size(); i++) {
            ServiceController<? extends Service> s = services.get(i);
            if (intent.getComponent() != null && s.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                System.out.println("[service] " + intent.getComponent().getClassName() + " stops");
                services.remove(i);
                s.destroy();
                return;
            }
        }
    }

    private ActivityController<? extends Activity> top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs what is due and follows what the program started, finished or showed. */
    private void settle() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                stopService(next);
                changed = true;
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = activities.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = c == top();
                    activities.remove(i);
                    System.out.println("[activity] " + c.get().getClass().getName() + " finishes");
                    c.pause().stop().destroy();
                    if (wasTop && top() != null) {
                        top().restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        report();
    }

    private void report() {
        for (View root : shownWindows()) {
            if (windows.add(root)) {
                WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
                if (lp != null && lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    StringBuilder text = new StringBuilder();
                    collectText(root, text);
                    System.out.println("[window] " + lp.getTitle() + ": " + text.toString().trim().replace('\n', '|'));
                }
            }
        }
        // counted by shows: a toast object the program shows again with new text is a new toast
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : notificationList()) {
            if (notifications.add(n)) {
                System.out.println("[notification] " + describe(n));
            }
        }
    }

    private static String describe(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + (n.tickerText != null ? " (" + n.tickerText + ")" : "");
    }

    /** The shown windows, but those of an activity that is stopped under another one. */
    @SuppressWarnings("unchecked")
    private List<View> shownWindows() {
        List<View> shown = new ArrayList<>();
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()))) {
                if (v.isShown() && v.getWidth() > 0 && !underTop(v.getContext())) {
                    shown.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shown;
    }

    private boolean underTop(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || top() == null || context == top().get()) {
            return false;
        }
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == context) {
                return true;
            }
        }
        return false;
    }

    private static void collectText(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectText(g.getChildAt(i), out);
            }
        }
    }

    private static void describe(View v, int depth, int dx, int dy, StringBuilder out) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(at[0] + dx).append(',').append(at[1] + dy).append(' ').append(v.getWidth()).append('x').append(v.getHeight())
                .append(' ').append(v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getContentDescription() != null) {
            out.append(" (").append(v.getContentDescription()).append(')');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth + 1, dx, dy, out);
            }
        }
    }
}
