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
    public final boolean onFling(MotionEvent motionEvent,
                                 MotionEvent motionEvent2, float f,
                                 float f2) {
        // Velocities are in pixels per second, as GestureDetector reports them; returning true
        // marks the fling as handled.
        MapCanvasView.startFling(f, f2);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent arg1) {
    }

    @Override
    public final boolean onScroll(MotionEvent arg1,
                                  MotionEvent arg2, float arg3,
                                  float arg4) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent arg1) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent arg1) {
        // The loader is cancelled, then started again, and tapFlag is set before the redraw. The
        // tap is not reported as handled.
        Main.mapLoader.cancel();
        Main.mapLoader.start();
        AppState.tapFlag = true;
        this.owner.redraw();
        return false;
    }
}
