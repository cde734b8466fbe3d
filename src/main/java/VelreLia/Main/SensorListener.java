/*
 * Accelerometer listener that passes each accelerometer event to SensorSmoother.addSample and
 * ignores other sensor types and accuracy changes. It also holds filtered X, Y and Z fields and a
 * smoothing factor, which this class sets only in its constructor, to 0 and 0.05.
 */
package VelreLia.Main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {
	final Main activity;
	
    SensorListener(Main main) {
		activity = main;
		filteredX = 0.0F;
		filteredY = 0.0F;
        smoothingFactor = 0.05F;
		filteredZ = 0.0F;
	}

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // A listener can be registered for several sensors; this check keeps all other sensor
        // types out of the smoother.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            SensorSmoother.addSample(event);
        }
	}

    /**
     * Declared volatile, so a read on any thread sees the latest write; filteredZ below is not
     * volatile.
     */
    public volatile float filteredX;
    public volatile float filteredY;
    public volatile float smoothingFactor;
	public float filteredZ;
    
}
