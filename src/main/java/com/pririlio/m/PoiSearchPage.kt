/*
 * Place-search page. When both a city and a non-blank query are set, getItems asks GaoDe for
 * matching POIs; otherwise it shows previously picked places from a DBMap history, newest first.
 * Typing or submitting in the search box stores the query and reloads through resetAdapter. The
 * city comes from setCity or, if it is empty when the page is created, from a location lookup.
 * Picking a row timestamps it, saves it to history, hands it to the callback and closes the page.
 */
package com.pririlio.m

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.gaodemap.GaoDe
import net.velvilia.gaodemap.GaoDePoiItem
import net.velvilia.ui.page.ListPage
import net.velvilia.ui.widget.listview.itemview.ImageTitleDateMsgStatusItemView
import net.velvilia.util.JsonUtil
import net.velvilia.util.SpanUtil
import net.velvilia.util.database.DBMap

class PoiSearchPage : ListPage<GaoDePoiItem>() {
    private var city: String = ""
    private var query: String = ""
    /**
     * The default callback does nothing, so a pick made without setCallback just saves the item
     * and closes the page.
     */
    private var callback: (GaoDePoiItem) -> Unit = {}

    private val historyMap: DBMap = DBMap.named("poi_histroy")

    override fun createItemView(context: Context, position: Int, parent: ViewGroup, item: GaoDePoiItem): View {
        return ImageTitleDateMsgStatusItemView(context).also {
            it.iconView.setImageResource(R.mipmap.pos_gray)
        }
    }

    /**
     * Each history value is a JSON-encoded item; the decoded items are sorted by time, largest
     * first, and sorting is skipped when there are fewer than two.
     */
    fun localCache(): List<GaoDePoiItem>{
        return historyMap.toMap().values
                .mapTo(ArrayList()) { JsonUtil.fromJson(it,GaoDePoiItem::class.java) }
                .apply{
                    if(this.size>1){
                        this.sortByDescending { it.time }
                    }
                }
    }

    override fun bindItemView(position: Int, itemView: View, parent: ViewGroup, item: GaoDePoiItem) {
        (itemView as ImageTitleDateMsgStatusItemView).bindText(item.name, "", item.address, "")
    }

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)

        quickTitleBar.showBack()
        quickTitleBar.addSearchBox(
                SpanUtil.create("去哪里找我")
                        .text, { s ->
            setQuery(s)
            resetAdapter()
        })
        quickTitleBar.setOnSearch { s ->
            setQuery(s)
            resetAdapter()
        }
        if (city.isNullOrEmpty()) {
            // reqCity(1) allows two location attempts: with retry at 1, then at 0; if both fail,
            // reqCity(-1) shows the failure toast.
            reqCity(1)
        }


        // The first list shown is the saved history, set directly on the adapter rather than
        // through getItems.
        val list = localCache()
        adapter.setItems(list)
    }

    override fun onItemClickData(listView: ListView, itemView: View, position: Int) {
        val item = getItemAt(position)
        // The new time puts this pick first in localCache; storing by id replaces an earlier entry
        // for the same place.
        item.time = System.currentTimeMillis()
        historyMap.put(item.id,JsonUtil.toJson(item))
        callback(getItemAt(position))
        finish()
    }

    fun setCity(city: String) {
        this.city = city
    }

    fun setCallback(callback: (GaoDePoiItem) -> Unit) {
        this.callback = callback
    }


    // Locates the current city, retrying while the retry count is not negative
    fun reqCity(retry: Int) {
        if (retry < 0) {
            toast("定位城市失败")
            return
        }

        val activity = activity as Context
        GaoDe.instance.locationOnce(activity) { location ->
            if (location != null) {
                this.setCity(location.getCity())
                // Reloading once the city arrives lets a query that was already typed be searched.
                resetAdapter()
            } else {
                reqCity(retry - 1)
            }
        }

    }

    fun setQuery(query: String) {
        this.query = query
    }

    override fun getItems(): List<GaoDePoiItem> {

        // The query is trimmed both for this check and for the search, so input made only of
        // whitespace falls back to the history.
        if (!city.isNullOrEmpty() && !query.trim().isNullOrEmpty()) {
            val activity = activity as Context
            return GaoDe.instance.searchPoi(activity, query.trim(), city)
        } else {
            return localCache()
        }

    }
}
