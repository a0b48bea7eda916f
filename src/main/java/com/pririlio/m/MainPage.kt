/*
 * The map home page: it lays buttons and three panels over the map, keeps a marker at the camera
 * centre and, once the camera stops at zoom 11 or more, shows nearby bikes as markers. Tapping a
 * bike marker calls walkTo and then fills the bike panel, whose book action reserves that bike. A
 * scanned or typed code leads to the lock being opened through BleAdapter, and the lockOpen
 * message then reports the unlock. Returning a bike first checks through BleAdapter that the lock
 * is closed. Network calls run in the background and hop to the main thread for UI work, and
 * User-class and logout messages make refreshUi choose which panel shows.
 */
package com.pririlio.m

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.pririlio.m.bleProtocol.BleAdapter
import com.pririlio.m.protocol.BikePos
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.pririlio.m.test.openPayPage
import java.io.File
import net.velvilia.gaodemap.GaoDeMapPage
import net.velvilia.gaodemap.GaoDePoiItem
import net.velvilia.ui.dialogs.ConfirmDialog
import net.velvilia.ui.dialogs.StringSelectDialog
import net.velvilia.ui.dialogs.applyBottomOffset
import net.velvilia.ui.dialogs.showAlert
import net.velvilia.ui.dialogs.showConfirm
import net.velvilia.ui.ext.addImageView
import net.velvilia.ui.ext.createWrapLayoutParamsWith
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newImageView
import net.velvilia.ui.ext.newHorizontalLinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.setSize
import net.velvilia.ui.ext.setMarginVertical
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.ext.wrapWidth
import net.velvilia.ui.page.WebPage
import net.velvilia.ui.res.Img
import net.velvilia.ui.widget.Action
import net.velvilia.ui.widget.TitleBar
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.MyDate
import net.velvilia.util.Progress
import net.velvilia.util.Util
import net.velvilia.util.app.App
import net.velvilia.util.imgloader.ImgLoader
import net.velvilia.util.log.logd
import net.velvilia.zxing.ScanConfig

class MainPage : GaoDeMapPage() {

    /**
     * Holds the scan button; refreshUi hides it while an order is active and shows it otherwise.
     */
    lateinit var scanView: ScanPanel

    /**
     * The bike, book and order panels all sit full width at the top-left of the map and start
     * GONE; refreshUi and the marker handlers decide which one is visible.
     */
    lateinit var bikePanel: BikePanel
    lateinit var bookPanel: BookPanel
    lateinit var orderPanel: OrderPanel

    /**
     * Replaced on every showPOI call, and the old marker is removed first, so at most one
     * search-result marker is kept here.
     */
    var poiMarker : Marker? = null
        private set

    /**
     * Created by whichever camera or map callback runs first and only moved after that;
     * onMarkerClicked ignores taps on it.
     */
    private var centerMarker : Marker? = null

    /**
     * Minimum zoom for a bike search: a move that ends at zoom 10.5 searches nothing, one that
     * ends at 11.0 searches.
     */
    private val zoomThreshold = 11

    /**
     * Parallel to bikePositions: the marker at index i belongs to the bike at index i. showBikes
     * rebuilds both lists together, and findBikeByMarker depends on that pairing.
     */
    private val bikeMarkers = ArrayList<Marker>()
    private var bikePositions : List<BikePos> = ArrayList()

    /**
     * Makes the tip window show only on the first resume after buildContent.
     */
    private var firstResume = true



