// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): general listener.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
