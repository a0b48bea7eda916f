package net.velvilia.util;

/**
 * Progress hooks: start with the total size, progress with the bytes sent and a percent, and
 * finish with a success flag.
 */
public interface ProgressCallback {
	void onStart(long totalSize);

	void onProgress(long totalSize, long soFarSize, int percent);

	void onFinish(boolean success);
}
