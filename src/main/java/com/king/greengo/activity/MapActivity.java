/*
 * Shows a map centred on the device's last known location, with a marker on that point at zoom 14.
 * When no provider has a fix, fixed fallback coordinates are used and a toast asks the user to
 * check the network and the location setting. The map SDK is initialised before the layout is set.
 * The MapView is told of resume, pause and destroy through the matching activity callbacks.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.king.greengo.R;

import java.util.List;

public class MapActivity extends Activity {
	
	private MapView mMapView;
	private ImageButton mImgBtnBack;
	private TextView mTitle;
	
	private Context mContext;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because inflating the layout creates the MapView, which
        // needs the SDK initialised.
        SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		
		mContext = this;
		
		initView();
		
		initMap();
		
    }

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("地图信息");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
		
		// Looked up here so that initMap and the lifecycle callbacks can use it.
		mMapView = (MapView) findViewById(R.id.bmapView);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initMap() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Fallback coordinates, kept unless a usable fix is found.
		double latitude = 39.963175;
		double longitude = 116.400244;
		List<String> lp = lm.getAllProviders();
		Location location = null;
		// The first non-null last-known fix, in the order the providers are returned, wins. The
		// loop keeps going only to log each provider name.
		for (String item : lp) {
			if (location == null) {
				location = lm.getLastKnownLocation(item);
			}
			Log.i("8023", "可用位置服务：" + item);
		}
		if (location != null) {
			Log.i("8023", "-------" + location);
			// 使用定位得到的经纬度
			if (location.getLatitude() != -1 && location.getLongitude() != -1){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			Toast.makeText(this,
					"定位方式： " + location.getProvider() + "  维度：" + latitude + "  经度："
							+ longitude, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "1.请检查网络连接" + " \n2.请打开我的位置", Toast.LENGTH_SHORT)
					.show();
		}
		// 定义Maker坐标点
		LatLng point = new LatLng(latitude, longitude);				
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

		// 在地图上添加Marker，并显示
		mMapView.getMap().addOverlay(option);
		
		// Centres the camera on the same point as the marker.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14)
				.build();
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

}
