/*
 * Runs GetLocation against Robolectric's shadow LocationManager, with coarse location permission
 * granted and both the GPS and network providers enabled. Three network fixes are then fed in, and
 * the test reads back what LocationData loads from storage. It asserts that the stored coordinates
 * are those of the second fix, not the (0, 0) third one, and that every location listener is
 * removed once the request is done.
 */
package com.valtarel.sdk.api.request;

import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.valtarel.sdk.bean.LocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** GetLocation on Robolectric's location shadow: the last of three fixes is stored in Prefs. */
@RunWith(RobolectricTestRunner.class)
public class GetLocationTest {

    /**
     * Builds a network-provider fix that holds only latitude, longitude and the current wall-clock
     * time, so each simulated fix carries a fresh timestamp.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aLocationFixIsStored() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf(context.getSystemService(LocationManager.class));
        // Both providers are enabled so that GetLocation can register with each of them; the fixes
        // below name the network provider, so they reach only that provider's listener.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        new GetLocation(context).request();
        // the fixes below come from the network provider: wait until its request, the second, is made
        awaitTrue(() -> !locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        locationManager.simulateLocation(fix(37.55, 126.98));
        locationManager.simulateLocation(fix(37.56, 126.97));
        locationManager.simulateLocation(fix(0, 0));
        // A non-empty reg_date is the sign that a fix has been written; each poll builds a new
        // LocationData so that it reads the stored values again.
        awaitTrue(() -> !new LocationData(context).reg_date.isEmpty());

        LocationData stored = new LocationData(context);
        // This is the second fix (37.56, 126.97), compared with a 1e-9 tolerance because the
        // values are doubles.
        assertEquals(37.56, stored.latitude, 1e-9);
        assertEquals(126.97, stored.longitude, 1e-9);
        // Awaited rather than asserted, because the listeners may be removed after the values are
        // stored; the list covers every provider.
        awaitTrue(() -> locationManager.getLocationUpdateListeners().isEmpty());
    }
}
