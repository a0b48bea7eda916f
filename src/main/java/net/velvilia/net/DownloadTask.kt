/*
 * Runs one queued download. It fetches url into file, reporting to progress, then removes url from
 * Downloads.downloadingUrls so the URL can be queued again. Last, it dispatches a Msg named
 * msgName with the success flag, url and file path.
 */
package net.velvilia.net

import java.io.File
import net.velvilia.util.Msg
import net.velvilia.util.Progress

internal class DownloadTask:() -> Unit {
    private val url:String
    private val file:File
    private val progress:Progress
    private val msgName:String
    constructor(url:String,file:File,progress:Progress,msgName:String){
        this.url=url;
        this.file=file
        this.progress=progress;
        this.msgName=msgName
    }

    override fun invoke() {
        this.download();
    }
    fun download() {

        val result = Http(url).download(file, progress)
        Downloads.downloadingUrls.remove(url)
        val msg = Msg(msgName)
        msg.argB( result.isSuccess()).withStrings(url, file.absolutePath).dispatch()
    }
}
