/*
 * Main screen activity that owns the map container view and connects device services to the shared
 * static AppState. onCreate gets the wake lock, the accelerometer, the battery receiver and the
 * GPS listener. On the first start in the process it also sets the storage paths, starts
 * InitThread, checks the datums and starts the RedrawTimer. loadResources extracts raw resources,
 * decodes bitmaps, reads two settings files and opens the last map. The wake lock is held from
 * onStart to onStop, the listeners registered in onCreate are removed in onDestroy, and volume or
 * I/O keys step the map scale.
 */
package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Main extends Activity 
{	
	/**
	 * Static, so other classes can reach the location service without this instance; it is
	 * reassigned on every onCreate.
	 */
	static LocationManager locationManager;
	private LocationListener locationListener;
	private SensorManager sensorManager = null;
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	private SensorEventListener sensorListener = new SensorListener(this);
	
	private static final GpsStatus.Listener gpsStatusListener = new GpsStatusListener();
	/**
	 * Wall-clock time of the last GPS fix in milliseconds, set by GpsLocationListener.
	 */
	static long lastFixTime = 0; 
	public static Toast toast = null;
	static RedrawTimer mapLoader;
	
	/**
	 * Clears loadingBitmap and shows AppState.currentPage. It then invalidates the map, bottom bar
	 * and overlay, starts the background task and posts refreshTask to run one second later on
	 * uiHandler.
	 */
	public static void refreshMap()
	{
		AppState.loadingBitmap = null;
		ScreenMetrics.showPage(AppState.currentPage);
		MapContainerView.mapView.invalidate();
		MapContainerView.bottomBar.invalidate();
		MapContainerView.overlay.invalidate();
		ScreenMetrics.startBackgroundTask();
		uiHandler.postDelayed(refreshTask, 1000);
	}
	/**
	 * Created while the class loads, so it posts to the looper of the thread that loads Main.
	 */
	static Handler uiHandler = new Handler();
	private static Runnable refreshTask = new RefreshRunnable();
	
	static Handler mainHandler = new MessageHandler();

	/**
	 * Sleeps 250 ms on the calling thread first. All results land in static AppState fields.
	 * Values read from the settings files overwrite those set earlier in startup.
	 */
	public final void loadResources()
	{
		try 
		{
			Thread.sleep(250);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		// Each raw resource is passed to AppState.extractRawResource with its own id from 1 to 4.
		AppState.extractRawResource(this.getBaseContext().getResources().openRawResource(R.raw.world), 1);
		AppState.extractRawResource(this.getBaseContext().getResources().openRawResource(R.raw.world_image), 2);
		AppState.extractRawResource(this.getBaseContext().getResources().openRawResource(R.raw.portrait_default), 3);
		AppState.extractRawResource(this.getBaseContext().getResources().openRawResource(R.raw.landscape_default), 4);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		AppState.skyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.satearth, options); 
		AppState.menuBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menubar_b, options);
		AppState.buttonBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_back, options);
		AppState.buttonBackOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_back_on, options);	
		AppState.buttonCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_circle_g, options);
		AppState.moreDetailedMapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.more_detailed_map, options);
		AppState.lessDetailedMapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.less_detailed_map, options);
		AppState.openMapFileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.open_map_file, options);
		AppState.pageRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_right, options);
		AppState.pageLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_left, options);		
		AppState.settingsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings, options);
		AppState.quitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quit, options);				
		AppState.gpsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps, options);
		AppState.gpsTrackingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps_tracking, options);
		AppState.zoomInBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_in2, options);
		AppState.zoomOutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_out2, options);
		AppState.courseUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.course_up, options);
		AppState.perspectiveViewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.perspective_view, options);
		
		
		TrackLog.clearTrack();
		
		// Reads an int unit, the vibrate flag and the detailed-map flag, in that order, as
		// big-endian DataInput values. A missing file keeps the defaults. A file that ends early
		// keeps any fields read before the IOException.
		try (RandomAccessFile raf = new RandomAccessFile(AppState.appDir + "/" + "VelreLia1.cfg", "r"))
		{
			AppState.distanceUnit = raf.readInt();
			AppState.vibrateEnabled = raf.readBoolean();
			AppState.detailedMap = raf.readBoolean();
		}
		catch (FileNotFoundException e) 
		{}
		catch (IOException e) 
		{
			
		}
		// The second settings file is read the same way: night mode, extra mode and page, then
		// three value/enabled pairs. The read order must match the written layout.
		try (RandomAccessFile raf = new RandomAccessFile(AppState.appDir + "/" + "VelreLia2.cfg", "r"))
		{
			AppState.nightMode = raf.readBoolean();
			AppState.extraMode = raf.readInt();
			AppState.currentPage = raf.readInt();
			AppState.firstSettingValue = raf.readDouble();
			AppState.firstSettingEnabled = raf.readBoolean();
			AppState.secondSettingValue = raf.readDouble();
			AppState.secondSettingEnabled = raf.readBoolean();
			AppState.thirdSettingValue = raf.readDouble();
			AppState.thirdSettingEnabled = raf.readBoolean();
		}
		catch (FileNotFoundException e) 
		{}
		catch (IOException e) 
		{
			
		}	
		
		ScreenMetrics.redraw();
		
		// Width over height above 1.2 counts as landscape: 800x480 gives 1.67 and loads the
		// landscape par file, while 480x800 gives 0.6 and loads the portrait one.
		if(AppState.screenAspectRatio > 1.2)
		{
			ScreenMetrics.loadParFile(AppState.landscapeParFile);
		}
		else
		{
			ScreenMetrics.loadParFile(AppState.portraitParFile);	
		}
		
		// loadLastMap runs before openMap, which then opens AppState.currentMapFile.
		ConfigStore.loadLastMap();		
		MapFileOpener.openMap(AppState.currentMapFile);
		cLib.wpLoadBinaryWaypoints();
		
		MapFileManager.initMaps();
	}
	
	 @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) 
	  {
	    super.onActivityResult(requestCode, resultCode, data);    
	    // A result code of 1 from a started activity quits the app.
	    if (resultCode == 1) 
	    {
	    	AppState.quit();      
	    }
	 }
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Skipped during the first start. Otherwise configChanging blocks redraws in
		// GpsLocationListener for 250 ms, and a pending redraw is dropped.
		if(!AppState.firstStart)
		{
			AppState.configChanging = true;
			ScreenMetrics.redrawPending = false;	
			uiHandler.postDelayed(() -> AppState.configChanging = false, 250);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        AppState.powerManager = (PowerManager)getSystemService(POWER_SERVICE); 
		// A screen-bright wake lock, acquired in onStart and released in onStop.
		AppState.wakeLock = AppState.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"MyWakelock"); 
	
		toast = new Toast(this);
			    
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL); 	
	  	try
	  	{    		
	  		// The installed app's data folder; if the lookup fails, the stack trace is printed and
	  		// the field is not set.
	  		AppState.appDataDir = getPackageManager().getApplicationInfo(getPackageName(), 0).dataDir;
		}
	  	catch (PackageManager.NameNotFoundException e)
	  	{
			e.printStackTrace();
		}	 
        this.setTitle("VelreLia Version 0.1.2");
        // deviceId joins the board, ANDROID_ID and product with spaces and is passed to GetDatumsJ
        // below.
        AppState.deviceId = Build.BOARD;
        AppState.deviceId = AppState.deviceId + " " + Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
        AppState.deviceId = AppState.deviceId + " " + Build.PRODUCT;
        this.registerReceiver(this.batteryReceiver, 
	            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        MapContainerView mapContainerView = new MapContainerView(this);
        this.addContentView(mapContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
		Display display = getWindowManager().getDefaultDisplay(); 
		// The pixel counts are cast to double before dividing, so 480/800 gives 0.6 rather than 0.
		AppState.screenAspectRatio = (double) display.getWidth() / display.getHeight();
		
		AppState.startTime = System.currentTimeMillis();
		
		MapIndex.initTileSource(this);	
		
		// firstStart is static, so this block runs once per process even when the activity is
		// recreated; it is cleared at the end of onCreate.
		if(AppState.firstStart)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			AppState.loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
			cLib.InitializeCPPcode();
			File dir = Environment.getExternalStorageDirectory();
			AppState.storagePath = dir.getPath();
			
			// With storage root "/sdcard": mapsDir "/sdcard/VelreLia/Maps", appDir
			// "/sdcard/VelreLia", dataDir "/sdcard/VelreLia/Data".
			AppState.mapsDir = AppState.storagePath + "/" + "VelreLia/Maps";
			AppState.mapBrowseDir = AppState.mapsDir;
			
			AppState.appDir = AppState.storagePath + "/" + "VelreLia";
			AppState.sdAppPathResult = cLib.SdAppPath(AppState.appDir);
			
			AppState.currentMapFile = AppState.storagePath + "/VelreLia/Maps/world.map";
			
			AppState.dataDir = AppState.storagePath + "/VelreLia/Data";
			AppState.makeDirs(AppState.dataDir);
			
			AppState.portraitParFile = AppState.appDir + "/Portrait (default).par1";
			AppState.landscapeParFile = AppState.appDir + "/Landscape (default).par1";
			
			// InitThread is started only after the paths above and screenAspectRatio are set.
			InitThread initThread = new InitThread(this);
			initThread.start();
		
			AppState.datumsLoaded = cLib.GetDatumsJ("", "", AppState.deviceId, 2, 0xC2C0); 
			// Any one of these three conditions starts the DatumEntryTimer.
			if(AppState.datumsLoaded == false || AppState.sdAppPathResult == 3 || AppState.datumEntryRequested == true)
			{
		    	DatumEntryTimer datumEntryTimer = new DatumEntryTimer(this);
		    	datumEntryTimer.start();
			}
			
			// The redraw timer runs at AppState.redrawInterval and is kept in the static
			// mapLoader.
			mapLoader = new RedrawTimer(this, AppState.redrawInterval);
			mapLoader.start();
		}
		
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		locationListener = new GpsLocationListener(this);
		
		// Register the listener with the Location Manager to receive location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		locationManager.addGpsStatusListener(gpsStatusListener);
		           
		// Cleared last, so both the first-start block and the onConfigurationChanged guard see
		// true until setup is done.
		AppState.firstStart = false;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item id 8 opens the waypoint importer and id 9 quits; onMenuItemSelected switches on
		// these ids.
		menu.add(0, 8, 2, "Import Waypoint File");
		menu.add(0, 9, 2, R.string.quit);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		super.onMenuItemSelected(featureId,item);
		Log.e("fonMaps",item.getItemId() + " clicked");
		switch(item.getItemId())
		{	
			// Ids 5 to 7 and 30 to 35 are consumed with no action.
			case 5:
			{
				return true;							
			}
			case 6:
			{
				return true;	
			}
		   case 7:
		   {
			   return true;
		   }
		   // importMode is set to 2 before startActivity, so the browser's onCreate lists .WPT
		   // files from dataDir.
		   case 8:
		   {
			   Intent intent = new Intent(MapContainerView.overlay.getContext(), AndroidFileBrowser.class);
			   AndroidFileBrowser.importMode = 2;
			   MapContainerView.overlay.getContext().startActivity(intent);							
			   return true;
		   }
		   case 9:
		   {
		   	   AppState.quit();
			   return true;
		   }
		   case 30:
		   {
			   return true;
		   }
		   case 31:
		   {
			   return true;
		   }
		   case 32:
		   {
			   return true;
		   }
		   case 33:
		   {
			   return true;
		   }
		   case 34:
		   {
			   return true;
		   }
		   case 35:
		   {
			   return true;
		   }
		}
		return super.onOptionsItemSelected(item);	
	}

    
    @Override
    public void onStop()
    {
    	super.onStop();
		ConfigStore.saveExtraSettings();
		// Paired with the acquire in onStart.
		AppState.wakeLock.release();
    }
    
    @Override
    public void onStart() 
	{
		super.onStart();
		AppState.wakeLock.acquire();
	}
    
    @Override
    public void onDestroy()
    {
      super.onDestroy();
      // Registered in onCreate
      unregisterReceiver(batteryReceiver);
      sensorManager.unregisterListener(sensorListener);
      locationManager.removeUpdates(locationListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Each zoom key moves scaleIndex one step, clamped to the range 0 to scaleCount-1. The map
        // is redrawn and AppState.onScaleChanged runs even when the index is already at a limit.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_I:
            	if(AppState.scaleIndex > 0)
            	{
            		AppState.scaleIndex--;
            	}
            	MapContainerView.mapView.redraw();
            	AppState.onScaleChanged();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_O:
            	if(AppState.scaleIndex < AppState.scaleCount - 1)
            	{
            		AppState.scaleIndex++;
            	}
            	MapContainerView.mapView.redraw();
            	AppState.onScaleChanged();
                return true;	
            // Back is consumed and only shows a confirmation dialog; its button listeners handle
            // the answer.
            case KeyEvent.KEYCODE_BACK:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(MapContainerView.overlay.getContext());
                builder.setMessage("Are you sure you want to quit?")
                     .setCancelable(false)
                     .setPositiveButton("Yes", new ActionClickListener(this))
                     .setNegativeButton("No", new CancelClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
