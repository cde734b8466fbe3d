/*
 * Confirm listener that zeroes trip distance A for mode 1, then, for any mode, redraws the map
 * view and cancels the dialog.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class ResetTripClickListener
implements DialogInterface.OnClickListener {
    final int mode;
    
    ResetTripClickListener(int m) {
        mode = m;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
        case 1:
            AppState.tripDistanceA = 0.0;
            break;
        }
        MapContainerView.mapView.invalidate();
        dialog.cancel();
    }
}
