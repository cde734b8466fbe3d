/*
 * Countdown that runs for the given time with one-second ticks that do nothing. When it finishes,
 * it clears AppState.redrawTimerRunning and invalidates the map view so that it redraws.
 */
package VelreLia.Main;

import android.os.CountDownTimer;

public final class RedrawTimer extends CountDownTimer {

final Main activity;

public RedrawTimer(Main activity, long timeLeftInMillis) {
    super(timeLeftInMillis, 1000);
    
    this.activity = activity;
}

@Override
public final void onTick(long millisUntilFinished) {	
}

@Override
public final void onFinish() {
    AppState.redrawTimerRunning = false;
    MapContainerView.mapView.invalidate();  
}
}
