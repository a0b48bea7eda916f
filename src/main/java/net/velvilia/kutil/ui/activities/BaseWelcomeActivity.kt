/*
 * Shows a welcome screen while startup data loads on a background thread, then calls onWelcomeDone
 * and finishes. On the first launch, if there are images, onCreate shows a pager, and a click on
 * its last page ends the welcome once loading is done. Otherwise it shows a single image, and the
 * end of the load closes it. onResume starts loadData once and pads it to minDuration before
 * loaded is set on the main thread.
 */
package net.velvilia.kutil.ui.activities

import android.os.Bundle
import android.widget.ImageView
import net.velvilia.ui.activities.BaseActivity
import net.velvilia.ui.widget.ImageResPager
import net.velvilia.util.KUtil
import net.velvilia.util.Tick
import net.velvilia.util.Util

/**
 * 欢迎页,此页用来进行启动时的数据加载
 */
abstract class BaseWelcomeActivity : BaseActivity() {
    private var minDuration: Long = 0 // 最小显示多长时间
    fun setMinDuration(ms: Long) { minDuration = ms }
    private var showPager: Boolean = false
    private var loadStarted = false
    private var loaded = false

    /**
     * 欢迎页结束时调用
     */
    abstract fun onWelcomeDone()

    protected abstract fun getImageResIds(): IntArray

    protected abstract fun getImageRes(): Int

    /**
     * Left empty, so the back key cannot leave before the welcome ends.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isFirst = Util.isFirst("ver-first-welcome", null)
        val images = getImageResIds()
        showPager = (isFirst
                && Util.size(images) > 0)
        if (showPager) {
            val imageResPager = ImageResPager(this)
            setContentView(imageResPager)
            imageResPager.setItems(Util.asList(*images))
            // In pager mode only a click on the last page ends the welcome, and only once loading
            // has finished.
            imageResPager.setOnLastPageClick {
                if (loaded) {
                    onWelcomeDone()
                    finish()
                }
            }
        } else {
            val imageView = ImageView(this)
            imageView.setImageResource(getImageRes())
            imageView.setAdjustViewBounds(true)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            setContentView(imageView)
        }
    }

    /**
     * 加载数据的地方, 在后台线程调用
     */
    protected abstract fun loadData()

    override fun onResume() {
        super.onResume()
        // Only the first resume starts the load, so loadData runs once.
        if (loadStarted) return
        loadStarted = true
        KUtil.runInBackground {
            val t = Tick()
            loadData()
            val ms = t.tick("")
            // For example, with minDuration 2000 a 500 ms load sleeps 1500 ms more, and a load
            // longer than minDuration adds no wait.
            if (ms < minDuration)
                KUtil.sleep(minDuration - ms)

            // loaded is written on the main thread, where the pager click reads it; in pager mode
            // only that click ends the welcome.
            KUtil.runOnMain { loaded = true; if (!showPager) {
                onWelcomeDone()
                finish() }
            }
        }
    }
}
