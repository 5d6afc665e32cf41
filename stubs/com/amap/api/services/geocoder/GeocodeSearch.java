// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): the geocoding service can't be
// reached, so names are looked up in a small table of the estates (楼盘) that the server stand-in's
// data holds, in Wuhan (city code 027). The answer comes back on the main thread, as the SDK's does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeocodeSearch {
    public static final int SUCCESS = 1000;
    private static final Map<String, LatLonPoint> PLACES = new LinkedHashMap<>();

    static {
        PLACES.put("东湖花园", new LatLonPoint(30.5552, 114.3650));
        PLACES.put("光谷新城", new LatLonPoint(30.5048, 114.4195));
        PLACES.put("汉口江滩壹号", new LatLonPoint(30.5928, 114.3055));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        for (Map.Entry<String, LatLonPoint> place : PLACES.entrySet()) {
            if (place.getKey().contains(query.getLocationName()) || query.getLocationName().contains(place.getKey())) {
                found.add(new GeocodeAddress("湖北省武汉市" + place.getKey(), place.getValue()));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, found), SUCCESS);
                }
            }
        });
    }
}
