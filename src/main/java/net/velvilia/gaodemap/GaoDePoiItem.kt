/*
 * Holds a point of interest as a flat record (name, address, coordinates, time), keyed by id for
 * the ORM table. fromPoiItem copies these from a PoiItem, and toString renders the record as JSON.
 */
package net.velvilia.gaodemap

import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.PoiItem
import net.velvilia.orm.annotation.PrimaryKey
import net.velvilia.orm.annotation.Table
import net.velvilia.util.JsonUtil

@Table
class GaoDePoiItem {
    var name: String = ""
    var address: String = ""
    var lat: Double = 0.0
    var lng: Double = 0.0
    var time: Long = 0
    val latlng: LatLng
        get() = LatLng(lat, lng)
    @PrimaryKey
    var id: String = ""

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }

    companion object {
        fun fromPoiItem(item: PoiItem): GaoDePoiItem {
            val p = GaoDePoiItem()
            p.name = item.title
            // Joins the province, city and adName strings with no separator; time is not set here
            // and stays 0.
            p.address = item.provinceName + item.cityName + item.adName
            p.lat = item.latLonPoint.latitude
            p.lng = item.latLonPoint.longitude
            p.id = item.poiId
            return p
        }
    }
}
