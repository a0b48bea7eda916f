/*
 * Schedules Runnables on one Handler bound to the main Looper. runOnUiThread runs inline when it
 * is already on the main thread, while post and runTask always queue. runFore chains a main-thread
 * step into a background step on ContextHelper's executor. repeat re-posts a single Runnable that
 * keeps its own counter.
 */
package net.velvilia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程的任务: post, 延时, 重复, 先前台后后台.
 */
public final class TaskUtil {
    /**
     * Can be created from any thread, because it binds to the main Looper explicitly rather than
     * to the current thread's Looper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private TaskUtil() {
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(int ms, Runnable r) {
        handler.postDelayed(r, ms);
    }

    public static void postDelayed(long ms, Runnable r) {
        handler.postDelayed(r, ms);
    }

    /** 在主线程运行: 已在主线程时立即运行 */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** 交给主线程稍后运行 */
    public static void runTask(Runnable r) {
        // Queues even on the main thread, so r runs after the current message finishes, unlike
        // runOnUiThread.
        handler.post(r);
    }

    /** 先在主线程运行 onForeground, 然后在后台线程运行 onBackground */
    public static void runFore(final BackFore task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.onForeground();
                // Submitted only after onForeground returns, so the background step sees whatever
                // the foreground step set up.
                ContextHelper.INSTANCE.getEs().submit(new Runnable() {
                    @Override
                    public void run() {
                        task.onBackground();
                    }
                });
            }
        });
    }

    /**
     * 在主线程每隔 intervalMs 调用一次 onRepeat, 最多 times 次; onRepeat 返回 false 时停止.
     */
    public static void repeat(final int times, final int intervalMs, final IRepeatCallback callback) {
        // The elapsed time passed to onRepeat counts from this call in uptime, which does not
        // advance during deep sleep.
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                if (count == 0) {
                    callback.onStart();
                }
                boolean more = callback.onRepeat(count, SystemClock.uptimeMillis() - start);
                count++;
                // The limit is checked after the call, so times <= 0 still gives one onStart and
                // one onRepeat, while times = 3 gives counts 0, 1 and 2.
                if (more && count < times) {
                    handler.postDelayed(this, intervalMs);
                }
            }
        });
    }
}
