/*
 * Reports the recorder's current amplitude and the milliseconds since its start to the listener,
 * then re-posts the recorder's poll task after its interval for as long as it is running.
 */
package net.velvilia.util;

class AmplitudePoll implements Runnable {
	MyAudioRecord record;

	public void run() {

		if (record.running && record.listener != null) {
			record.listener.onAmplitude(
					record.getAmplitude(),
					System.currentTimeMillis() - record.startTime);
		}

		if (record.running) {
			TaskUtil.getHandler().postDelayed(record.pollTask, record.interval);
		}
	}
}
