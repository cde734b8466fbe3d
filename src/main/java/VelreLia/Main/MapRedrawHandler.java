package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

/**
 * Handler instantiated in main thread, and used by the tile cache
 * to trigger redrawing of the current map view
 */
public final class MapRedrawHandler
extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        // Codes 0 and 1000 both redraw the map view; other codes are ignored.
        switch (msg.what) {
        case 0:
        case 1000:
            MapContainerView.mapView.invalidate();
            break;
        }
    }
}
