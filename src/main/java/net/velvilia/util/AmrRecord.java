/*
 * Holds a recorder, a queue of the last 50 amplitude samples and a recording flag that a repeating
 * sampler reads; readAmplitude gives 0 when there is no recorder.
 */
package net.velvilia.util;

import android.media.MediaRecorder;

import java.util.ArrayList;

public class AmrRecord {

	private int sampleInterval = 30;
	private int capacity = 50;
	private MediaRecorder recorder = null;

	FixedQueue<Integer> amplitudes = new FixedQueue<>(capacity);
	boolean recording = false;

	public interface AMRRecordCallback {
		void onAmplitudes(ArrayList<Integer> amplitudes);
	}
	
	final int readAmplitude(){
		return this.recorder != null ? recorder.getMaxAmplitude() : 0;
	}
}
