/*
 * Registered by ToolbarTouchListener as the No button of its quit dialog, so choosing it calls
 * dialog.cancel() and leaves the app running.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Cancels the quit dialog.
 *
 */
final class QuitCancelListener implements DialogInterface.OnClickListener {

    final ToolbarTouchListener owner;

    QuitCancelListener(ToolbarTouchListener toolbarTouchListener) {
        this.owner = toolbarTouchListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
