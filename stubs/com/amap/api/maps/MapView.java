// Stand-in for the AMap SDK (com.amap.api.maps): a plain view in place of the map renderer; it shows
// the camera and the markers that its AMap holds.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

public class MapView extends TextView {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE8F0E0);
    }

    public AMap getMap() {
        return map;
    }

    void refresh() {
        StringBuilder text = new StringBuilder();
        if (map.getCameraPosition() != null) {
            text.append("camera ").append(map.getCameraPosition().target)
                    .append(" zoom ").append(map.getCameraPosition().zoom);
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            text.append("\nmarker ").append(marker.getPosition());
        }
        setText(text);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
