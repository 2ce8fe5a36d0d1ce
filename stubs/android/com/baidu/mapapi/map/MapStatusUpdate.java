// Stand-in for the Baidu map SDK (com.baidu.mapapi, not on Maven Central; its renderer is native):
// a change of the map's status, given to BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
