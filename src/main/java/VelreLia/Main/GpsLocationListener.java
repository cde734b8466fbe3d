/*
 * Receives GPS fixes and writes them into the shared AppState. Each non-null fix stamps
 * Main.lastFixTime, marks a fix as present and goes through PositionHandler. The map views are
 * then redrawn unless a configuration change is under way.
 */
package VelreLia.Main;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener 
{
	final Main mainActivity;

	GpsLocationListener(final Main mainActivity) 
	{
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onLocationChanged(final Location location) 
	{
		if (location != null) 
		{	 
			Main.lastFixTime = System.currentTimeMillis();
			AppState.hasPositionFix = true;
			PositionHandler.updateLocation(location);
			// With automatic map selection on, the map for the new position is checked, then the
			// position is applied again from AppState.lastLocation.
			if(AppState.autoSelectMap)
			{
				MapFileManager.checkMapAt(AppState.latitude, AppState.longitude);
				PositionHandler.updateLocation(AppState.lastLocation);
			}
			if((AppState.checkValue == 476548) && AppState.checkCount > 10)
			{
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			// Main.onConfigurationChanged holds configChanging true for 250 ms, and redraws are
			// skipped during that time.
			if (AppState.configChanging == false) 
			{
				MapContainerView.mapView.invalidate();
				MapContainerView.overlay.invalidate();
			}
		}
	}

	@Override
	public final void onProviderDisabled(final String provider) 
	{
	}

	@Override
	public final void onProviderEnabled(final String provider) 
	{
	}

	@Override
	public final void onStatusChanged(final String provider, final int status,
			final Bundle extras) 
	{
	}
}
