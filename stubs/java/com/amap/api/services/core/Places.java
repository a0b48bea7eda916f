// Stand-in for AutoNavi's place data behind the AMap search and location services: a small place list.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/** The places the POI search, reverse geocode and location stand-ins know (GCJ-02 coordinates). */
public final class Places {
    // id|name|type|province|city|district|street address|latitude|longitude
    private static final String[] ROWS = {
        "B000A60DA1|天安门|风景名胜|北京市|北京市|东城区|东长安街|39.908692|116.397477",
        "B000A8UIN8|故宫博物院|风景名胜|北京市|北京市|东城区|景山前街4号|39.916345|116.397155",
        "B000A83M61|王府井步行街|购物服务|北京市|北京市|东城区|王府井大街|39.914120|116.411264",
        "B000A83C36|北京站|火车站|北京市|北京市|东城区|毛家湾胡同甲13号|39.902779|116.427217",
        "B000A7BM4H|天坛公园|公园|北京市|北京市|东城区|天坛路甲1号|39.882171|116.406605",
        "B000A8WSBH|西单大悦城|购物服务|北京市|北京市|西城区|西单北大街131号|39.910838|116.373378",
        "B000A83FDZ|北京西站|火车站|北京市|北京市|丰台区|莲花池东路118号|39.894933|116.321245",
        "B000A85DF6|北京南站|火车站|北京市|北京市|丰台区|永外大街车站路12号|39.865195|116.378545",
        "B000A7O1CU|颐和园|公园|北京市|北京市|海淀区|新建宫门路19号|39.999982|116.275461",
        "B000A816R6|北京大学|高等院校|北京市|北京市|海淀区|颐和园路5号|39.992894|116.310843",
        "B000A7BD6C|清华大学|高等院校|北京市|北京市|海淀区|双清路30号|40.002921|116.326836",
        "B000A9KPRX|三里屯太古里|购物服务|北京市|北京市|朝阳区|三里屯路19号|39.933839|116.454633",
        "B000A7HFSX|国家体育场|体育场馆|北京市|北京市|朝阳区|国家体育场南路1号|39.992905|116.396568",
        "B00155L3CL|外滩|风景名胜|上海市|上海市|黄浦区|中山东一路|31.240018|121.490317",
        "B00155G6IN|人民广场|风景名胜|上海市|上海市|黄浦区|人民大道|31.231706|121.472644",
        "B00155LQ2A|东方明珠广播电视塔|风景名胜|上海市|上海市|浦东新区|世纪大道1号|31.239703|121.499718",
        "B00156CC8T|上海火车站|火车站|上海市|上海市|静安区|秣陵路303号|31.249563|121.455739",
        "B00140TCHP|广州塔|风景名胜|广东省|广州市|海珠区|阅江西路222号|23.106414|113.324553",
        "B00140TVTR|广州南站|火车站|广东省|广州市|番禺区|石壁街道南站北路|22.988802|113.269458",
        "B00140UMXX|北京路步行街|购物服务|广东省|广州市|越秀区|北京路|23.124890|113.269560",
    };
    private static List<Place> all;

    private Places() {
    }

    public static final class Place {
        public final String id, name, type, province, city, district, street;
        public final double lat, lng;

        Place(String[] f) {
            id = f[0]; name = f[1]; type = f[2]; province = f[3]; city = f[4]; district = f[5]; street = f[6];
            lat = Double.parseDouble(f[7]);
            lng = Double.parseDouble(f[8]);
        }

        /** As AMap writes it: a municipality's name once, then district and street. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + street;
        }

        public PoiItem toPoiItem() {
            return new PoiItem(id, new LatLonPoint(lat, lng), name, province, city, district);
        }
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            all = new ArrayList<>();
            for (String row : ROWS) all.add(new Place(row.split("\\|")));
        }
        return all;
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) best = p;
        }
        return best;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
