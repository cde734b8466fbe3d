package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Quits the application when the user confirms the quit dialog.
 *
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {

    final ToolbarTouchListener owner;

    QuitConfirmListener(ToolbarTouchListener toolbarTouchListener) {
        this.owner = toolbarTouchListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // Quits on any click; neither the button nor the dialog is checked.
        AppState.quit();
    }
}
