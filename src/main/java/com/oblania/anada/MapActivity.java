/*
 * Shows a location on a Baidu map and, when opened with the selectLocation extra, lets the user
 * tap a point and send it back. The starting point comes from the intent. An address is
 * forward-geocoded; otherwise non-zero lat and lng are used; otherwise the application is asked to
 * locate the device, and the ON_LOCATION_SUCCESS receiver then reads app.mLocation. showLocation
 * is the shared step that places the single pin and, when it moves the camera, starts a reverse
 * geocode. That result fills codeResult and the address text, and the OK button needs it together
 * with selectLatLng before it sends ON_LOCATION_SELECTED and finishes.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;

public class MapActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private OnGetGeoCoderResultListener listener;
    private double lat;
    private double lng;
    private String address;
    /**
     * When true, the result bar is shown and map taps pick a point; when false the screen only
     * displays the location.
     */
    private boolean selectLocation;
    private View resultView;
    private TextView addressText;
    private Button okBt;
    /**
     * The only pin this code adds; showLocation removes it before adding a new one.
     */
    private Marker marker;
    /**
     * The point the OK button sends back; it stays null until showLocation moves the camera or the
     * user taps the map.
     */
    private LatLng selectLatLng;
    private JobnewApplication app;
    public BroadcastReceiver updateLocationReceiver;
    /**
     * Holds the last successful reverse geocode result, whose address goes out with the selection;
     * a failed lookup leaves the earlier result in place.
     */
    private ReverseGeoCodeResult codeResult;

    @Override
    protected int initLayout() {
        return R.layout.activity_show_address_map;
    }

    @Override
    protected void initViews() {
        app = (JobnewApplication) getApplication();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        resultView = findViewById(R.id.result_view);
        addressText = (TextView) findViewById(R.id.address);
        okBt = (Button) findViewById(R.id.ok_bt);
        address = getIntent().getStringExtra("address");
        // Missing extras default to 0, which process treats as having no coordinates.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        selectLocation = getIntent().getBooleanExtra("selectLocation", false);
        if (selectLocation) {
            resultView.setVisibility(View.VISIBLE);
        }
        mSearch = GeoCoder.newInstance();
        listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // If the forward geocode of the address fails or returns nothing, the screen falls
                // back to locating the device.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    app.startLocation(act);
                } else {
                    // Passing true centres the map, starts the reverse geocode and records
                    // selectLatLng.
                    showLocation(result.getLocation().latitude, result.getLocation().longitude, true);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    UIUtils.toast(ctx, "无法获取位置", 2000);
                } else {
                    codeResult = result;
                    addressText.setText(result.getAddress());
                }
            }
        };
        // One listener handles both the forward result from process and the reverse results from
        // showLocation and from taps.
        mSearch.setOnGetGeoCodeResultListener(listener);
    }

    @Override
    protected void process() {
        if (TextUtils.isEmpty(address)) {
            // Both coordinates must be non-zero. For example, lat 0 with lng 116.4 counts as
            // missing and falls back to locating the device.
            if (lat != 0 && lng != 0) {
                showLocation(lat, lng, true);
            } else {
                app.startLocation(act);
            }
        } else {
            // The address is passed with an empty city string, and the result arrives in
            // onGetGeoCodeResult above.
            mSearch.geocode(new GeoCodeOption().city("").address(address));
        }
    }

    @Override
    protected void setEvent() {
        if (selectLocation) {
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // moveToPoint is false, so the camera stays put and showLocation neither
                    // starts a lookup nor sets selectLatLng. Both are done on the next lines
                    // instead.
                    showLocation(latLng.latitude, latLng.longitude, false);
                    selectLatLng = latLng;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latLng.latitude, latLng.longitude)));
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // POI taps do not pick a location; only onMapClick does.
                    return false;
                }
            });
        }
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectLatLng is set by showLocation with moveToPoint true or by a tap. codeResult is
                // only set by a successful reverse geocode.
                if (selectLatLng == null || codeResult == null) {
                    UIUtils.toast(ctx, "未获取到位置", 2000);
                } else {
                    Intent intent = new Intent("ON_LOCATION_SELECTED");
                    intent.putExtra("lat", selectLatLng.latitude);
                    intent.putExtra("lng", selectLatLng.longitude);
                    // The address extra is keyed add, while lat and lng use the same keys this
                    // screen reads from its own intent.
                    intent.putExtra("add", codeResult.getAddress());
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    finish();
                }
            }
        });
        updateLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the fix stored in app.mLocation and moves the map to it, which also starts
                // the reverse geocode.
                showLocation(app.mLocation.getLatitude(), app.mLocation.getLongitude(), true);
            }
        };
        act.registerReceiver(updateLocationReceiver, new IntentFilter("ON_LOCATION_SUCCESS"));
    }

    private void showLocation(double latitude, double longitude, boolean moveToPoint) {
        MyLocationData locData = new MyLocationData.Builder()
                .direction(100)
                .latitude(latitude)
                .longitude(longitude)
                .build();
        mBaiduMap.setMyLocationData(locData);
        LatLng llA = new LatLng(latitude, longitude);
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.target_pin);
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA);
        // Removing the previous marker keeps repeated taps or location updates from stacking pins.
        if (marker != null) {
            marker.remove();
        }
        marker = (Marker) (mBaiduMap.addOverlay(ooA));
        if (moveToPoint) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Every camera move uses the fixed zoom 18, whatever zoom the user had chosen.
            builder.target(llA).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // The reverse geocode runs only when the camera moves; tap handling passes false and
            // starts its own lookup.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llA));
            selectLatLng = llA;
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The map view is released after its own onDestroy. Then the geocoder is destroyed and the
        // receiver from setEvent is unregistered if it was created.
        mMapView=null;
        mSearch.destroy();
        if (updateLocationReceiver != null) {
            unregisterReceiver(updateLocationReceiver);
        }
    }
}
