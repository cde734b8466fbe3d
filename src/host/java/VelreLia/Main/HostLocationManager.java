package VelreLia.Main;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host part: Robolectric refuses the GpsStatus API above Android 11, where a device still takes it
 * from an app that targets SDK 30, as this one does. The registration is accepted; no satellite
 * status is sent.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {
	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}
}
