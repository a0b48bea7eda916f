/*
 * Builds a partial wake lock, which keeps the CPU running while the screen may turn off. The lock
 * is not reference-counted, so a single release undoes any number of acquires.
 */
package net.velvilia.util;

import android.content.Context;
import android.os.PowerManager;

public class PowerLock {

	private PowerManager.WakeLock wakeLock;

	public PowerLock() {
		PowerManager pm = (PowerManager)Util.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				"PowerLock");
		wakeLock.setReferenceCounted(false);
	}

}
