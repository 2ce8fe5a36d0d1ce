// Stand-in for the Baidu map SDK (com.baidu.mapapi, not on Maven Central; its renderer is native):
// the map model: keeps the overlays and the status it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private MapStatus mMapStatus;

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return mOverlays;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.mapStatus;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public void clear() {
		mOverlays.clear();
	}
}
