/*
 * Exercises the map page in MainActivity against the RentalServer's bikes. The setup logs in a
 * verified, paid rider, puts the device at the city centre, opens the page and waits for bike
 * markers. The markers are read from MainPage's private field on every use, and GaoDeMapPage's
 * private circle and route line are read the same way. The tests book a bike, tap markers, search
 * places through PoiSearchPage and check the tip popup.
 */
package com.pririlio.m

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.amap.api.maps2d.model.Circle
import com.amap.api.maps2d.model.Polyline
import com.amap.api.services.core.Places
import com.pririlio.m.JobRig.waitFor
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.pririlio.m.stub.RentalServer
import net.velvilia.gaodemap.GaoDeMapPage
import net.velvilia.ui.activities.ContainerActivity
import net.velvilia.ui.widget.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 3, 4, 8, 10 on MainActivity's map page: locate and bikes, bike details, place search, tip window. */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    /**
     * Set again before each test by mapWithBikes.
     */
    private lateinit var page: MainPage

    /**
     * A getter, so every read reflects the page's current markers.
     */
    private val bikeMarkers get() = JobRig.bikeMarkers(page)

    @Before
    fun mapWithBikes() {
        // An eleven-digit number drawn for each test, for example 13800004821.
        JobRig.login("1380000" + (1000..9999).random(), verified = true, pay = 300)
        // The location is set before openMain, so the map's first fix is the centre.
        JobRig.locate(RentalServer.CITY_LAT, RentalServer.CITY_LNG)
        page = JobRig.openMain()
        // Every test starts with more than one bike marker shown.
        waitFor { bikeMarkers.size > 1 }
    }

    @Test
    fun job3_locateMeThenBikesNearTheCentreOnlyTheBookedOneWhileBooking() {
        val here = page.locationMarker!!.position
        assertEquals(RentalServer.CITY_LAT, here.latitude, 1e-6)
        // The accuracy circle's radius equals the 30 m accuracy that JobRig.locate reports.
        assertEquals(30.0, JobRig.field<Circle>(GaoDeMapPage::class.java, page, "accuracyCircle").radius, 0.1)
        // The located longitude is also saved on the user.
        assertEquals(RentalServer.CITY_LNG, User.loadUser()!!.lng, 1e-6)

        val code = page.findBikeByMarker(bikeMarkers[2])!!.qrcode
        // Books the bike of the third marker and refreshes the user; a new search then shows that
        // bike alone.
        Proto.lockBooking(code, true)
        Proto.userInfo()
        page.searchBikes(here)
        waitFor { bikeMarkers.size == 1 }
        assertEquals(code, page.findBikeByMarker(bikeMarkers[0])!!.qrcode)
    }

    @Test
    fun job4_tapABikeForRouteAddressAndPhoto() {
        page.onMarkerClicked(page.locationMarker!!)
        val bike = bikeMarkers[0]
        page.onMarkerClicked(bike)
        // The panel shows the tapped bike and an address starting with the district checked below.
        waitFor { page.bikePanel.visibility == View.VISIBLE }
        assertEquals(page.findBikeByMarker(bike), page.bikePanel.bike)
        assertTrue(page.bikePanel.addressView.text.startsWith("北京市东城区"))
        // The route line has two points, from here to the bike.
        assertEquals(2, JobRig.field<Polyline>(GaoDeMapPage::class.java, page, "routeLine").points.size)
        // the panel reports the walking route's length: the straight line from here to the bike
        val (me, b) = page.locationMarker!!.position to bike.position
        // takeWhile keeps the text's leading digits, so a text such as "356" followed by a unit
        // gives 356. That number must match Places.distance within 1.
        val meters = page.bikePanel.distanceView.text.takeWhile { it.isDigit() }.toString().toInt()
        assertEquals(Places.distance(me.latitude, me.longitude, b.latitude, b.longitude), meters.toDouble(), 1.0)

        // Child 0 of the info window is the bike photo, which loads off the main thread.
        val photo = (page.onGetInfoWindow(bike) as LinearLayout).getChildAt(0) as ImageView
        waitFor { photo.drawable != null }
    }

    @Test
    fun job8_searchAPlaceAndPickIt() {
        // The search action starts PoiSearchPage in a ContainerActivity, which is built here from
        // the recorded intent.
        page.onTitleAction(page.titleBar, Action("search"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val search = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
        val poiPage = search.page as PoiSearchPage
        // The search box is the title bar's only EditText.
        val box = (0 until poiPage.quickTitleBar.childCount).map { poiPage.quickTitleBar.getChildAt(it) }
            .filterIsInstance<EditText>().single()
        box.setText("故宫")
        // Sending the IME search action runs the query, and exactly one result is expected.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { poiPage.adapter.count == 1 }
        // Picking the result sets poiMarker, finishes the search activity and moves the camera to
        // the place, whose latitude falls in the checked range.
        poiPage.listView.performItemClick(poiPage.adapter.getView(0, null, poiPage.listView), 0, 0)
        waitFor { page.poiMarker != null && search.isFinishing }
        waitFor { page.getCameraCenter().latitude in 39.9163..39.9164 }
    }

    @Test
    fun job10_tipWindowWithThePointsPageOnFirstShow() {
        // The tip popup opens by itself after the page first shows. Its first child is a MyWebView
        // loading pointsUrl with a tm query parameter.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val layout = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        val web = layout.getChildAt(0) as MyWebView
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(Proto.pointsUrl + "?tm="))
    }
}