    /**
     * Builds the overlay views, wires their callbacks, subscribes to messages, starts the first
     * user-info load and installs the info-window adapter.
     */
    override fun buildContent(context: Context, contentView: LinearLayout) {
        super.buildContent(context, contentView)

        // Reset here so a page that is built again shows its tip again.
        firstResume = true

        titleBar.setTitle( resString(R.string.app_name) )
        titleBar.addAction("search").withIconRes( R.mipmap.search)
        titleBar.setNavAction(Action("menu").withIcon("menu"))

        // The Test action opens the pay page and is added only in debug builds.
        if (App.DEBUG) {
            titleBar.addAction("Test").withOnAction {
                openPayPage(this)
            }
        }

        val locView = context.newImageView()
        locView.setImageDrawable( Img.loadImage("loc", true) )
        val problemView = context.newImageView()
        problemView.setImageDrawable( Img.loadImage("problem", true) )

        // The location button is 50 in size, sits bottom-left with a margin of 20, and the help
        // button mirrors it bottom-right.
        val locParams = createWrapLayoutParamsWith {
            setSize(50).apply {
                addRule(ALIGN_PARENT_LEFT)
                addRule(ALIGN_PARENT_BOTTOM)
            }.setMargin(20)
        }
        mapParentLayout.addView(locView, locParams)

        val problemParams = createWrapLayoutParamsWith {
            setSize(50).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(ALIGN_PARENT_BOTTOM)
            }.setMargin(20)
        }
        mapParentLayout.addView(problemView, problemParams)

