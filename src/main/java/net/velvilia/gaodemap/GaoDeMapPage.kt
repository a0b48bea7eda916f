/*
 * Map page that places an AMap MapView inside the page content and forwards the page lifecycle to
 * it. onCreateContent must run first, because mapView is assigned only there and every other
 * method reads it. Once the map has loaded, a one-shot location request through GaoDe updates
 * center and city and draws the accuracy circle and position marker. walkTo routes on foot from
 * center to a target and draws the route. The open hooks let subclasses react to camera moves,
 * marker clicks and location results.
 */
package net.velvilia.gaodemap

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.AMapOptions
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptor
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.Circle
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.Polyline
import com.amap.api.maps2d.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import net.velvilia.R
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.createWrapLayoutParams
import net.velvilia.ui.ext.matchParent
import net.velvilia.ui.ext.newRelativeLayoutContext
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.KUtil
import net.velvilia.util.log.logd

open class GaoDeMapPage : TitledPage() {
	lateinit var mapView: MapView
	lateinit var mapParentLayout: RelativeLayout
	/**
	 * Holds at most one route from this page, because mapLine removes the previous polyline before
	 * drawing a new one.
	 */
	private var routeLine: Polyline? = null
	private var accuracyCircle: Circle? = null
	/**
	 * The click listener compares markers against this one so that taps on the user's own position
	 * never reach onMarkerClicked.
	 */
	var locationMarker: Marker? = null
		private set
	var city: String? = null
	private val defaultLatitude = 39.914838
	private val defaultLongitude = 116.403878
	private val defaultZoom = 16
	private val circleStrokeColor = Color.argb(180, 3, 145, 255)
	private val circleFillColor = Color.argb(50, 0, 0, 180)
	/**
	 * Start point for walkTo; it keeps the default coordinates until a successful fix in
	 * queryMyLocation replaces it.
	 */
	var center: LatLng = LatLng(defaultLatitude, defaultLongitude)
	private var defaultRadius = 50.0

