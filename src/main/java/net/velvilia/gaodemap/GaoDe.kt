/*
 * Wraps the AMap location and search SDKs behind one shared object. Reverse geocoding and keyword
 * POI search return their results directly, while locationOnce hands back a single position fix
 * through a callback. Each call builds a new SDK object from the caller's context, and only the
 * instance itself is kept between calls.
 */
package net.velvilia.gaodemap

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiSearch

class GaoDe private constructor() {
	companion object {
		lateinit var instance: GaoDe

		/**
		 * Reading GaoDe.instance first loads the companion, whose init calls the private
		 * constructor; the instance init block then assigns itself, so instance is already set
		 * when that first read returns.
		 */
		init {
			GaoDe()
		}
	}

	init {
		instance = this
	}

	fun reverseGeocode(context: Context, latitude: Double, longitude: Double, radius: Int): String? {
		val search = GeocodeSearch(context)
		val query = RegeocodeQuery(LatLonPoint(latitude, longitude), radius, GeocodeSearch.AMAP)
		// Returns null when the search gives no result, otherwise the result's formatted address.
		return search.getFromLocation(query)?.formatAddress
	}

	fun searchPoi(context: Context, keyword: String, city: String): List<GaoDePoiItem> {
		val query = PoiSearch.Query(keyword, "", city).apply {
			// Only the first page of at most 40 items is requested, filtered by keyword and city
			// with an empty type string; a null search result leaves the returned list empty.
			pageSize = 40
		}
		val poiSearch = PoiSearch(context, query)
		val result = ArrayList<GaoDePoiItem>(64)
		poiSearch.searchPOI()?.run {
			pois.forEach { item ->
				result += GaoDePoiItem.fromPoiItem(item)
			}
		}
		return result
	}

	fun locationOnce(context: Context, block: (AMapLocation?) -> Unit) {
		AMapLocationClient(context).run {
			AMapLocationClientOption().run {
				setOnceLocation(true)
				setLocationMode(AMapLocationMode.Battery_Saving)
				setHttpTimeOut(10000L)
				setLocationOption(this)
			}
			setLocationListener(object : AMapLocationListener{
				override fun onLocationChanged(location: AMapLocation?) {
					Log.d("LocationResult: ", location?.toStr().toString())
					// Both a null location and any nonzero error code reach the callback as null,
					// so callers see either a usable fix or null.
					if (location != null && location.errorCode == 0) {
						block(location)
					} else {
						block(null)
					}
				}
			})
			startLocation()
		}
	}
}
