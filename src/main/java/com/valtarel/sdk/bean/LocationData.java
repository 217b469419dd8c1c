/*
 * Carries one location record (geo id, coordinates, in/out marker and creation date) and moves it
 * between a JSON object, the app's Prefs store and public fields. The JSON and Prefs constructors
 * fill the fields from those sources. Both SetPrefData methods write values back under the same
 * five preference keys, so a later Prefs-based constructor reads what was last saved.
 */
package com.valtarel.sdk.bean;

import android.content.Context;

import com.valtarel.sdk.common.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationData {
	
	/**
	 * These keys name both the JSON fields read by the JSON constructor and the preference
	 * entries.
	 */
	private static final String GEO_ID = "geo_id";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String IN_OUT = "InOut";
	private static final String REG_DATE = "created_at";
	
	public String id = "-1";
	public String geo_id = "";
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	public String reg_date = "";
	public String in_out = "";
	
    public LocationData() {
    }

    /**
     * Writes only non-empty strings and non-zero coordinates, so a blank or 0.0 field leaves the
     * earlier stored value untouched. For example, a latitude of 0.0 keeps whatever latitude was
     * saved before.
     */
    public void SetPrefData(Context context){
        if (context == null)
            return;

        Prefs prefs = new Prefs(context);
        if(geo_id != null && !"".equals(geo_id))
            prefs.putString(GEO_ID, geo_id);
        if(latitude != 0)
            prefs.putDouble(LATITUDE, latitude);
        if(longitude != 0)
            prefs.putDouble(LONGITUDE, longitude);
        if(in_out != null && !"".equals(in_out))
            prefs.putString(IN_OUT, in_out);
        if(reg_date != null && !"".equals(reg_date))
            prefs.putString(REG_DATE, reg_date);
    }

	/**
	 * With a null context every field keeps its default. Otherwise each string is trimmed after it
	 * is read.
	 */
	public LocationData(Context context) {
        if (context == null)
            return;

        Prefs prefs = new Prefs(context);
        this.geo_id = prefs.getString(GEO_ID).trim();
        this.latitude = prefs.getDouble(LATITUDE);
        this.longitude = prefs.getDouble(LONGITUDE);
        this.in_out = prefs.getString(IN_OUT).trim();
        this.reg_date = prefs.getString(REG_DATE).trim();
	}

    /**
     * Unlike the one-argument form, this writes empty strings after trimming, so an empty InOut
     * replaces the stored marker with "". Zero coordinates are still skipped.
     */
    public void SetPrefData(Context context, String geo_id, double latitude, double longitude, String InOut, String created_at, String id){
        if (context == null)
            return;
	
	    Prefs prefs = new Prefs(context);
	    if(geo_id != null)
		    prefs.putString(GEO_ID, geo_id.trim());
	    if(latitude != 0)
		    prefs.putDouble(LATITUDE, latitude);
	    if(longitude != 0)
		    prefs.putDouble(LONGITUDE, longitude);
	    if(InOut != null)
		    prefs.putString(IN_OUT, InOut.trim());
	    if(created_at != null)
		    prefs.putString(REG_DATE, created_at.trim());
    }

	
	/**
	 * Each key is optional, and a missing key keeps the field default. A JSONException, such as
	 * one from a non-numeric latitude, stops the remaining assignments but keeps those already
	 * made.
	 */
	public LocationData(JSONObject object) {
		try {
			
			if(object.has(GEO_ID))
				this.geo_id = object.getString(GEO_ID);
			if(object.has(LATITUDE))
				this.latitude = object.getDouble(LATITUDE);
			if(object.has(LONGITUDE))
				this.longitude = object.getDouble(LONGITUDE);
			if(object.has(IN_OUT))
				this.in_out = object.getString(IN_OUT);
			if(object.has(REG_DATE))
				this.reg_date = object.getString(REG_DATE);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
}