	private fun addLocationMarker(loc: LatLng): Marker {
		val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.gps_point)
		val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
		val options = MarkerOptions()
		options.apply {
			icon(descriptor)
			// An anchor of 0.5, 0.5 centres the icon on the coordinate instead of pinning it by
			// its bottom edge.
			anchor(0.5f, 0.5f)
			position(loc)
		}
		val m = getMap().addMarker(options)
		m.title = "我的位置"
		return m
	}

	private fun addAccuracyCircle(loc: LatLng, radius: Double): Circle {
		val options = CircleOptions()
		options.apply {
			strokeWidth(1f)
			fillColor(circleFillColor)
			strokeColor(circleStrokeColor)
			center(loc)
			radius(radius)
		}
		return getMap().addCircle(options)
	}

	fun mapMarker(loc: LatLng, iconRes: Int, title: String? = null) =
		addMarkerWithIcon(loc, title, BitmapDescriptorFactory.fromResource(iconRes))

	fun addMarkerWithIcon(loc: LatLng, title: String?, bitmapDesc: BitmapDescriptor) =
		getMap().addMarker(
			MarkerOptions()
				.position(loc)
				.title(title)
				.anchor(0.5f, 0.5f)
				.icon(bitmapDesc)
				.draggable(false)
		)

	fun mapLine(lines: Collection<LatLng>, width: Int = 8, color: Int = Colors.parse("#4A90E2")): Polyline {
		routeLine?.remove()
		val options = PolylineOptions()
		options.apply {
			color(color)
			width(width.toFloat())
			for (point in lines) {
				add(point)
			}
		}
		val p = mapView.map.addPolyline(options)
		routeLine = p
		return p
	}

	override fun onCreateContent(context: Context, contentView: LinearLayout) {
		mapParentLayout = context.newRelativeLayoutContext()
		contentView.addView(mapParentLayout, createParams().matchParent())
		mapView = MapView(context)
		mapParentLayout.addView(mapView, createWrapLayoutParams().matchParent())
		// The MapView receives onCreate before its map and UI settings are used below; passing
		// null restores no saved state.
		mapView.onCreate(null)

		getUiSettings().isZoomControlsEnabled = false
		getUiSettings().isZoomGesturesEnabled = true
		getUiSettings().isScaleControlsEnabled = true
		getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT)
		getMap().setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
			override fun onCameraChange(position: CameraPosition?) {
				onCameraChanged(position)
			}

			override fun onCameraChangeFinish(position: CameraPosition?) {
				// Camera-finish events with a null position are dropped, so subclasses only get a
				// non-null target.
				position?.run {
					onCameraMoveFinished(target, zoom.toDouble())
				}
			}
		})
		getMap().setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
			override fun onMarkerClick(marker: Marker): Boolean {
				if (marker != locationMarker) {
					onMarkerClicked(marker)
				}
				// Returns true for every marker, including the location marker, so the click
				// counts as handled; the value returned by onMarkerClicked is ignored.
				return true
			}
		})
		mapView.map.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
			override fun onMapLoaded() {
				// Both calls are posted to the main thread. queryMyLocation only starts an
				// asynchronous request, so onMapReady usually runs before any fix has arrived.
				KUtil.runOnMain {
					queryMyLocation()
					onMapReady(mapView.map)
				}
			}
		})
	}

	open fun onMapReady(map: AMap) {}
	open fun onCameraChanged(position: CameraPosition?) {}
	open fun onCameraMoveFinished(loc: LatLng, zoom: Double) {}
	/**
	 * Routes from center, not from the camera position. The callback fires only when the search
	 * succeeds and has at least one path, and then it gets that path's total length in metres.
	 */
	fun walkTo(loc: LatLng, block: (Int) -> Unit = {}) {
		val search = RouteSearch(activity)
		search.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
			override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {}
			override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {}
			override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}
			override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
				logd("walk code: ", errorCode)
				if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
					result?.run {
						var meter = 0
						ArrayList<LatLng>(32).apply start@{
							// collect the points of the first path and sum its step distances
							val path = paths.firstOrNull()
							if (path != null) {
								path.steps.forEach { step ->
									step.polyline.forEach { point ->
										add(LatLng(point.latitude, point.longitude))
									}
									// Each step's distance is truncated before it is added; steps
									// of 12.7 and 30.4 give 12 + 30 = 42.
									meter += step.distance.toInt()
								}
								KUtil.runOnMain {
									block(meter)
								}
							}
							// The line is drawn only when points were collected, so a result with
							// no paths changes nothing on the map.
							if (!isEmpty()) {
								KUtil.runOnMain {
									mapLine(this@start)
								}
							}
						}
					}
				}
			}
		})

		val from = LatLonPoint(center.latitude, center.longitude)
		val to = LatLonPoint(loc.latitude, loc.longitude)
		val q = RouteSearch.FromAndTo(from, to)
		// The search runs asynchronously, and the listener above posts its map and callback work
		// to the main thread.
		search.calculateWalkRouteAsyn(RouteSearch.WalkRouteQuery(q, 0))
	}

	fun walkTo(m: Marker, block: (Int) -> Unit = {}) {
		walkTo(m.position, block)
	}

	open fun onMarkerClicked(marker: Marker): Boolean {
		return true
	}

	open fun onLocationReady(loc: LatLng) {}
	/**
	 * Removes the previous circle and marker before adding new ones, so only one pair is ever
	 * shown, then jumps the camera to defaultZoom without animation.
	 */
	fun showMyLocation(latlng: LatLng, radius: Double) {
		logd("我的位置", latlng.latitude, latlng.longitude, radius)
		accuracyCircle?.remove()
		locationMarker?.remove()
		accuracyCircle = addAccuracyCircle(latlng, radius)
		locationMarker = addLocationMarker(latlng)
		getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, defaultZoom.toFloat()))
	}

	/**
	 * Always uses defaultZoom, so any zoom level the user set is replaced.
	 */
	fun centerOnZoom(
		latLng: LatLng,
	) {
		val update = CameraUpdateFactory.newCameraPosition(
			CameraPosition.Builder()
				.zoom(defaultZoom.toFloat())
				.target(latLng)
				.build()
		)
		mapView.map.moveCamera(update)
	}

	fun focusOn(loc: LatLng) {
		centerOnZoom(loc)
	}

	/**
	 * Posted to the main thread so that it can be called from other threads.
	 */
	fun zoomTo(zoom: Int) {
		KUtil.runOnMain {
			mapView.map.moveCamera(CameraUpdateFactory.zoomTo(zoom.toFloat()))
		}
	}

	fun getMap() =
		mapView.map

	fun getUiSettings() =
		mapView.map.uiSettings

	/**
	 * Reads the current camera target, which drifts from center as soon as the user pans.
	 */
	fun getCameraCenter(): LatLng =
		getMap().cameraPosition.target

	/**
	 * On success this sets city and center, uses the fix's accuracy as the circle radius, and then
	 * calls onLocationReady; a null result goes to onLocationFailed.
	 */
	fun queryMyLocation() {
		GaoDe.instance.locationOnce(activity) {
			if (it != null) {
				city = it.city
				center = LatLng(it.latitude, it.longitude)
				showMyLocation(center, it.accuracy.toDouble())
				onLocationReady(center)
			} else {
				onLocationFailed()
			}
		}
	}

	open fun onLocationFailed() {
		toast("定位失败")
	}

	/**
	 * Each lifecycle event reaches the MapView before the page's own handling in super.
	 */
	override fun onDestroy() {
		mapView.onDestroy()
		super.onDestroy()
	}

	override fun onPause() {
		mapView.onPause()
		super.onPause()
	}

	override fun onResume() {
		mapView.onResume()
		super.onResume()
	}
}
