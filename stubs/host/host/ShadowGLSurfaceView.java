package host;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's GL thread behind GLSurfaceView. setRenderer keeps the renderer; once
 * the view is attached and has a size, one frame thread calls onSurfaceCreated, onSurfaceChanged,
 * then onDrawFrame at a steady rate (or once per requestRender when the render mode asks for it).
 * queueEvent runnables run on that thread before the next frame. onPause/onResume stop and restart
 * the frames. GLES20 calls are inert on this host: nothing is drawn, the renderer's logic runs.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    static final long FRAME_MS = 33;
    private static final List<ShadowGLSurfaceView> running = new ArrayList<>();
    private static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                return null;
            });

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    private volatile boolean paused;
    private volatile boolean stopped;
    private volatile boolean renderRequested = true;
    private volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private Thread thread;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        thread = new Thread(this::frames, "GLThread " + view.getClass().getSimpleName());
        thread.setDaemon(true);
        synchronized (running) {
            running.add(this);
        }
        thread.start();
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        events.add(r);
    }

    @Implementation
    protected void requestRender() {
        renderRequested = true;
    }

    @Implementation
    protected void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void onPause() {
        paused = true;
    }

    @Implementation
    protected void onResume() {
        paused = false;
    }

    private void frames() {
        boolean created = false;
        int width = 0;
        int height = 0;
        while (!stopped) {
            try {
                Thread.sleep(FRAME_MS);
                if (paused || !view.isAttachedToWindow() || view.getWidth() == 0 || view.getHeight() == 0) {
                    continue;
                }
                if (!created) {
                    renderer.onSurfaceCreated(gl, null);
                    created = true;
                }
                if (width != view.getWidth() || height != view.getHeight()) {
                    width = view.getWidth();
                    height = view.getHeight();
                    renderer.onSurfaceChanged(gl, width, height);
                }
                Runnable r;
                while ((r = events.poll()) != null) {
                    r.run();
                }
                if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested) {
                    renderRequested = false;
                    renderer.onDrawFrame(gl);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                // a device's GL thread would end the program here; the frame thread reports and stops
                Log.e("GLThread", "renderer failed", t);
                return;
            }
        }
    }

    /** Ends every frame thread; run between tests. */
    @Resetter
    public static void reset() {
        synchronized (running) {
            for (ShadowGLSurfaceView s : running) {
                s.stopped = true;
                s.thread.interrupt();
            }
            running.clear();
        }
    }
}
