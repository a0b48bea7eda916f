/*
 * Builds the settings screen from a user panel, a list of actions and a logout button. updateData
 * fills the panel from the cached logged-in user. It runs once at the end of setup and again from
 * onMessage whenever a User message arrives. A portrait change goes from selectHead through the
 * camera or album into crop, which saves a temp JPEG and hands it to uploadPortrait. Inviting a
 * friend opens a share window whose two choices call shareToWeChat with the chat or moments scene.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File
import net.velvilia.file.SdAppFile
import net.velvilia.ui.dialogs.showConfirm
import net.velvilia.ui.ext.createParams as createLinearParams
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.themeRed
import net.velvilia.ui.page.ActionPage
import net.velvilia.ui.page.WebPage
import net.velvilia.ui.widget.Action
import net.velvilia.util.BmpUtil
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.app.App
import net.velvilia.util.imgloader.BmpConfig
import net.velvilia.util.imgloader.ImgLoader


class SettingPage : ActionPage() {
    lateinit var logoutButton: Button
    lateinit var userPanel: UserInfoPanel
    private val shareUrl = Proto.shareUrl

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)

        titleBar.setup()
        titleBar.title = "设置"
        titleBar.setThemeBackColor(Color.rgb(105, 218, 248))

        userPanel = UserInfoPanel(context)
        // This text is only held briefly, because updateData at the end of setup replaces it with
        // the user's tel or the not-logged-in label.
        userPanel.setAccount("10000000000")
        addContentView(userPanel, 0, createLinearParams().matchWidth().setHeightDp(220))
        // tapping the portrait changes it when logged in, otherwise opens the login page
        userPanel.onHeadClick = {
            if (Proto.isLogined()){
                selectHead()
            }else{
                openPage(LoginPage())
            }
        }

        // This snapshot is read once at creation. The real-name action is added only for a user
        // whose state is non-zero and whose authstate equals false; updateData only pins it later.
        val user =  User.getLoggedInUser()

        addAction("我的钱包").withOnAction {
            openPage(MoneyPage())
        }

        addAction("我的行程").withOnAction {
            openPage(HistoryOrderPage())
        }

        if(user!= null && user.state != 0 && user.authstate== false){
            addAction("实名认证").withOnAction {
                openPage(RealNamePage())
            }
        }

        addAction("邀请好友").withOnAction {
            inviteFriend()
        }

        addAction("用户指南").setChecked().withOnAction {
            WebPage.open(activity, "用户指南",Proto.helpUrl )
        }
        addAction(resString(R.string.check_update)).withOnAction {
            VersionUpdater.checkUpdate(activity, true)
        }

        addSpacerAction()

        logoutButton = addButton("退出") {
            logout()
        }.themeRed(20)

        // This call must come after userPanel and logoutButton are assigned, because updateData
        // touches both lateinit fields. It shows the cached data while userInfo refreshes in the
        // background.
        updateData()
        KUtil.runInBackground {
            Proto.userInfo()
        }
        // Later User messages reach onMessage, which reruns updateData.
        subscribeTo(User::class.java)
    }


    fun crop(uri: Uri){

        // The image is cropped to 300 by 300, and a copy is written to a new temp .jpg file, which
        // is then uploaded as the portrait.
        cropImage(uri,300,300){

            val bmp = BmpUtil.copyBitmap(it)
            val  file = SdAppFile.tmpFile(".jpg");
            BmpUtil.saveBitmap(bmp, file)
            uploadPortrait(file)
        }
    }

    fun uploadPortrait(file: File){
        if(!Proto.isLogined()){
            toast("未登录")
            return
        }

        // The upload and the userInfo refresh run off the main thread, and only updateData is
        // posted back to main because it touches views.
        KUtil.runInBackground {
            val uri = Uri.fromFile(file)
            val resp = Proto.uploadPortrait(uri)
            if(resp.isSuccess()){
                Proto.userInfo()
                KUtil.runOnMain { updateData() }
            }else{
                toast("上传头像失败")
            }
        }
    }

    override fun onAction(action: Action) {

    }

    override fun onMessage(msg: Msg) {
        if(msg.matches(User::class.java)){
            updateData()
        }else{
            super.onMessage(msg)
        }
    }

    fun shareToWeChat( moments:Boolean) {
        // When moments is true the timeline scene is used; otherwise the share goes to a
        // one-to-one chat session.
        val scene = if(moments) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
        api.registerApp("YOUR_WECHAT_APP_ID")

        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webpage)
        msg.title = "${App.appName},便捷出行"
        msg.description = "${App.appName},便捷出行"
        var bike = BitmapFactory.decodeResource(resources,R.mipmap.bike);
        msg.thumbData = toPngBytes(bike)
        // The bitmap is recycled only after toPngBytes has copied its pixels into thumbData.
        bike.recycle()

        val req = SendMessageToWX.Req()
        // The transaction is tagged "appdata" followed by the current millis, so millis 12345
        // gives appdata12345.
        req.transaction = makeTransaction("appdata")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }


    fun toPngBytes(bmp: Bitmap):ByteArray {

        val os = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os)
        val bytes = os.toByteArray()

        // A failed close is only logged, because the bytes were already copied out.
        try {
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bytes
    }

    fun updateData() {

        val user =  User.getLoggedInUser()
        if (user!=null) {
            userPanel.setAccount(user.tel)
            // When loading yields null, the callback falls back to the default head image.
            ImgLoader.load(user.portraitUrl, BmpConfig().enableCache().sizeLimit(40000).build()) {
                if (it != null) {
                    userPanel.setHead(BitmapDrawable(it))
                } else {
                    userPanel.resetHeadImage()
                }
            }
            logoutButton.visibility = View.VISIBLE
            // When state is 0 or authstate is true, the real-name entry is pinned if it exists;
            // findAction returns null when it was never added, and then nothing happens.
            if(user.state == 0 || user.authstate== true){
                findAction("实名认证")?.apply { withPinned(true) }
            }
        } else {
            // A logged-out user sees the label, the default head and no logout button.
            userPanel.setAccount("未登录")
            userPanel.resetHeadImage()
            logoutButton.visibility = View.GONE
        }
    }

    fun logout() {
        showConfirm(resString(R.string.logout_confirm)) {
            // These steps run only after the user confirms, and the page closes itself once logout
            // is done.
            Proto.logout()
            popPage()
        }
    }

    fun selectHead() {
        showOptions(arrayOf("拍照", "从相册选择")){
            // Any choice other than the camera option opens the album picker, and both paths end
            // in crop with a Uri.
            if(it=="拍照"){
                takePhoto { file ->
                    val uri = Uri.fromFile(file)
                    crop(uri)
                }
            }else{
                pickFromAlbum { uri ->
                    crop(uri)
                }
            }
        }
    }

    private fun makeTransaction(type: String?):String {
        // A null type yields the bare millis string.
        if(type==null ){
            return System.currentTimeMillis().toString()
        }else{
            return type + System.currentTimeMillis()
        }
    }

    fun inviteFriend() {
        // The friend choice maps to the chat scene and the moments choice to the timeline scene.
        val inviteWindow = object :ShareWindow(activity, relativeLayout){
            override fun shareToFriend() {
                shareToWeChat( false)
            }
            override fun shareToMoments() {
                shareToWeChat( true)
            }
        }

        inviteWindow.showPopup()
    }
}
