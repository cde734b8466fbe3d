/*
 * Settings screen that copies the current AppState values into its controls: the distance-unit
 * radios (0 metric, 1 imperial), the detailed-map checkbox and the vibrate checkbox. Changes go
 * through the attached listener objects. Settings are written with ConfigStore on both onStop and
 * onDestroy, so they are saved whichever of the two ends the screen.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Configuration extends Activity 
{
    private RadioButton metricRadio;  
    private RadioButton imperialRadio;  
    RadioButton radioUnits;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration);
        metricRadio = findViewById(R.id.radio_metric);
        imperialRadio = findViewById(R.id.radio_imperial);
        // toggle checks the matching radio; a distanceUnit other than 0 or 1 leaves both radios
        // unchecked.
        if(AppState.distanceUnit==0)
        {
        	metricRadio.toggle();
        }
        if(AppState.distanceUnit==1)
        {
        	imperialRadio.toggle();
        }
        RadioGroup rgDistanceUnit = findViewById(R.id.rdbGp1);
        rgDistanceUnit.setOnCheckedChangeListener(new UnitChangeListener(this));
        
        CheckBox buttonDetailedMap = findViewById(R.id.detailed_map);
        // The checkboxes start unchecked here, so one toggle shows a stored true value.
        if(AppState.detailedMap)
        {
        	buttonDetailedMap.toggle();
        }
        buttonDetailedMap.setOnClickListener(new DetailedMapListener(this));
        
        CheckBox buttonVibrate = findViewById(R.id.button_vibrate);
        if(AppState.vibrateEnabled)
        {
        	buttonVibrate.toggle();
        }    
        buttonVibrate.setOnClickListener(new VibrateListener(this));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ConfigStore.saveSettings();
		ConfigStore.saveExtraSettings();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		ConfigStore.saveSettings();
		ConfigStore.saveExtraSettings();
	}
}
