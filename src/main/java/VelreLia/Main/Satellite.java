/*
 * Per-satellite snr, azimuth, elevation and in-use flag, read by SatelliteView.
 */
package VelreLia.Main;

public final class Satellite {
	boolean inUse;

	float snr;
	float azimuth;
	float elevation;
}
