package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

/**
 * Stand-in for the AMap map SDK's map view (the served 3D-map SDK is not used): it loads no map
 * tiles and draws only the lines added to its map, each as a line through its points, the points
 * of all lines scaled together to fill the view (north up).
 */
public class MapView extends View {
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public AMap getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        for (PolylineOptions line : mMap.getPolylines()) {
            for (LatLng p : line.getPoints()) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLon = Math.min(minLon, p.longitude);
                maxLon = Math.max(maxLon, p.longitude);
            }
        }
        float margin = 24 * getResources().getDisplayMetrics().density;
        float w = getWidth() - 2 * margin, h = getHeight() - 2 * margin;
        // one scale for both axes; a single point or a straight line still gets a finite one
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-9);
        double scale = Math.min(w, h) / span;
        for (PolylineOptions line : mMap.getPolylines()) {
            Path path = new Path();
            for (LatLng p : line.getPoints()) {
                float x = margin + (float) ((p.longitude - minLon) * scale);
                float y = margin + h - (float) ((p.latitude - minLat) * scale);
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                    path.lineTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, mPaint);
        }
    }
}
