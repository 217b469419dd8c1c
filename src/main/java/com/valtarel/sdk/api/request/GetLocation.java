/*
 * Logs the device's position in the background: a worker thread registers for location updates
 * and, once at least three fixes have arrived, saves the newest fix whose coordinates are both
 * nonzero. request() gets the LocationManager, starts the worker thread, binds a Handler to its
 * looper and posts message 0. handleMessage turns message 0 into a call to requestLocation, which
 * registers one listener with the chosen provider and with the network provider. The outer
 * mContext and mLocationManager are shared by the thread and the listener, and the listener
 * unregisters itself after saving.
 */
package com.valtarel.sdk.api.request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.valtarel.sdk.bean.LocationData;
import com.valtarel.sdk.bean.LocationListData;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetLocation {
    private Context mContext  = null;

    //Location
    private LocationManager mLocationManager = null;

    /**
     * mLocationManager stays null until request() or requestLocation() sets it, so
     * checkPermissionGetLocation must not run before either of them.
     */
    public GetLocation(Context context){
        mContext = context;
    }

    /**
     * Returns the name of the best enabled provider for the granted permission, or null when the
     * GPS provider is off or neither permission is granted; getBestProvider is asked only for
     * enabled providers.
     */
    private String checkPermissionGetLocation(){
        //Check GPS Provider
        boolean isEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //Check Permission GPS Provider
        int gpsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        //Check Permission Network Provider
        int coarsePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Coarse permission is checked first, so when both permissions are granted the coarse
        // criteria are used.
        if (isEnable && (coarsePermission == PackageManager.PERMISSION_GRANTED)) {
            //GPS Provider-true , Permission(Network)-true
            return mLocationManager.getBestProvider(getCriteria(Criteria.ACCURACY_COARSE), true);
        } else if (isEnable && (gpsPermission == PackageManager.PERMISSION_GRANTED)) {
            //GPS Provider-true , Permission(GPS)-true
            return mLocationManager.getBestProvider(getCriteria(Criteria.ACCURACY_FINE), true);
        }

        return null;
    }

    /**
     * Accuracy comes from the caller (ACCURACY_COARSE or ACCURACY_FINE here), and the other
     * settings are the same for both; getBestProvider matches providers against them.
     */
    public Criteria getCriteria(int iAccuracy) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(iAccuracy); // 정확도
        criteria.setPowerRequirement(Criteria.POWER_HIGH); // 전원 소비량
        criteria.setAltitudeRequired(false); // 고도, 높이 값을 얻어 올지를 설정
        criteria.setBearingRequired(false); // provider 의 방향 값을 얻어 올지를 설정
        criteria.setSpeedRequired(true); // provider 의 속도 값을 얻어 올지를 설정
        criteria.setCostAllowed(true); // 위치 정보 요청 시 과금 여부 설정
        return criteria;
    }

    public JSONObject getParam(String custId){
        return null;
    }

    private boolean requiredResultProc(JSONObject jobResult){
        return true;
    }

    /**
     * Serves as both the background looper thread and its own Handler.Callback, so each message
     * posted to handler runs handleMessage on this thread.
     */
    private class LocationThread extends HandlerThread implements Handler.Callback{
        private Handler handler;

        private String provider = null;

        /**
         * Registered from requestLocation on this thread with no looper argument, so its callbacks
         * run on this thread's looper. Fixes from both registered providers go into the same list.
         */
        private final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location)
            {
                CLog.w("onLocationChanged");

                LocationData locationData = new LocationData();
                // locations is declared further down but is already set when a callback runs,
                // because the listener is only registered after the thread has been constructed.
                locations.add(new LocationListData(location.getLatitude(), location.getLongitude()));

                // The first two fixes are only stored; the third and any later one trigger a save.
                if(locations.size() >= 3) {
                    // Scans from the newest fix backwards and takes the first one with both values
                    // nonzero. For example, [(37.5,127.0),(0,0),(0,0)] skips indexes 2 and 1 and
                    // uses index 0. If no fix qualifies, locationData keeps its default
                    // coordinates.
                    for (int i = locations.size() - 1; i >= 0; i--) {
                        if (locations.get(i).getLatitude() != 0 && locations.get(i).getLongitude() != 0) {
                            locationData.latitude = locations.get(i).getLatitude();
                            locationData.longitude = locations.get(i).getLongitude();
                            break;
                        }
                    }
                    locationData.reg_date = DateUtil.getNowDate();
                    APMSUtil.getLocalityInfo(mContext, locationData.latitude, locationData.longitude);
                    locationData.SetPrefData(mContext);

                    if(mLocationManager != null) {
                        // removeUpdates with this listener drops every provider registration made
                        // in requestLocation, so no further fixes are added.
                        mLocationManager.removeUpdates(locationListener);
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                CLog.w("onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                CLog.w("onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                CLog.w("onProviderDisabled");
            }
        };

        /**
         * Each fix is appended here and the list is never cleared, so it holds every fix received
         * since the thread was created.
         */
        private ArrayList<LocationListData> locations = new ArrayList<>();

        /**
         * Starting the thread in the constructor lets createHandler call getLooper(), which waits
         * until the looper is ready.
         */
        public LocationThread(String name) {
            super(name);
            start(); // Start a thread
        }

        /**
         * Must run before startLocationRequest, because handler is null until this sets it.
         */
        public void createHandler() {
            handler = new Handler(getLooper(), this);
        }

        public void startLocationRequest(){
            // Message 0 is the code that handleMessage sends to requestLocation.
            handler.obtainMessage(0).sendToTarget();
        }

        /**
         * A result is sent back to the handler only when its what is neither 4 nor -1.
         * requestLocation and the default branch both set 4, so their results are not re-posted.
         * Returning false lets the plain Handler also see the message, which does nothing with it.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Message result = new Message();
            switch(msg.what){
                case -1:
                    CLog.e("MSG_NOT_AVAILABLE");
                    break;
                case 0:
                    result = requestLocation();
                    break;
                default:
                    // result is a fresh Message here, so obj is always null and nothing is logged.
                    if(result.obj != null) {
                        CLog.e(result.obj.toString());
                    }
                    result.what = 4;
                    break;
            }
            if(result.what != 4 && result.what != -1) handler.sendMessage(result);
            return false;
        }

        /**
         * Permissions are checked in checkPermissionGetLocation rather than here, hence the lint
         * suppression. Always returns a message with what 4.
         */
        @SuppressLint("MissingPermission")
        private Message requestLocation() {
            Message resMsg = new Message();
            resMsg.what = 4;

            // Falls back to the system service if request() has not set the manager.
            if(mLocationManager == null) {
                mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            }

            //Check GPS Provider
            boolean isGpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //Check Network Provider
            boolean isNetworkEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Both providers must be enabled. For example, GPS on and network off returns here
            // with no registration.
            if(!isGpsEnable || !isNetworkEnable) return resMsg;

            provider = checkPermissionGetLocation();

            try{
                //Best provider request
                if(provider != null) {
                    // A minimum time of 0 and a minimum distance of 0 ask for every fix the
                    // provider produces.
                    mLocationManager.requestLocationUpdates(provider, 0, 0.0f, locationListener);
                }
                //Network request
                if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);
                }
            } catch(Exception e){
                e.printStackTrace();
            }

            return resMsg;
        }
    }

    /**
     * Each call replaces the manager and starts a new worker thread. createHandler must come
     * before startLocationRequest.
     */
    public void request(){
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        LocationThread thread = new LocationThread("GetLocation:request");
        thread.createHandler();
        thread.startLocationRequest();
    }

}
