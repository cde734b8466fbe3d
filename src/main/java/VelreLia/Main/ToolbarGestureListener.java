/*
 * Gesture listener for the toolbar that takes no action for any gesture. Only onFling reports its
 * event as handled, returning true; every other callback returns false or does nothing. Horizontal
 * page swipes on the toolbar are handled by ToolbarTouchListener instead.
 */
package VelreLia.Main;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gesture listener attached to ToolbarView; it takes no action */
final class ToolbarGestureListener implements GestureDetector.OnGestureListener {
    final ToolbarView owner;
    int count;

    ToolbarGestureListener(ToolbarView toolbarView) {
        this.owner = toolbarView;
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
        // Returns true with no action, so a fling is reported as consumed even though nothing
        // happens.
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
        return false;
    }
}
