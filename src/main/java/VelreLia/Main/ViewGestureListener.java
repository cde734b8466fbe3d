/*
 * Gesture listener for MapCanvasView with the same actions as the map's gesture listener. A fling
 * passes its velocities to MapCanvasView.startFling. A single tap cancels and restarts
 * Main.mapLoader, sets AppState.tapFlag and asks the owning canvas view to redraw. The other
 * callbacks do nothing.
 */
package VelreLia.Main;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ViewGestureListener implements GestureDetector.OnGestureListener {
    final MapCanvasView owner;

    ViewGestureListener(MapCanvasView canvasView) { this.owner = canvasView; }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent down,
                                 MotionEvent up, float velocityX,
                                 float velocityY) {
        MapCanvasView.startFling(velocityX, velocityY);
        // Returning true reports the fling as consumed once MapCanvasView.startFling has been
        // called.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent down, MotionEvent move,
                                  float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Every single tap cancels the loader before starting it again, and the tap flag is set
        // only after the restart.
        Main.mapLoader.cancel();
        Main.mapLoader.start();
        AppState.tapFlag = true;
        this.owner.redraw();
        return false;
    }
}
