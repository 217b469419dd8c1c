/*
 * Mutable pair of latitude and longitude doubles; the no-argument constructor starts both at 0.
 */
package com.valtarel.sdk.bean;

public class LocationListData 
{
	private double mDblLat =0;
	private double mDblLng =0;


	public LocationListData(double lat, double lng) {
		this.mDblLat 	= lat;
		this.mDblLng 	= lng;
	}
	public LocationListData() {
	}

	public double getLatitude() {
		return mDblLat;
	}

	public double getLongitude() {
		return mDblLng;
	}

	public void setLatitude(double lat) {
		this.mDblLat 	= lat;
	}
	
	public void setLongitude(double lng) {
		this.mDblLng 	= lng;
	}
}
