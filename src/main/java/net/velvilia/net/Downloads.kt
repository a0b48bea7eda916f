package net.velvilia.net

import net.velvilia.util.TaskQueue

object Downloads {
	/**
	 * Holds URLs being downloaded. A download task removes its URL when it ends.
	 */
	val downloadingUrls = HashSet<String>()

	private val taskQueue= TaskQueue("downloads")
}
