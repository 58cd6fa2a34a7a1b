/*
 * Shows one location on an AMap map. A marker is placed at the lat and lon extras, labelled with
 * the title extra, and the camera is centred on it at zoom 17, while the same text appears in an
 * address line above the map. The embedded MapView is told of each activity stage it needs
 * (create, resume, pause, save state and destroy) by forwarding the matching callback to it. The
 * back row closes the screen.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.example.com.belviro.R;

/**
 * 查看位置：在地图上标出聊天或资讯里发来的位置。
 * Extras: "lat" and "lon" (double), "title" (the address text shown above the map).
 */
public class ShowLocationActivity extends Activity implements View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    private TextView tvTitle;
    private TextView tvAddress;
    private LinearLayout lyBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_location);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTitle = (TextView) findViewById(R.id.top_tv);
        tvAddress = (TextView) findViewById(R.id.tv_location_address);
        mapView = (MapView) findViewById(R.id.map_view);
        lyBack.setOnClickListener(this);
        tvTitle.setText("位置");

        // A missing extra falls back to 0, so with no coordinates the marker sits at latitude 0,
        // longitude 0.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        String title = getIntent().getStringExtra("title");
        // The null check keeps the address line empty, but the marker title below is still given
        // the raw value.
        tvAddress.setText(title == null ? "" : title);

        // The MapView must get onCreate with the saved state before getMap() is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Rotate and tilt gestures are turned off, so the user can pan and zoom but cannot turn or
        // tilt the view.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        LatLng latLng = new LatLng(lat, lon);
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
        // newLatLngZoom sets the centre and the zoom in one update, and moveCamera applies it at
        // once without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_back) {
            finish();
        }
    }
}
