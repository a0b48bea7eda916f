/*
 * Debounces callbacks by key. The callback for a key runs once its delay has passed since the last
 * schedule call for that key. The first schedule call creates the entry and starts a TaskRunnable.
 * Later calls before it fires only reset the start time, the delay and the callback, and the
 * running TaskRunnable reads those fields on its next check.
 */
package net.velvilia.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velvilia.util.log.xlog;

public class LazyTask {

	private static Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

	private static class Task {
		public long startTime;
		public long delay;
		public Runnable callback;
	}

	static class TaskRunnable implements Runnable {

		private String taskKey;

		public TaskRunnable(String tk) {
			taskKey = tk;
		}

		@Override
		public void run() {
			Task task = tasks.get(taskKey);
			if (task != null) {
				// d is the time still remaining. For example, with a delay of 300 and 100 ms gone,
				// d is 200 and the next check comes 250 ms later.
				long d = task.startTime + task.delay - System.currentTimeMillis();
				if (d <= 0) {
					xlog.INSTANCE.debug("lazy task callback!");
					// The entry is removed before the callback runs, so a schedule call made from
					// inside the callback starts a fresh cycle.
					tasks.remove(taskKey);
					task.callback.run();
				} else {
					TaskUtil.postDelayed(
							50 + d, 
							this);
				}
			}
		}
	}

	public synchronized static void schedule(String key, int delay, Runnable callback) {
		Task task = tasks.get(key);
		if (task == null) {
			task  = new Task();
			task.delay = delay;
			task.callback = callback;
			task.startTime = System.currentTimeMillis();
			tasks.put(key, task);
			// This first check runs on the caller's thread, so a delay of 0 or less runs the
			// callback before schedule returns.
			new TaskRunnable(key).run();
		} else {
			task.delay = delay;
			task.callback = callback;
			task.startTime = System.currentTimeMillis();
		}
	}
}
