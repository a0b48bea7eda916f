/*
 * Lets the user report a faulty bike by scanning its code, describing the fault and attaching a
 * photo. The scan callback stores the code in bikeCode and shows it in the scan label. The photo
 * callback stores the file and shows a decoded preview. Submitting runs report(), which checks the
 * code first and then the photo, and only then uploads in the background. On success the page
 * closes.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pririlio.m.protocol.Proto
import java.io.File
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.ext.withSize
import net.velvilia.theme.Colors
import net.velvilia.theme.InputSize
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.centerInside
import net.velvilia.ui.ext.addTextView
import net.velvilia.ui.ext.addInputText
import net.velvilia.ui.ext.addImageView
import net.velvilia.ui.ext.addButton
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.text
import net.velvilia.ui.ext.topImage
import net.velvilia.ui.ext.hint
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setSize
import net.velvilia.ui.ext.setMarginsDp
import net.velvilia.ui.ext.setMarginVertical
import net.velvilia.ui.ext.setMarginHorizontal
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.themeGreen
import net.velvilia.ui.page.ScrollTitledFragment
import net.velvilia.ui.res.Res
import net.velvilia.util.BmpUtil
import net.velvilia.util.KUtil

class TroublePage : ScrollTitledFragment() {
    lateinit var codeView: TextView
    lateinit var contentEdit: EditText
    lateinit var imageView: ImageView
    /**
     * Stays null until a photo is picked, and report() refuses to submit while it is null.
     */
    var file: File? = null
    /**
     * Stays empty until a scan succeeds, and report() refuses to submit while it is empty.
     */
    var bikeCode = ""

    override fun onCreateScrollContent(context: Context, scrollContentView: LinearLayout) {
        super.onCreateScrollContent(context, scrollContentView)
        titleBar.title = "故障上报"
        titleBar.colorAndBackIconWhite()
        contentView.setBackgroundColor(Colors.ashGray)
        scrollContentView.setBackgroundColor(Colors.ashGray)
        val headerView = scrollContentView.addTextView {
            matchWidth().wrapHeight().setGravityCenter()
        }.centerText()
        // Adds 8dp of padding on every side of the header text.
        headerView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
        headerView.text("发现并上报问题车辆")
        val scanView = scrollContentView.addTextView {
            // The scan area is 120dp tall and spans the full width.
            matchWidth().setHeightDp(120).setGravityCenter()
        }.centerText()
        scanView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5))
        val scanLabel = scanView.text("扫描二维码获取车辆信息")
        scanLabel.setBackgroundColor(Color.WHITE)
        // codeView is the scan label itself; after a scan, its text becomes the bike code.
        codeView = scanLabel.topImage(
                Res.getDrawableCompat(R.mipmap.scan_black).withSize(60), 0
        ).setOnClick {
            scanBike(activity) {
                bikeCode = it
                // Replaces the scan prompt with the scanned code, so the label keeps showing the
                // latest scan.
                codeView.text = "车辆编号:$it"
            }
        }
        contentEdit = scrollContentView.addInputText {
            // The description box is three standard input heights tall, with a 10dp margin on each
            // side.
            matchWidth().setHeightDp(InputSize.height * 3).setMarginsDp(10, 10, 10, 10)
        }.hint("故障描述")
        imageView = scrollContentView.addImageView {
            setSize(120).setGravityCenter().setMarginVertical(10, 15)
        }.centerInside()
        imageView.setImageResource(R.mipmap.camera)
        imageView.setOnClick {
            pickPhoto {
                file = it
                // The bitmap is only a preview; the upload uses the file itself.
                val bmp = BmpUtil.decodeFile(it, 160000, Bitmap.Config.RGB_565)
                // If decoding fails, the camera icon stays, but the file is still kept, so
                // report() can proceed.
                if (bmp != null) {
                    imageView.setImageBitmap(bmp)
                }
            }
        }
        scrollContentView.addButton("提交故障") {
            matchWidth().setMarginHorizontal(20, 20)
        }.themeGreen().setOnClick {
            report()
        }
    }

    fun report() {
        // Order matters: a missing code is reported before a missing photo, and only one toast is
        // shown per tap.
        when {
            bikeCode.isNullOrEmpty() -> toast("请填写自行车二维码编号")
            file == null -> toast("请拍一下自行车故障处照片")
            else -> {
                // The text is read on the calling thread before moving work to the background, and
                // an empty description is allowed.
                val accidentDesc = contentEdit.text.toString().trim()
                KUtil.runInBackground {
                    // The photo is passed as a file Uri together with the code and the trimmed
                    // description.
                    if (Proto.uploadAccidentPhoto(bikeCode, accidentDesc, Uri.fromFile(file!!))) {
                        toast("已上报")
                        // The page is closed on the main thread, and only after a successful
                        // upload.
                        KUtil.runOnMain { finishPage() }
                    } else {
                        // On failure the page stays open with its inputs intact, so the user can
                        // submit again.
                        toast("操作失败")
                    }
                }
            }
        }
    }
}
