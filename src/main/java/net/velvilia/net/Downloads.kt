package net.velvilia.net

import java.io.File
import net.velvilia.util.Progress
import net.velvilia.util.TaskQueue

object Downloads {
	/**
	 * Holds URLs being downloaded. A download task removes its URL when it ends.
	 */
	val downloadingUrls = HashSet<String>()

	private val taskQueue= TaskQueue("downloads")

	/**
	 * Downloads url into file on the queue, one at a time; a URL already downloading is not added again.
	 * When it ends, a Msg named msgName carries the success flag, the URL and the file's path.
	 */
	fun add(url: String, file: File, progress: Progress, msgName: String) {
		if (downloadingUrls.add(url)) {
			taskQueue.back(DownloadTask(url, file, progress, msgName))
		}
	}
}
