/*
 * Listens for GPS status events and reads the current status through the shared
 * Main.locationManager, so that field must be set before events arrive. On each satellite update
 * it recounts the satellites used in the fix into AppState. It also records each satellite's
 * elevation, SNR, azimuth and in-use flag in SatelliteView's table, indexed by PRN. First-fix
 * events only query the time to first fix, and all other events are ignored.
 */
package VelreLia.Main;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener {
    GpsStatusListener() {}

    @Override
	public final void onGpsStatusChanged(int event) {
        GpsStatus status = Main.locationManager.getGpsStatus(null);

		switch(event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				status.getTimeToFirstFix();
				break;
			
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				Iterator<GpsSatellite> satellites = status.getSatellites().iterator();
				// The count is reset before the loop so the total covers only the satellites in
				// this update.
				AppState.satellitesUsedInFix = 0;

				while (satellites.hasNext()) {
					GpsSatellite satellite = satellites.next();

					if (satellite.usedInFix()) {
						AppState.satellitesUsedInFix++;
					}

					int prn = satellite.getPrn();
					// PRNs outside 0 to 99 are skipped, so only those values are ever used as
					// table indexes.
					if ((prn >= 0) && (prn < 100)) {
						// Each update puts a fresh object in the slot; slots for satellites
						// missing from this update keep their older entries.
						SatelliteView.satellites[prn] = new Satellite();
						SatelliteView.satellites[prn].elevation = satellite.getElevation();
						SatelliteView.satellites[prn].snr = satellite.getSnr();
						SatelliteView.satellites[prn].azimuth = satellite.getAzimuth();
						SatelliteView.satellites[prn].inUse = satellite.usedInFix();
					}
				}
				break;
			
			default:
				break;
		}
	}
}
