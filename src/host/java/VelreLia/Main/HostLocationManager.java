/*
 * Takes over the GpsStatus calls on LocationManager. addGpsStatusListener keeps the app's
 * listener; report stores a satellite list and tells that listener the status changed;
 * getGpsStatus then builds a GpsStatus from the stored list.
 */
package VelreLia.Main;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host part: Robolectric refuses the GpsStatus API above Android 11, where a device still takes it
 * from an app that targets SDK 30, as this one does. The app's listener is kept, and hears of each
 * satellite report the replay sends; getGpsStatus answers with the satellites of the last one.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {
	/**
	 * Only the most recently added listener is kept; an earlier one is no longer told of reports.
	 */
	private GpsStatus.Listener listener;
	/**
	 * Empty until the first report, so a getGpsStatus before then lists no satellites.
	 */
	private GnssStatus satellites = new GnssStatus.Builder().build();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		this.listener = listener;
		return true;
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		// The status passed in is not reused; each call builds a new one with a time to first fix
		// of 0.
		return GpsStatus.create(satellites, 0);
	}

	/**
	 * The receiver's satellites in view, as a device reports them after a fix.
	 */
	void report(GnssStatus satellites) {
		this.satellites = satellites;
		if (listener != null) {
			// The listener learns only that the satellite status changed; it has to call
			// getGpsStatus to read the satellites.
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
