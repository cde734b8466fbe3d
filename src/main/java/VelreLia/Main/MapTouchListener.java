/*
 * Handles raw touches on the map view. Touch-down stops any running animation, stores the start
 * point and the current map offset, and records which on-screen control, if any, was pressed. Move
 * drags the map once the finger passes a 12 px threshold. Up either fires the pressed control or
 * sets the final dragged offset. Events that are not cut short by an early return are also passed
 * to the overlay's gesture detector, which is where flings and taps are recognised. The method
 * returns true on every path so the view keeps receiving the rest of the touch sequence.
 */
package VelreLia.Main;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class MapTouchListener implements View.OnTouchListener {
    final MapView owner;

    MapTouchListener(MapView mapView) {
        this.owner = mapView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Clearing running ends the loops of FlingAnimator and PageSwitchThread, which
                // check it on every step, so a new touch stops an ongoing fling or page slide.
                AppState.running = false;
                AppState.mapTouching = true;
                AppState.touchState = 0;
                AppState.mapDragging = false;
                // The start point is stored relative to the map view's left and top edges, the
                // same origin used for mouseX and mouseY in the move and up branches.
                AppState.touchDownX = x - MapContainerView.mapView.getLeft();
                AppState.touchDownY = y - MapContainerView.mapView.getTop();
                // The map offset is snapshotted here so that move and up can compute the absolute
                // position from the start of the gesture instead of adding up per-event deltas.
                AppState.mapXAtDown = AppState.mapX;
                AppState.mapYAtDown = AppState.mapY;
                // -1 marks that no control is pressed; the move branch relies on this to allow
                // dragging.
                AppState.selectedControl = -1;

                int hit = ScreenMetrics.hitTest(x, y);
                // A control press takes priority over the map, and the early return also keeps the
                // event away from the gesture detector, so a press on a control can never start a
                // fling.
                if (hit >= 0) {
                    AppState.selectedControl = hit;
                    return true;
                }

                if (MapView.isInsideMapBounds(x, y)) {
                    MapCanvasView.handleTouch(x - MapContainerView.mapView.getLeft(), y - MapContainerView.mapView.getTop(), motionEvent);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int hit = ScreenMetrics.hitTest(x, y);
                if (hit >= 0) {
                    // The control fires only if the finger is released over the same control it
                    // went down on; sliding off and releasing elsewhere cancels it, but the event
                    // is still consumed below.
                    if (AppState.selectedControl == hit) {
                        if (AppState.vibrateEnabled) {
                            this.owner.vibrator.vibrate(60);
                        }

                        // parseInt throws NumberFormatException on a non-numeric code. Codes above
                        // 999 select the first switch: 1030 gives mapCode 30 and code 0, while
                        // lower codes leave mapCode at 0.
                        String controlId = cLib.Code(hit);
                        int code = Integer.parseInt(controlId);
                        int mapCode = 0;
                        if (code > 999) {
                            mapCode = code - 1000;
                            code = 0;
                        }

                        // For codes of 999 or less mapCode stays 0 and no case matches. mapCode 30
                        // zooms by lowering scaleIndex but never below 0, and 31 raises it but
                        // never past scaleCount - 1.
                        switch (mapCode) {
                            case 30:
                                if (AppState.scaleIndex > 0) AppState.scaleIndex--;
                                MapContainerView.mapView.invalidate();
                                AppState.refresh();
                                break;
                            case 31:
                                if (AppState.scaleIndex < AppState.scaleCount - 1)
                                    AppState.scaleIndex++;
                                MapContainerView.mapView.invalidate();
                                AppState.refresh();
                                break;
                            case 249:
                                AppState.courseUp = !AppState.courseUp;
                                // The previous toast is cancelled first, so quick repeated taps
                                // replace the message instead of queueing several.
                                MapCanvasView.toast.cancel();
                                if (AppState.courseUp) {
                                    MapCanvasView.toast = Toast.makeText(MapContainerView.overlay.getContext(), "Course Up is ON", Toast.LENGTH_SHORT);
                                } else {
                                    MapCanvasView.toast = Toast.makeText(MapContainerView.overlay.getContext(), "Course Up is OFF", Toast.LENGTH_SHORT);
                                }
                                MapCanvasView.toast.show();
                                break;
                            case 251:
                                MapCanvasView.toast.cancel();
                                // Only the value 1 is switched off; any other perspectiveMode
                                // value is treated as off and becomes 1.
                                if (AppState.perspectiveMode == 1) {
                                    MapCanvasView.toast = Toast.makeText(MapContainerView.overlay.getContext(), "3D Perspective is OFF", Toast.LENGTH_SHORT);
                                    AppState.perspectiveMode = 0;
                                }
                                else {
                                    MapCanvasView.toast = Toast.makeText(MapContainerView.overlay.getContext(), "3D Perspective is ON", Toast.LENGTH_SHORT);
                                    AppState.perspectiveMode = 1;
                                }
                                MapCanvasView.toast.show();
                                break;

                        }

                        // Codes produced by the map branch above were set to 0 and fall to
                        // default. Every listed case returns at once, and unlisted codes break out
                        // and reach the return true below.
                        switch (code) {
                            case 112:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetMaximumSpeed), 0);
                                return true;
                            case 114:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetAverageSpeedAlt), 0);
                                return true;
                            case 119:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetMaxAltitude), 0);
                                return true;
                            case 121:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetMinAltitude), 0);
                                return true;
                            case 128:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetMaxAcceleration), 0);
                                return true;
                            case 131:
                                AppState.tripRunningA = !AppState.tripRunningA;
                                return true;
                            case 132:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetOdometer), 1);
                                return true;
                            case 134:
                                AppState.tripRunningB = !AppState.tripRunningB;
                                return true;
                            case 135:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetOdometer), 2);
                                return true;
                            case 137:
                                AppState.tripRunningC = !AppState.tripRunningC;
                                return true;
                            case 138:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetOdometer), 0);
                                return true;
                            case 140:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetMinAcceleration), 0);
                                return true;
                            case 160:
                                // Codes 160 to 162 clear a displayed value directly and only
                                // invalidate the map view, with no command sent.
                                AppState.maxSpeedValue = 0.0;
                                MapContainerView.mapView.invalidate();
                                return true;
                            case 161:
                                AppState.odometerValue = 0.0;
                                MapContainerView.mapView.invalidate();
                                return true;
                            case 162:
                                AppState.avgSpeedValue = 0.0;
                                MapContainerView.mapView.invalidate();
                                return true;
                            case 232:
                                AppState.runCommand(MessageStrings.echo(MessageStrings.ResetOdometer), 0);
                                return true;
                            default:
                                break;
                        }


                    }
                    return true;
                }

                // The press was not on a control, so the release goes to the map if it lies inside
                // the map bounds.
                if (MapView.isInsideMapBounds(x, y)) {
                    int mouseX = (x - MapContainerView.mapView.getLeft());
                    int mouseY = (y - MapContainerView.mapView.getTop());
                    MapCanvasView.handleTouch(mouseX, mouseY, motionEvent);


                    AppState.mapTouching = false;

                    // Only a gesture that passed the drag threshold moves the map on release; a
                    // plain tap leaves mapX and mapY unchanged.
                    if (AppState.mapDragging) {


                        // Moving the finger left raises mapX: start 1000, press at 200, release
                        // at 150 and scale 2 give 1100.
                        AppState.mapX = (int) (AppState.mapXAtDown +
                                (AppState.touchDownX - mouseX) *
                                        AppState.scales[AppState.scaleIndex]);
                        AppState.mapY = (int) (AppState.mapYAtDown +
                                (AppState.touchDownY - mouseY) *
                                        AppState.scales[AppState.scaleIndex]);
                    }
                    // Drag state is reset here so the next touch-down starts from a clean state,
                    // and both views are invalidated to show the final position.
                    AppState.mapDragging = false;
                    AppState.running = false;
                    AppState.touchState = 0;
                    MapContainerView.mapView.invalidate();
                    MapContainerView.overlay.invalidate();
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once a press has started on a control, movement is ignored so it cannot turn
                // into a map drag; the early return also keeps these events from the gesture
                // detector.
                if (AppState.selectedControl >= 0) {
                    return true;
                }

                if (MapView.isInsideMapBounds(x, y)) {
                    int mouseX = (x - MapContainerView.mapView.getLeft());
                    int mouseY = (y - MapContainerView.mapView.getTop());
                    MapCanvasView.handleTouch(mouseX, mouseY, motionEvent);
                    // While position tracking is on, the map is not dragged and the event never
                    // reaches the gesture detector, so no fling can start either.
                    if (AppState.trackingEnabled) return true;

                    // The threshold is 12 px on either axis measured from the touch-down point.
                    // Once mapDragging is set, the drag goes on even if the finger returns within
                    // 12 px.
                    if ((Math.abs(mouseX - AppState.touchDownX) > 12 ||
                            Math.abs(mouseY - AppState.touchDownY) > 12) ||
                            AppState.mapDragging) {
                        AppState.lastMoveTime = SystemClock.uptimeMillis();
                        if (AppState.lastMoveX == 0) {
                            AppState.lastMoveX = mouseX;
                        }
                        if (AppState.lastMoveY == 0) {
                            AppState.lastMoveY = mouseY;
                        }
                        AppState.lastMoveX = mouseX;
                        AppState.lastMoveY = mouseY;
                        AppState.mapDragging = true;
                        // running stays true for the whole drag and is cleared again on release.
                        AppState.running = true;

                        // The offset is recomputed from the touch-down snapshot on every move,
                        // using the same formula as the release branch, so the map follows the
                        // finger without accumulating rounding error.
                        AppState.mapX = (int) (AppState.mapXAtDown +
                                (AppState.touchDownX - mouseX) *
                                        AppState.scales[AppState.scaleIndex]);
                        AppState.mapY = (int) (AppState.mapYAtDown +
                                (AppState.touchDownY - mouseY) *
                                        AppState.scales[AppState.scaleIndex]);
                        AppState.touchState = 1;
                        MapContainerView.mapView.invalidate();
                    }
                }
                break;
            }
        }
        // Every event that reaches this line is also given to the overlay's gesture detector,
        // which is where onFling and onSingleTapUp come from.
        MapContainerView.overlay.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
