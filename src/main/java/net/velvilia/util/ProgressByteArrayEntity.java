/*
 * An HTTP byte-array entity that reports progress while its content is written. writeTo sends the
 * bytes in chunks of at most 4096, flushing after each one. It posts start, progress and finish
 * events through TaskUtil.post instead of calling the callback inline, so callbacks may run after
 * the write has returned. Empty content produces no events at all.
 */
package net.velvilia.util;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

public class ProgressByteArrayEntity extends ByteArrayEntity {
	private byte[] content;
	private ProgressCallback callback;

	/**
	 * Start is followed at once by a 0 percent progress event, so the listener always sees an
	 * initial value.
	 */
	private void notifyStart(final long totalSize) {
		TaskUtil.post(
				new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onStart(totalSize);
							callback.onProgress(totalSize, 0, 0);
						}
					}
				});
	}

	private void notifyProgress(long totalSize, long soFarSize) {
		final long progressTotal = totalSize;
		final long progressSoFar = soFarSize;
		TaskUtil.post(
				new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onProgress(
									progressTotal,
									progressSoFar,
									(int)(progressSoFar * 100 / progressTotal));
						}
					}
				});
	}

	private void notifyFinish(boolean done) {
		final boolean doneFlag = done;
		TaskUtil.post(
				new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onFinish(doneFlag);
						}
					}
				});
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		boolean doneFlag = false;
		try {
			int contentRemain = content.length;
			if (contentRemain > 0) {
				notifyStart(contentRemain);
			}
			int alreadySent = 0;
			// For 10000 bytes the chunks are 4096, 4096 and 1808, giving progress at 4096, 8192
			// and 10000.
			while (alreadySent < contentRemain) {
				int buffRemain = contentRemain - alreadySent;
				if (buffRemain > 4096) {
					buffRemain = 4096;
				}
				outstream.write(content, alreadySent, buffRemain);
				outstream.flush();
				alreadySent += buffRemain;
				if (contentRemain > 0) {
					notifyProgress(contentRemain, alreadySent);
				}
			}
			doneFlag = true;
			if (contentRemain > 0) {
				// Repeats the final 100 percent event and then reports success.
				notifyProgress(contentRemain, alreadySent);
				notifyFinish(true);
			}
		} finally {
			if (!doneFlag) {
				// When a write throws, finish(false) is posted and the IOException still
				// propagates to the caller.
				notifyFinish(false);
			}
		}
	}

	protected ProgressByteArrayEntity(byte[] content, ProgressCallback callback) {
		super(content);
		this.content = content;
		this.callback = callback;
	}
}
