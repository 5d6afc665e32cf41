/*
 * Shows a map with a marker at the address found for the text passed in the "tilte" extra, which
 * is also the screen title. initView starts an asynchronous geocode search with that text and a
 * fixed city argument. When the first result arrives, it places a marker there and centres the
 * camera on it. The MapView receives the saved state from onCreate and each lifecycle call that
 * follows. With an empty title, initView returns before any search or map setup.
 */
package com.evbetor.rzp.ui.homepager;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.BaseActivity;

public class MapAddressActivity extends BaseActivity {
    private MapView mMapView;
    private AMap aMap;
    private String tilte = "";
    private MyLocationStyle myLocationStyle;
    private GeocodeSearch mGeocodeSearch;
    private double Longitude;
    private double Latitude;
    /**
     * Kept so that initView can pass the saved state to mMapView.onCreate.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        setContentView(R.layout.act_map_address);
        // Reads the same "tilte" key that LpListActivity writes.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tilte"))) {
            tilte = getIntent().getStringExtra("tilte");
        }
        initView();
    }


    private void initView() {
        setLeft();
        setTitle(tilte);
        mMapView = findViewById(R.id.map);
        if (TextUtils.isEmpty(tilte)) {
            return;
        }
        // The search text is the whole title string, and the second argument is a fixed city
        // value.
        GeocodeQuery query = new GeocodeQuery(tilte, "027");
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Only the first hit is used. A failed search (no result), or a null or empty
                // list, leaves the map without a marker.
                if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && !geocodeResult.getGeocodeAddressList().isEmpty()) {
                    Latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
                    Longitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
                    aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Latitude, Longitude)));
                    // Centres on the hit at zoom level 11, with no tilt and no rotation.
                    CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Latitude, Longitude),11,0,0));
                    aMap.moveCamera(cu);

                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }
        });
        // The search runs asynchronously, and its callback uses aMap, which is assigned a few
        // lines below in this same call.
        mGeocodeSearch.getFromLocationNameAsyn(query);
        mMapView.onCreate(mBundle);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(0);//定位蓝点展示模式
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity lifecycle call is passed on to the MapView, as the map library requires.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that onCreate later stores in mBundle.
        mMapView.onSaveInstanceState(outState);
    }
}
