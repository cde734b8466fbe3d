/*
 * Keeps up to 100 recent readings of a sensor event's first value, with the newest at index 0. It
 * records at most one reading per 100 ms, and sampleCount says how many slots are filled.
 */
package VelreLia.Main;

import android.hardware.SensorEvent;

public final class SensorSmoother {
    static int capacity;
    static int sampleCount;
    static float[] samples;
    static long lastSampleTime = 0L;
    
    static {
        SensorSmoother.capacity = 100;
        SensorSmoother.sampleCount = 0;
        SensorSmoother.samples = new float[SensorSmoother.capacity];
    }
    
    public static void addSample(final SensorEvent sensorEvent) {
        final long currentTime = System.currentTimeMillis();
        // An event arriving within 100 ms of the last recorded one is dropped entirely.
        if (currentTime - SensorSmoother.lastSampleTime > 100L) {
            SensorSmoother.lastSampleTime = System.currentTimeMillis();
            if (SensorSmoother.sampleCount < SensorSmoother.capacity) {
                ++SensorSmoother.sampleCount;
            }
            // Newest sample goes first, older ones shift back
            System.arraycopy(SensorSmoother.samples, 0, SensorSmoother.samples, 1, SensorSmoother.capacity - 1);
            SensorSmoother.samples[0] = sensorEvent.values[0];
        }
    }
}
