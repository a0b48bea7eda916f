// Stand-in for AMap's search SDK (com.amap.api.services.poisearch): keyword search in the place list.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    /**
     * Synchronous: the first page of listed places whose name, type or address holds the keyword, of
     * the query's category (blank = any) and in its city (blank = anywhere; "北京" matches "北京市").
     */
    public PoiResult searchPOI() {
        // Unlike AMap's SDK, which queries its server and can throw AMapException, this stub
        // filters the fixed place list in memory.
        ArrayList<PoiItem> pois = new ArrayList<>();
        String city = query.city.replaceFirst("市$", "");
        for (Places.Place p : Places.all()) {
            if (pois.size() == query.pageSize) break;
            String text = p.name + p.type + p.district + p.street;
            if (text.contains(query.query) && p.type.contains(query.ctgr) && p.city.startsWith(city)) {
                pois.add(p.toPoiItem());
            }
        }
        return new PoiResult(pois);
    }

    public static class Query {
        final String query, ctgr, city;
        int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
