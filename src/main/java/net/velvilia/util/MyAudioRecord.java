/*
 * Holds a MediaRecorder plus the package-private poll state that AmplitudePoll reads: the task to
 * re-post, the listener, the interval, the running flag and the start time.
 */
package net.velvilia.util;

import android.media.MediaRecorder;

import net.velvilia.util.log.xlog;

public class MyAudioRecord {

    private MediaRecorder recorder;
    
    public interface ProcessListener {
    	void onAmplitude(int amplitude, long timeMs);
    }
    
    Runnable pollTask;
    ProcessListener listener;
    int interval;
    boolean running;
    long startTime;

    final int getAmplitude() {		
		int r = 0;
		if (recorder != null) {
			// MediaRecorder reports the peak amplitude since its previous call, so each poll
			// measures only the span since the last one. Without a recorder the result is 0.
			r = recorder.getMaxAmplitude();
			xlog.INSTANCE.debug("" + r);
		}
		return r;
	}
}
