/*
 * Stand-in for Google Play services, the app that answers FusedLocationProviderClient on a phone
 * and that Robolectric does not have. This Robolectric shadow answers getLastLocation() with the
 * device's last known location from Android's LocationManager, or null when it has none.
 * robolectric.properties registers it for every Robolectric run of the project.
 */
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FusedLocationProviderClient.class, isInAndroidSdk = false)
public class ShadowFusedLocationProviderClient
{
    @Implementation
    protected Task<Location> getLastLocation()
    {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : locationManager.getAllProviders())
        {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
            {
                last = location;
            }
        }
        // Returns an already completed task, unlike Play services, whose task completes later.
        return Tasks.forResult(last);
    }
}
