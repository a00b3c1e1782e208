package com.amap.api.maps;

import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's map (the served 3D-map SDK is not used): it keeps the lines
 * added to it and has its MapView draw them.
 */
public class AMap {
    private final MapView mView;
    private final List<PolylineOptions> mLines = new ArrayList<>();

    AMap(MapView view) {
        mView = view;
    }

    public void addPolyline(PolylineOptions options) {
        mLines.add(options);
        mView.invalidate();
    }

    /** Removes every line. */
    public void clear() {
        mLines.clear();
        mView.invalidate();
    }

    /** The lines drawn, in the order added. */
    public List<PolylineOptions> getPolylines() {
        return mLines;
    }
}
