/*
 * Receives gestures from a GestureDetector built for the map view. A fling hands its velocities,
 * in pixels per second, to MapCanvasView.startFling. A single tap cancels and restarts
 * Main.mapLoader, sets AppState.tapFlag and asks the owning MapView to redraw. The other callbacks
 * take no action and report the event as not handled.
 */
package VelreLia.Main;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gesture listener attached to MapView - handles fling (momentum scroll) and tap */
final class MapGestureListener implements GestureDetector.OnGestureListener {
    final MapView owner;
    int count;

    MapGestureListener(MapView mapView) {
        this.owner = mapView;
        this.count = 1;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent down,
                                 MotionEvent up, float velocityX,
                                 float velocityY) {
        MapCanvasView.startFling(velocityX, velocityY);
        // Returning true reports the fling as consumed once the animation has been handed off.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent down,
                                  MotionEvent move, float distanceX,
                                  float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Each tap cancels the loader before starting it again, and the tap flag is set only after
        // the restart.
        Main.mapLoader.cancel();
        Main.mapLoader.start();
        AppState.tapFlag = true;
        this.owner.redraw();
        return false;
    }
}
