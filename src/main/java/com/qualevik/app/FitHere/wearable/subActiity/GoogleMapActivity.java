package com.qualevik.app.FitHere.wearable.subActiity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.controller.Watch_FunData.TrackInfoHisDiz;

import java.util.ArrayList;
import java.util.List;

/**
 * A sport track on the map: the points stored for the track "inTrackID", in their order, drawn as
 * one line, under the figures the caller passes (the sport history's row: "inHis"="S" with
 * mSumDist, totalString, mSumEnergy and mAvrgSpeed; the sport page's live track: "HisGMap"="GM",
 * the run under way, whose points the sport service stores).
 * The map is the AMap MapView stand-in (stubs/), which draws the line without map tiles.
 */
public class GoogleMapActivity extends BaseActivity implements View.OnClickListener {
    private MapView map_view;
    private String inTrackID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        findViewById(R.id.btn_left).setOnClickListener(this);
        map_view = (MapView) findViewById(R.id.map_view);
        inTrackID = "GM".equals(getIntent().getStringExtra("HisGMap")) ? L4M.BTIcc_Sport.mTrackInfo.mTrackID
                : getIntent().getStringExtra("inTrackID");
        ((TextView) findViewById(R.id.tv_map_dist)).setText(getIntent().getStringExtra("mSumDist"));
        ((TextView) findViewById(R.id.tv_map_time)).setText(getIntent().getStringExtra("totalString"));
        ((TextView) findViewById(R.id.tv_map_energy)).setText(getIntent().getStringExtra("mSumEnergy"));
        ((TextView) findViewById(R.id.tv_map_speed)).setText(getIntent().getStringExtra("mAvrgSpeed"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again on each resume: the live track grows while the run goes on
        showTrack();
    }

    private void showTrack() {
        List<LatLng> points = new ArrayList<>();
        if (inTrackID != null) {
            for (TrackInfoHisDiz his : Watch_FunData.inList(inTrackID)) {
                try {
                    points.add(new LatLng(Double.parseDouble(his.mLat), Double.parseDouble(his.mLon)));
                } catch (NumberFormatException | NullPointerException e) {
                    // a point without a position is left out of the line
                }
            }
        }
        AMap map = map_view.getMap();
        map.clear();
        map.addPolyline(new PolylineOptions().addAll(points)
                .color(ContextCompat.getColor(this, R.color.st_track))
                .width(6 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