        // The scan panel is centred at the bottom, 50 dp high, 20 above the edge.
        scanView = ScanPanel(context)
        val scanParams = createWrapLayoutParamsWith {
            wrapWidth()
                .setHeightDp(50)
                .apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    addRule(CENTER_HORIZONTAL)
                }.setMarginVertical(0, 20)
        }
        mapParentLayout.addView(scanView, scanParams)

        locView.setOnClick {
            queryMyLocation()
        }

        problemView.setOnClick {
            onHelpClick()
        }

        // Only the middle view of the scan panel starts a scan.
        scanView.midView.setOnClick { scan() }


        bikePanel = BikePanel(context)
        bikePanel.visibility = View.GONE
        mapParentLayout.addView( bikePanel, createWrapLayoutParamsWith {
            matchWidth().wrapHeight().apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_LEFT)
            }
        })


        bookPanel = BookPanel(context)
        bookPanel.visibility = View.GONE
        mapParentLayout.addView( bookPanel, createWrapLayoutParamsWith {
            matchWidth().wrapHeight().apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_LEFT)
            }
        })


        orderPanel = OrderPanel(context)
        orderPanel.visibility = View.GONE
        mapParentLayout.addView( orderPanel, createWrapLayoutParamsWith {
            matchWidth().wrapHeight().apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_LEFT)
            }
        })


        // Each panel action is passed to a page method, so the panels need no network or lock code
        // of their own.
        bookPanel.onCancelBook = {
            cancelBook(it)
        }

        orderPanel.onOpenLock = {
            openLock()
        }

        orderPanel.onBackBike = {
            turnBack()
        }


        // The lock result, logout and User-class messages registered here are handled in onMsg.
        watchMsg(MsgID.lockOpen, MsgID.userLogout)
        watchClass(User::class.java)

        // Loads the user profile off the main thread, then redraws the panels on the main thread.
        KUtil.runInBackground {
            Proto.userInfo()
            KUtil.runOnMain {
                refreshUi()
            }
        }


        // Only getInfoWindow supplies a view, through onGetInfoWindow; getInfoContents always
        // returns null.
        getMap().setInfoWindowAdapter(object : AMap.InfoWindowAdapter{
            override fun getInfoContents(m: Marker): View? {
                logd("getInfoContents")
                return null
            }

            override fun getInfoWindow(m: Marker): View? {
                logd("getInfoWindow")
                return onGetInfoWindow(m)
            }
        })
    }



    /**
     * Puts the centre marker at the camera centre once the map is ready, or moves it if it already
     * exists.
     */
    override fun onMapReady(map: AMap) {
        super.onMapReady(map)

        if (centerMarker == null) {
            centerMarker = mapMarker( getCameraCenter(), R.mipmap.pos_center )
        }
        else {
            centerMarker?.position = getCameraCenter()
        }
    }

    /**
     * A null position is ignored; otherwise the centre marker follows the camera target.
     */
    override fun onCameraChanged(position: CameraPosition?) {
        position?.apply {
            if (centerMarker == null) {
                centerMarker = mapMarker( position.target, R.mipmap.pos_center )
            }
            else {
                centerMarker?.position = position.target
            }
        }
    }


    /**
     * Does nothing without a logged-in user. While a bike is booked or ridden, only that bike is
     * shown: for example, with book_barcode "A" and results A and B, the map shows only A. When
     * the code is empty, every bike found is shown.
     */
    fun searchBikes(loc:LatLng) {
        val user = User.getLoggedInUser()?: return
        KUtil.runInBackground {
            var ls = Proto.findBikes(loc.longitude, loc.latitude)

            val code = if (user.booking) {
                user.book_barcode
            } else if (user.order_active) {
                user.key_qrcode
            } else {
                ""
            }

            if (code.isNotEmpty()) {
                val filtered = ArrayList<BikePos>()
                for (b in ls) {
                    if (b.qrcode == code) {
                        filtered.add(b)
                    }
                }
                ls = filtered
            }

            // Markers are replaced on the main thread, after the network query is done.
            KUtil.runOnMain {
                showBikes(ls)
            }
        }
    }

    /**
     * Moves the centre marker to where the camera stopped, and searches for bikes only at or above
     * zoomThreshold.
     */
    override fun onCameraMoveFinished(loc: LatLng, zoom: Double) {

        if (centerMarker == null) {
            centerMarker = mapMarker( loc, R.mipmap.pos_center )
        }
        else {
            centerMarker?.position = loc
        }

        if (zoom >= zoomThreshold) {
            searchBikes(loc)
        }
    }





    /**
     * checkState decides whether this user may book. The booking counts as successful only when an
     * order comes back with paid true; a null order is shown as a failure. The profile is then
     * reloaded in a separate background job.
     */
    fun bookBike(bike:BikePos) {
        val user = User.getLoggedInUser()
        if (user == null) {
            toast("未登录")
        }
        else if (user.checkState( this)) {
            KUtil.runInBackground {
                val order = Proto.lockBooking(bike.qrcode, true)
                if (order?.paid == true) {
                    toast("预约成功")
                }
                else {
                    toast("预约失败")
                }

                KUtil.runInBackground {
                    Proto.userInfo()
                }
            }
        }
    }


    /**
     * The bike is returned only if BleAdapter reports the lock closed. A null return result is
     * retried once after 500 ms. The profile is reloaded whether the return worked or not, and
     * only a non-null result leads to the photo prompt. bid and orderid are read before the return
     * calls and passed to onTurnBackOK.
     */
    fun doTurnBack(user: User, mac:String) {
        logd("还车 ",mac)

        BleAdapter.scanLockState(mac) {
            if (it.isClosed) {
                KUtil.runInBackground {
                    val bid = Proto.macToBleId(mac)
                    val orderid = user.orderid
                    var r = Proto.returnBike(user.orderid, user.lng, user.lat)
                    if (r == null) {
                        KUtil.sleep(500)
                        r = Proto.returnBike( user.orderid, user.lng, user.lat)
                    }

                    // 刷新用户资料
                    Proto.userInfo()

                    if (r != null) {
                        KUtil.runOnMain {
                            toast("车已归还")
                            onTurnBackOK(bid, orderid)
                        }
                    }
                    else {
                        toast("还车失败, 请重试")
                    }
                }
            }
            else {
                toast("请先锁车")
            }
        }
    }


    /**
     * Cancels a booking with lockBooking(code, false). A result with paid false counts as
     * cancelled and hides the book panel; a null result or paid true shows the failure toast. The
     * profile is reloaded in every case.
     */
    fun cancelBook(code:String) {

        KUtil.runInBackground {
            val r = Proto.lockBooking(code, false)
            if (r != null) {
                if (!r.paid) {
                    toast("已取消")
                    KUtil.runOnMain {
                        bookPanel.hide()
                    }
                }
                else {
                    toast("操作失败")
                }
            } else {
                toast("操作失败")
            }

            KUtil.runInBackground {
                Proto.userInfo()
            }
        }
    }



    /**
     * After the rider confirms, takes a photo and uploads it for the returned bike and order,
     * driving the page progress bar through the Progress callbacks; the toast shows only when the
     * upload returns true.
     */
    fun onTurnBackOK(bid:String, orderId:String) {

        showConfirm("拍照上传", "要拍照上传吗?") {

            takePhoto { file: File ->
                KUtil.runInBackground {
                    val uri = Uri.fromFile(file)
                    val r = Proto.uploadReturnPhoto(bid, orderId, uri, object : Progress {
                        override fun onComplete() {
                            hideProgressBar()
                        }
                        override fun onProgress(progress: Int) {
                            showProgressBar(100)
                        }

                        override fun onUpdate(loaded: Int, min: Int, max: Int) {
                            setProgress(max)
                        }
                    })

                    if (r) {
                        toast("已上传")
                    }
                }
            }
        }
    }



    /**
     * Removes every old bike marker before adding the new ones, so the markers always match the
     * last list. Each marker is titled with the bike's qrcode.
     */
    fun showBikes(ls: List<BikePos>) {
        bikeMarkers.forEach {
            it.remove()
        }
        bikeMarkers.clear()
        bikePositions = ls

        ls.forEach {bp->
            val m = mapMarker( LatLng(bp.lat,bp.lng), R.mipmap.pos_bike, "自行车" + bp.qrcode )
            bikeMarkers.add(m)
        }
    }



    /**
     * Focuses the map 300 ms later, and opens the info window only when the marker has a non-empty
     * title.
     */
    fun showPOI(poi: GaoDePoiItem) {

        poiMarker?.remove()
        poiMarker = mapMarker(poi.latlng, R.mipmap.pos_blue)


        KUtil.runOnMainDelayed(300) {
            focusOn(poi.latlng)
            if (poiMarker?.title?.isNotEmpty() == true) {
                poiMarker?.showInfoWindow()
            }
        }
    }



    /**
     * The search page gets the current city, or an empty string when there is none, and its result
     * is shown through showPOI.
     */
    override fun onTitleAction(bar: TitleBar, action: Action) {
        when {
            action.hasTag("search") -> {
                val p = PoiSearchPage()
                p.setCity( city?: "" )
                p.setCallback { showPOI(it) }
                pushPage(p)
            }
        }
    }


    /**
     * Logout and User-class messages both redraw the panels. A lockOpen message always closes the
     * spinner, but only a true first flag goes on to report the unlock. Any other message goes to
     * the superclass.
     */
    override fun onMsg(msg: Msg) {
        when {
            msg.matches( MsgID.userLogout ) -> {
                refreshUi()
            }

            msg.matchesClass( User::class.java ) -> {
                refreshUi()
            }

            msg.matches( MsgID.lockOpen) -> {
                spinDialog()?.dismiss()
                val ok = msg.flagFirst
                logd("开锁结果: ", ok)
                if (ok) {
                    onOpenLockOK()
                }
            }

            else -> super.onMsg(msg)
        }
    }


    /**
     * Always returns true, so the map's default click handling never runs. Taps on the centre or
     * location marker, or any tap while the book or order panel is visible, are consumed and
     * nothing else happens.
     */
    override fun onMarkerClicked(marker: Marker): Boolean {

        if (marker == centerMarker || marker == locationMarker) {
            return true
        }

        // 如果预约解锁面板或订单面板有显示，不处理
        if (bookPanel.visibility == View.VISIBLE ||
            orderPanel.visibility == View.VISIBLE) {
            return true
        }

        // Is null for any marker that is not a bike marker, for example the search-result marker.
        val bp = findBikeByMarker(marker)

        // Toggles the info window. A closed one opens only for a bike whose url is longer than 8
        // characters.
        KUtil.runOnMain {
            if (marker.isInfoWindowShown) {
                marker.hideInfoWindow()
            }
            else if (bp != null && bp.url.length > 8) {
                marker.showInfoWindow()
            }
        }

        // When walkTo completes, a bike marker fills the bike panel with the walk result and books
        // that bike on request; any other marker is removed from the map.
        walkTo(marker) {
            if (bp != null) {
                KUtil.runOnMain {
                    bikePanel.showBike(bp, it)
                    bikePanel.onBook = {
                        bookBike(bp)
                    }
                }
            }
            else {
                marker.remove()
            }
        }
        return true
    }


    /**
     * indexOf gives -1 for a marker that is not in the list, and the range check turns that, or an
     * index past bikePositions, into null.
     */
    fun findBikeByMarker(m:Marker) : BikePos? {
        val idx = bikeMarkers.indexOf(m)
        return if (idx in 0..(bikePositions.size-1)) {
            bikePositions[idx]
        }
        else {
            null
        }
    }

    /**
     * Saves the latest position into the stored user; doTurnBack and onOpenLockOK send these lat
     * and lng values to the server.
     */
    override fun onLocationReady(loc: LatLng) {
        super.onLocationReady(loc)

        User.loadUser()?.apply {
            this.lat = loc.latitude
            this.lng = loc.longitude
            this.save()
        }
    }


    /**
     * A scanned code first opens a result page; the unlock starts only when that page's action
     * runs onScanResult.
     */
    fun openScanResultPage(code:String) {
        val page = ScanResultPage()
        page.bikeCode = code
        page.clickAction = { onScanResult(code) }
        pushPage(page)
    }


    /**
     * The menu navigation action opens the settings page.
     */
    override fun onTitleNavAction(bar: TitleBar, action: Action) {
        if (action.hasTag("menu")) {
            pushPage( SettingPage() )
        }
    }

    /**
     * Returns null for a marker with no bike or a bike without a url. Otherwise it builds a
     * 40-size, centre-cropped thumbnail loaded with a 40000 limit; tapping it fetches the image
     * file and opens it in a viewer.
     */
    fun onGetInfoWindow( m: Marker ) : View? {
        logd("onGetInfoWindow ", m)

        val bike = findBikeByMarker(m)
        return bike?.let {
            if (bike.url.isNullOrEmpty()) {
                null
            }
            else {
                val layout = newHorizontalLinearLayout()
                val img = layout.addImageView {
                    setSize(40).setGravityCenter()
                }
                img.scaleType = ImageView.ScaleType.CENTER_CROP
                ImgLoader.display(img, bike.url) {
                    limit(40000).build()
                }

                img.setOnClick {
                    ImgLoader.fetchFile(bike.url) {absFile->
                        absFile?.apply {
                            Util.viewImage( activity, Uri.fromFile(absFile) )
                        }
                    }
                }
                layout
            }
        }
    }


    /**
     * 扫码开锁
     * @scanCode 扫描到的二维码
     */
    fun onScanResult( scanCode: String ) {
        // The spinner stays up during the lookup. It is closed here if no lock mac comes back or
        // if openLock returns false; after a successful openLock it is closed when the lockOpen
        // message arrives.
        val dlg = spinDialog()
        dlg?.show("正在开锁")

        KUtil.runInBackground {
            val mac = Proto.getLockMac(scanCode)
            mac?.let {
                val res = Proto.openLock(mac, scanCode)
                if (res) {
                    KUtil.runOnMain {
                        openLock()
                    }
                }
                else {
                    KUtil.runOnMain {
                        spinDialog()?.dismiss()
                    }
                }
            }?:run {
                KUtil.runOnMain {
                    spinDialog()?.dismiss()
                }
            }
        }
    }


    /**
     * No user hides all three panels. An active order shows the order panel and hides the scan
     * button. A booking with a non-empty book_barcode shows the book panel. With neither, only the
     * order and book panels are hidden, and the bike panel keeps its current state.
     */
    fun refreshUi() {

        val user = User.getLoggedInUser()
        if (user == null) {
            logd("User is NULL")

            bookPanel.hide()
            bikePanel.hide()
            orderPanel.hide()
        }
        else {
            logd("更新界面 ")

            if (user.order_active) {
                orderPanel.refresh()
                bookPanel.hide()
                bikePanel.hide()
                scanView.visibility = View.GONE
            }
            else {
                orderPanel.hide()
                scanView.visibility = View.VISIBLE

                if (user.booking && user.book_barcode.isNotEmpty()) {
                    bikePanel.hide()
                    bookPanel.show()
                }
                else {
                    bookPanel.hide()
                }
            }

        }
    }

    /**
     * Reloads the profile before confirming, so the fee and start time in the dialog are current.
     */
    fun turnBack() {
        KUtil.runInBackground {
            Proto.userInfo()

            KUtil.runOnMain {
                confirmTurnBack()
            }
        }
    }


    fun confirmTurnBack() {
        // Returns without a prompt if there is no user or no order_mac.
        val user = User.getLoggedInUser()?: return
        val mac = user.order_mac?: return

        if (user.order_active) {
            // Formats the fee with two decimals, so 3.5 becomes "3.50".
            val fee = String.format("%1$1.2f", user.order_money)

            val message = "收费金额: " + fee + "元" +
                    "\n开始时间:" + MyDate(user.order_starttime).formatDateTime()

            val dlg = object : ConfirmDialog() {
                override fun onConfirm() {
                    doTurnBack(user,mac)
                }
            }

            dlg.positiveText = "确认还车"
            dlg.show( activity, "还车确认" , message )
        }
        else {
            showAlert( "还车", "订单已结束")
        }
    }


    /**
     * Needs a valid key with a mac and AES key bytes, and returns silently otherwise. Any existing
     * GATT connection is disconnected first, and the open command is sent 200 ms later. The result
     * comes back as the lockOpen message handled in onMsg.
     */
    fun openLock() {
        val user = User.getLoggedInUser() ?: return
        if (!user.key_valid) return

        val mac = user.key_mac?:return
        val aes = user.key_aesKeyBytes?:return

        KUtil.runOnMain {
            BleAdapter.bleGatt?.apply { disconnect() }
        }

        KUtil.runOnMainDelayed(200) {
            spinDialog()?.show("正在开锁")
            BleAdapter.openLock (mac, user.key_pwd, aes)
        }
    }

    /**
     * Runs only while the user's key is valid. A zero result from queryLockFeesDate counts as a
     * failed report, so the report is sent at most three times with 500 ms gaps. The profile is
     * reloaded afterwards whatever the result.
     */
    fun onOpenLockOK() {
        val user = User.getLoggedInUser()?: return

        if (user.key_valid) {
            KUtil.runInBackground {
                logd("上报开锁成功")
                // 上报失败时最多再试两次
                val fees = Proto.queryLockFeesDate( user.key_bid, user.key_orderNO, user.lng, user.lat)
                if (fees == 0L) {
                    KUtil.sleep(500)
                    val fees2 = Proto.queryLockFeesDate( user.key_bid, user.key_orderNO, user.lng, user.lat)
                    if (fees2 == 0L) {
                        KUtil.sleep(500)
                        Proto.queryLockFeesDate( user.key_bid, user.key_orderNO, user.lng, user.lat)
                    }
                }

                KUtil.runInBackground {
                    Proto.userInfo()
                }
            }
        }
    }


    /**
     * A user that fails checkState gets nothing from here. Manual input closes the scanner
     * activity and opens the input page; codes shorter than 3 characters are ignored there. Typed
     * codes go straight to onScanResult, while scanned codes go through the result page.
     */
    fun scan() {
        val user = User.getLoggedInUser()
        when {
            user == null -> toast("未登录")

            user.checkState(this) -> {
                val config = ScanConfig.create()
                config.setOnInputClick { activity ->
                    activity.finish()

                    val inputCodePage = InputCodePage()
                    inputCodePage.onInputCode = { inputCode ->
                        if (inputCode.length >= 3) {
                            inputCodePage.close()
                            onScanResult(inputCode)
                        }
                    }
                    pushPage(inputCodePage)
                }

                scanBike( activity, config) {
                    logd(it)
                    openScanResultPage(it)
                }
            }
        }
    }


    /**
     * The fault item opens the trouble page, and any other item opens the help URL in a web page.
     */
    fun onHelpClick() {
        StringSelectDialog().apply {

            this.onConfig = {
                it.applyBottomOffset(5)
            }

            onSelect = { idx, item ->
                when (item) {
                    "单车故障" -> pushPage(TroublePage())
                    else -> WebPage.open( activity, "用户指南", Proto.helpUrl)
                }
            }

            addItems("单车故障", "用户指南")
        }.show(activity)
    }

    /**
     * Shows the tip window 500 ms after the first resume only; later resumes skip it until
     * buildContent runs again.
     */
    override fun onResume() {
        super.onResume()

        if (firstResume) {
            firstResume = false

            KUtil.runOnMainDelayed(500) {
                // A page whose activity is gone (the rider was logged out meanwhile) shows no tip.
                if (activity != null) TipWindow( activity, contentView).show()
            }
        }
    }
}
