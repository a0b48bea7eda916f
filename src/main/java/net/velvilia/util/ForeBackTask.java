/*
 * Abstract RunTask base with an active flag starting true and a handler and executor that both
 * start null.
 */
package net.velvilia.util;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

public abstract class ForeBackTask extends RunTask {

	private boolean active = true;

	private Handler handler = null;
	
	private ExecutorService executor = null;

}
