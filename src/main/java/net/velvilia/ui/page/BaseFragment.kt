/*
 * Base page for screens built on fragments. onCreateView creates a RelativeLayout and hands it to
 * onCreatePage for subclasses to fill. The rest are helpers that depend on the attached activity:
 * opening and finishing pages, toasts, MsgCenter subscriptions that onDestroy undoes, a lazily
 * created spinner dialog and top progress bar, and activity results routed to per-request
 * callbacks. Photo capture, album pick and crop, an option list and a date picker are built on top
 * of those callbacks.
 */
package net.velvilia.ui.page

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import java.io.File
import java.util.Calendar
import net.velvilia.ui.activities.PageUtil
import net.velvilia.ui.dialogs.SpinProgressDlg
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.MsgCenter
import net.velvilia.util.MsgListener
import net.velvilia.util.ToastUtil

/**
 * A page: a Fragment shown in its own ContainerActivity (see PageUtil), its view a RelativeLayout.
 * Pages it opens go on top; closing it finishes its container.
 */
open class BaseFragment : Fragment(), MsgListener {

    /**
     * Assigned in onCreateView before onCreatePage runs; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var relativeLayout: RelativeLayout
        private set

    /**
     * Created by the first spinDialog call, reused after that, and dismissed in onDestroy.
     */
    private var spin: SpinProgressDlg? = null
    /**
     * Created by the first showProgressBar call and then kept; later it is only shown or hidden.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Maps each request code to its callback. An entry stays until a result with that code
     * arrives, whatever the result code is.
     */
    private val onResults = HashMap<Int, (Intent?) -> Unit>()
    /**
     * The last request code handed out. Codes start at 1 and never repeat while this page lives.
     */
    private var lastRequest = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        relativeLayout = RelativeLayout(activity)
        // relativeLayout only exists from this point, so any work that needs it belongs in
        // onCreatePage or later.
        onCreatePage(activity, relativeLayout)
        return relativeLayout
    }

    /** builds the page's views into relativeLayout */
    protected open fun onCreatePage(context: Context, relativeLayout: RelativeLayout) {
    }

    // --- opening and closing pages

    fun pushPage(page: BaseFragment) = PageUtil.openPage(activity, page)

    /**
     * openPage and the finish-style methods below are other names for the same two operations.
     */
    fun openPage(page: BaseFragment) = pushPage(page)

    fun finishPage() {
        // Once the fragment is detached, activity is null and this does nothing.
        activity?.finish()
    }

    fun popPage() = finishPage()

    fun finish() = finishPage()

    fun close() = finishPage()

    fun goBack() = finishPage()

    /** any thread */
    fun toast(text: String?) = ToastUtil.show(text)

    // --- messages: they reach onMessage, and so onMsg, on the main thread until onDestroy

    fun watchMsg(vararg msgs: String) = MsgCenter.register(this, *msgs)

    /**
     * Registers for messages by class instead of by string; subscribeTo and sub do the same.
     */
    fun watchClass(vararg classes: Class<*>) = MsgCenter.register(this, *classes)

    fun subscribeTo(vararg classes: Class<*>) = watchClass(*classes)

    fun sub(vararg classes: Class<*>) = watchClass(*classes)

    /**
     * MsgCenter's callback is passed on unchanged; subclasses override onMsg.
     */
    override fun onMessage(msg: Msg) = onMsg(msg)

    open fun onMsg(msg: Msg) {
    }

    override fun onDestroy() {
        // Unregistering first keeps messages from reaching a destroyed page. The spinner is
        // dismissed so it does not outlive the activity's window.
        MsgCenter.unregister(this)
        spin?.dismiss()
        super.onDestroy()
    }

    // --- progress

    /** the page's spinning dialog; null once the page has left its activity */
    fun spinDialog(): SpinProgressDlg? {
        // No dialog can be built without an activity, so callers must handle null.
        val activity = activity ?: return null
        return spin ?: SpinProgressDlg(activity).also { spin = it }
    }

    /** a bar across the top of the page; any thread */
    fun showProgressBar(max: Int) = KUtil.runOnMain {
        // The bar is created once and pinned to the top of relativeLayout. Because it is added
        // after the page's views, it draws over them. Later calls skip this step.
        val bar = progressBar ?: ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).also {
            progressBar = it
            val params = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            relativeLayout.addView(it, params)
        }
        // max is set on every call, so a new task can use its own scale. For example, max 200 with
        // progress 50 fills a quarter of the bar.
        bar.max = max
        bar.visibility = View.VISIBLE
    }

    fun setProgress(progress: Int) = KUtil.runOnMain {
        // Before the first showProgressBar there is no bar, and this does nothing.
        progressBar?.progress = progress
    }

    fun hideProgressBar() = KUtil.runOnMain {
        // The bar is hidden, not removed; the next showProgressBar reuses it.
        progressBar?.visibility = View.GONE
    }

    // --- other activities' answers

    private fun startForResult(intent: Intent, block: (Intent?) -> Unit) {
        // Each request takes a new code, so several can be waiting at once, each with its own
        // block.
        lastRequest++
        onResults[lastRequest] = block
        startActivityForResult(intent, lastRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // remove both finds the callback and forgets it, so a second result with the same code
        // falls through to super.
        val block = onResults.remove(requestCode)
        // Codes that were not started here go to the default handling. A cancelled or failed
        // result drops the block without calling it.
        if (block == null) super.onActivityResult(requestCode, resultCode, data)
        else if (resultCode == Activity.RESULT_OK) block(data)
    }

    /** the camera app takes a photo into a new file */
    fun takePhoto(block: (File) -> Unit) {
        // Uses the external cache when it is available, otherwise the internal one.
        val dir = activity.externalCacheDir ?: activity.cacheDir
        // The timestamp gives each photo its own file name.
        val file = File(dir, "photo_${System.currentTimeMillis()}.jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        // The result data is ignored; on RESULT_OK the file the camera was told to write is handed
        // over.
        startForResult(intent) { block(file) }
    }

    fun pickFromAlbum(block: (Uri) -> Unit) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Limits the picker to images.
        intent.type = "image/*"
        // The picked item's Uri comes back in data; with no data, block is never called.
        startForResult(intent) { data -> data?.data?.let(block) }
    }

    /** a photo from the camera or the album, as a file */
    fun pickPhoto(block: (File) -> Unit) {
        // The first option takes a new photo. The other copies an album image into the cache, so
        // both paths end with a File.
        showOptions(arrayOf("拍照", "从相册选择")) {
            if (it == "拍照") takePhoto(block)
            else pickFromAlbum { uri ->
                val file = File(activity.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
                // If openInputStream returns null, block is never called. use closes both streams
                // even when the copy throws.
                activity.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                    block(file)
                }
            }
        }
    }

    /** the system's crop activity cuts a width x height picture out of the image at uri */
    fun cropImage(uri: Uri, width: Int, height: Int, block: (Bitmap) -> Unit) {
        // aspectX and aspectY fix the crop ratio, and outputX and outputY give the size in pixels.
        // return-data asks for the result as a Bitmap in the extras under data, which is where it
        // is read back.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", width)
        intent.putExtra("aspectY", height)
        intent.putExtra("outputX", width)
        intent.putExtra("outputY", height)
        intent.putExtra("return-data", true)
        startForResult(intent) { data ->
            data?.getParcelableExtra<Bitmap>("data")?.let(block)
        }
    }

    // --- dialogs

    fun showOptions(items: Array<String>, block: (String) -> Unit) {
        // block gets the label of the tapped item, and an item list dialog closes itself on a tap.
        AlertDialog.Builder(activity)
            .setItems(items) { _, which -> block(items[which]) }
            .show()
    }

    /** block gets the picked day at the time of day of millis */
    fun showDatePicker(millis: Long, block: (Long) -> Unit) {
        // c keeps the hour, minute and second of millis; only the year, month and day are
        // replaced. month is zero-based, as Calendar expects, so it passes through unchanged.
        val c = Calendar.getInstance()
        c.timeInMillis = millis
        DatePickerDialog(activity, { _, year, month, day ->
            c.set(year, month, day)
            block(c.timeInMillis)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun hideInputMethod() {
        // With no view or no window there is no keyboard to hide.
        val token = view?.windowToken ?: return
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(token, 0)
    }
}
