/*
 * Drives the toolbar. On touch-down it records the start point and the button under the finger,
 * using ControlHitTester. A horizontal move beyond 16 px turns the touch into a page drag, which
 * updates AppState.scrollOffset and redraws the map and overlay. On release, a drag is finished by
 * a PageSwitchThread; otherwise the button fires if the finger is released on the same button it
 * went down on. Every event returns true.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class ToolbarTouchListener implements View.OnTouchListener {
    final ToolbarView toolbar;

    ToolbarTouchListener(ToolbarView toolbarView) {
        this.toolbar = toolbarView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The static drag state in ToolbarView is reset on each press, and both page
                // fields start from the page shown now.
                ToolbarView.dragging = false;
                ToolbarView.scrollTarget = 0;
                ToolbarView.dragStartPage = AppState.currentPage;
                ToolbarView.currentPage = AppState.currentPage;
                AppState.touchDownX = motionEvent.getX();
                AppState.touchDownY = motionEvent.getY();
                AppState.selectedControl = -1;

                int hit = ControlHitTester.hitTest(x, y);
                // selectedControl stays -1 when the press misses every button.
                if (hit >= 0) AppState.selectedControl = hit;

                break;
            }

            case MotionEvent.ACTION_UP: {
                // Clearing running on release also stops any page or fling animation that is still
                // checking the flag.
                AppState.running = false;
                if (ToolbarView.dragging) {
                    ToolbarView.dragging = false;
                    // dragDelta is positive when the finger moved left. With screenWidth 480, a
                    // delta of 300 is more than 240 and gives mode 1, the next page. A delta of
                    // 100 gives mode 0, which snaps back. A delta of -241 gives mode 2, the
                    // previous page. A delta of exactly ±240 still snaps back.
                    int dragDelta = (int) (AppState.touchDownX - x);
                    if (dragDelta <= ScreenMetrics.screenWidth / 2 && dragDelta >= -(ScreenMetrics.screenWidth / 2)) {
                        ToolbarView.startPageScroll(dragDelta, 0);
                    }
                    if (dragDelta > ScreenMetrics.screenWidth / 2) {
                        ToolbarView.startPageScroll(dragDelta, 1);
                    }
                    if (dragDelta < -ScreenMetrics.screenWidth / 2) {
                        ToolbarView.startPageScroll(dragDelta, 2);
                    }
                    // A release that ends a drag never falls through to the button handling.
                    break;
                }

                int upHit = ControlHitTester.hitTest(x, y);

                // Release must be over the same button as the press, so sliding off a button
                // cancels it.
                if (AppState.selectedControl == upHit && !ToolbarView.dragging) {

                    if (AppState.vibrateEnabled) {
                        this.toolbar.vibrator.vibrate(50);

                    }
                    switch (upHit) {
                        case 1:

                            Intent intent = new Intent(this.toolbar.getContext(), AndroidFileBrowser.class);
                            // importMode is a static field and is set before the browser activity
                            // is started.
                            AndroidFileBrowser.importMode = 1;
                            this.toolbar.getContext().startActivity(intent);
                            break;
                        case 2: {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.toolbar.getContext());
                            // setCancelable(false) means back or an outside touch does not close
                            // the dialog; only Yes or No closes it.
                            alertBuilder.setMessage("Are you sure you want to quit?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new QuitConfirmListener(this))
                                    .setNegativeButton("No", new QuitCancelListener(this));
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                            break;
                        }
                        case 3: {
                            // Every toggle also resets trackingIndex to 0 and redraws the toolbar,
                            // map and overlay so the GPS button and map reflect the new state.
                            if (AppState.trackingEnabled) AppState.trackingEnabled = false;
                            else AppState.trackingEnabled = true;
                            AppState.trackingIndex = 0;
                            this.toolbar.redraw();
                            MapContainerView.mapView.invalidate();
                            MapContainerView.overlay.invalidate();
                            this.toolbar.toast.cancel();
                            if (AppState.trackingEnabled) {
                                Toast.makeText(this.toolbar.getContext(), "GPS Position Tracking is ON", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this.toolbar.getContext(), "GPS Position Tracking is OFF", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 8: {
                            Intent config = new Intent(this.toolbar.getContext(), Configuration.class);
                            this.toolbar.getContext().startActivity(config);
                            break;
                        }
                        case 9: {
                            MapFileManager.searchNextMap(4);
                            this.toolbar.redraw();
                            MapContainerView.mapView.invalidate();
                            MapContainerView.overlay.invalidate();
                            break;
                        }
                        case 10: {
                            MapFileManager.searchNextMap(5);
                            this.toolbar.redraw();
                            MapContainerView.mapView.invalidate();
                            MapContainerView.overlay.invalidate();
                            break;
                        }
                        case 21: {
                            // Button 21 moves to the next page and button 20 to the previous one,
                            // each followed by a redraw of all three views.
                            ScreenMetrics.nextPage();
                            this.toolbar.redraw();
                            MapContainerView.mapView.invalidate();
                            MapContainerView.overlay.invalidate();
                            break;
                        }
                        case 20:
                            ScreenMetrics.previousPage();
                            this.toolbar.redraw();
                            MapContainerView.mapView.invalidate();
                            MapContainerView.overlay.invalidate();
                            break;
                        default:
                            ToolbarView.dragging = false;
                            break;
                    }
                }
                // The toolbar is redrawn after every release that does not end a drag, even when
                // no button fired.
                this.toolbar.redraw();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only horizontal distance counts toward the 16 px threshold. Once dragging is
                // set, every later move keeps updating the offset.
                if (Math.abs(x - AppState.touchDownX) > 16.0F
                        || ToolbarView.dragging) {

                    AppState.running = true;
                    AppState.scrolling = true;
                    // scrollOffset is positive when the finger moves right, which makes MapView
                    // draw the previous page in the gap.
                    AppState.scrollOffset = (int) (x - AppState.touchDownX);
                    // The integer cast happens before dividing by 15, so a move of 45 px from page
                    // 2 gives 5, and a move of -20 px gives -1 because the division truncates
                    // toward zero.
                    ToolbarView.scrollTarget = (int) (x - AppState.touchDownX) / 15 + ToolbarView.dragStartPage;
                    ToolbarView.dragging = true;
                    MapContainerView.mapView.redraw();
                    MapContainerView.overlay.redraw();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
