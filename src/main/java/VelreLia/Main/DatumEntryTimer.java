/*
 * One-shot countdown that waits three seconds and then opens the datum entry screen for a result.
 * Before it opens the screen, it clears the entered-datum flag when AppState asks for the prompt
 * to be reset.
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.CountDownTimer;

import java.util.Random;

public final class DatumEntryTimer extends CountDownTimer {

 final Main activity;
 
    public DatumEntryTimer(Main activity) {
        // 3000 ms in total with 1000 ms ticks; ticks do nothing, so only onFinish has any effect.
        super(3000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        Intent entryIntent = new Intent(activity.getApplication(), datum_entry.class);
        new Random().nextInt();
        
        if (AppState.datumPromptReset) {
            AppState.datumEntered = false;
        }
        
        // Uses request code 0, and Android delivers the result back to the activity's
        // onActivityResult.
        activity.startActivityForResult(entryIntent, 0);
    }
}
