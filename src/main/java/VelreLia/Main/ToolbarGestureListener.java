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

    /**
     * No callback here changes state; the return values only decide what
     * GestureDetector.onTouchEvent reports.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * A fling is reported as handled even though nothing moves.
     */
    @Override
    public final boolean onFling(MotionEvent motionEvent,
                                 MotionEvent motionEvent2, float f,
                                 float f2) {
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
        return false;
    }
}
