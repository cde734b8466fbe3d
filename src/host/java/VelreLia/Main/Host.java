/*
 * Drives the app's Main activity inside Robolectric from a plain main method. main runs the single
 * test run, which calls start to set up storage, clock and permissions and bring Main up, then
 * loops one second at a time, feeding a recorded GPS fix through feed and letting run advance the
 * main looper. After every 50 ms step, run calls follow, which keeps screens and forResult as a
 * stack of live activities: it starts those the app asks for and unwinds those that finish,
 * passing results back. shot draws screens to numbered PNGs through draw and save, whenever a
 * screen is covered or closed and once for each screen left at the end.
 */
package VelreLia.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs Main in Robolectric, its host, and does the host's part and no more. External
 * storage is a folder of this machine, the app's permissions are granted, the main looper runs for
 * real seconds, each activity the app starts is started and its result handed back, GPS fixes are
 * replayed through LocationManager (the stand-in for the GPS receiver), and each screen shown is
 * written as a PNG.
 *
 * Options, as system properties: storage (default: a fresh folder under target/), seconds (10),
 * gps (a file of "lat,lon,altitude,speed,bearing" lines, one fix a second, each followed by the
 * satellites in view, if any), shots (the PNG folder).
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
	/**
	 * Stack of live activities, Main at index 0 and the one in front last; forResult runs parallel
	 * to it, so both lists are always pushed and popped together.
	 */
	static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * Entry i tells whether screens[i] was started for a result, and so whether follow hands its
	 * result to the screen below when it finishes.
	 */
	static final List<Boolean> forResult = new ArrayList<>();
	static File shots;
	/**
	 * Numbers every PNG across the whole process; start does not reset it, so file names keep
	 * rising in the order the shots were taken.
	 */
	static int shotCount = 0;

	/**
	 * Runs the test class without a build tool's runner and turns the outcome into the exit
	 * status: 0 when every test passed, 1 otherwise, with each failure's stack trace on stderr.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws IOException {
		String storage = System.getProperty("storage", "");
		String gps = System.getProperty("gps", "");
		// With no storage property each run gets a new folder named by the current millisecond, so
		// files from earlier runs are not reused.
		start(new File(storage.isEmpty() ? "target/storage-" + System.currentTimeMillis() : storage),
				new File(System.getProperty("shots", "target/shots")));
		// Line k of the gps file is the fix for second k; a gps path that cannot be read makes
		// readAllLines throw, which fails the test.
		List<String> fixes = gps.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(gps).toPath());
		double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
		// seconds may be fractional: with 2.5 the loop runs for seconds 0, 1 and 2. It also ends
		// early once follow has closed every screen, that is once Main has finished.
		for (int second = 0; second < seconds && !screens.isEmpty(); second++) {
			// A line without a comma, such as a blank one, gives no fix, but that second still
			// passes. For example "52.1,4.3,10,1.5,90,12:45:120:35:1" feeds a fix at 52.1, 4.3 and
			// then satellite 12.
			if (second < fixes.size() && fixes.get(second).contains(",")) {
				String[] f = fixes.get(second).split(",");
				feed(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2]),
						Double.parseDouble(f[3]), Double.parseDouble(f[4]), Arrays.copyOfRange(f, 5, f.length));
			}
			run(1);
		}
		// Each screen still open is shot once more after the last second, bottom first.
		for (ActivityController<? extends Activity> screen : screens) {
			shot(screen.get());
		}
		System.out.println("storage: " + AppState.storagePath + "\nscreens: " + shots);
	}

	/**
	 * Points external storage at the folder, grants the app's permissions and takes Main through
	 * onCreate, onStart and onResume.
	 */
	static Main start(File storage, File shotFolder) {
		// The lists are cleared so that a second call starts again with Main alone on the stack.
		storage.mkdirs();
		shots = shotFolder;
		shots.mkdirs();
		screens.clear();
		forResult.clear();
		ShadowEnvironment.setExternalStorageDirectory(storage.getAbsoluteFile().toPath());
		// The device's clock: Robolectric's starts at 1970.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Granted up front, so the app's permission checks find them already granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.WAKE_LOCK", "android.permission.VIBRATE", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET");
		ActivityController<Main> main;
		// InitThread waits 250 ms, then reads raw resources and lays the pages out to the screen's
		// size. A device lays the window out well before then; here loading the classes makes the
		// rest of onCreate slow. So the first layout pass is done at once, holding the resources'
		// lock, which InitThread's first read waits for.
		synchronized (RuntimeEnvironment.getApplication().getAssets()) {
			main = Robolectric.buildActivity(Main.class).create();
			DisplayMetrics display = main.get().getResources().getDisplayMetrics();
			View decor = main.get().getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, display.widthPixels, display.heightPixels);
		}
		// postCreate is driven by hand because create alone does not call it; visible makes the
		// window visible so its views can be drawn into shots.
		main.start().postCreate(null).resume().visible();
		screens.add(main);
		forResult.add(false);
		return main.get();
	}

	/**
	 * Precondition: screens is not empty, or get throws.
	 */
	static Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	/**
	 * Lets the main looper and the app's threads run for the given seconds, starting the
	 * activities the app asks for and closing those that finish.
	 */
	static void run(double seconds) {
		// Runs seconds * 20 steps of 50 ms, so run(1) makes 20 steps. Each step sleeps 50 ms of
		// real time, which lets the app's own threads run that long, then moves the main looper's
		// clock on by the same 50 ms so both clocks stay roughly in step.
		for (int step = 0; step < seconds * 20 && !screens.isEmpty(); step++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the run at once.
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
		}
	}

	static void follow() {
		// Takes at most one started activity per call, so if the app starts two in one step, the
		// second is taken on the next step.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			// Whether the start was for a result is read from the first screen's shadow, that is
			// from Main's.
			ShadowActivity.IntentForResult asked = shadowOf(screens.get(0).get()).getNextStartedActivityForResult();
			// The screen being covered is shot before it is paused and stopped, so its last state
			// is kept.
			shot(top());
			screens.get(screens.size() - 1).pause().stop();
			// setup takes the new activity through create, start, postCreate, resume and visible.
			screens.add(Robolectric.buildActivity(activityClass(next), next).setup());
			forResult.add(asked != null);
		}
		// Several screens may finish in a row; the loop unwinds them all, idling the looper after
		// each pop so the screen below runs what its resume and the result posted.
		while (!screens.isEmpty() && top().isFinishing()) {
			shot(top());
			Activity done = top();
			// Shot first, then removed and taken down; the matching forResult entry is popped next
			// so the two lists stay aligned.
			screens.remove(screens.size() - 1).pause().stop().destroy();
			boolean result = forResult.remove(forResult.size() - 1);
			if (!screens.isEmpty()) {
				// restart then resume is the order a device uses for an activity that comes back
				// into view.
				screens.get(screens.size() - 1).restart().resume();
				if (result) {
					// The result goes in with the finished activity's own intent as the request,
					// together with the result code and data it set before finishing.
					shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent must name an explicit component, whose class is loaded here; a class that
			// cannot be found becomes an unchecked IllegalStateException, so callers need no
			// throws clause.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A GPS fix, from the stand-in for the receiver, through LocationManager, then the satellites
	 * in view, if any are given, each as PRN:ELEVATION:AZIMUTH:SNR:USED.
	 */
	static void feed(double lat, double lon, double altitude, double speed, double bearing, String... satellites) {
		// Every fix claims 5 m accuracy and carries the host's current time.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(altitude);
		location.setSpeed((float) speed);
		location.setBearing((float) bearing);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the location to the listeners the app registered with
		// LocationManager.
		shadowOf(manager).simulateLocation(location);
		// Satellites are reported after the location; the cast below holds only while
		// HostLocationManager is the shadow in use for LocationManager.
		if (satellites.length > 0) {
			GnssStatus.Builder sky = new GnssStatus.Builder();
			for (String satellite : satellites) {
				String[] s = satellite.trim().split(":");
				// The text's order is PRN:ELEVATION:AZIMUTH:SNR:USED, but addSatellite takes SNR
				// before elevation and azimuth, hence s[3], s[1], s[2]. USED is true only for the
				// exact text 1; ephemeris and almanac are always set, and carrier frequency and
				// baseband SNR never are.
				sky.addSatellite(GnssStatus.CONSTELLATION_GPS, Integer.parseInt(s[0]), Float.parseFloat(s[3]), Float.parseFloat(s[1]),
						Float.parseFloat(s[2]), true, true, s[4].equals("1"), false, 0, false, 0);
			}
			((HostLocationManager) Shadow.extract(manager)).report(sky.build());
		}
		// Runs what the location and satellite callbacks posted to the main looper before
		// returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the screen, and a dialog showing over it, into PNG files; returns the screen's bitmap.
	 */
	static Bitmap shot(Activity activity) {
		// The decor view is drawn as it is laid out; one with no size yet gives a 1 by 1 image.
		Bitmap screen = draw(activity.getWindow().getDecorView());
		save(screen, activity.getClass().getSimpleName());
		// getLatestDialog can return a dialog that has since closed, hence the isShowing check;
		// the dialog is saved as its own file and is not drawn over the screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			save(draw(dialog.getWindow().getDecorView()), activity.getClass().getSimpleName() + "-dialog");
		}
		return screen;
	}

	static Bitmap draw(View view) {
		// createBitmap refuses a zero width or height, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void save(Bitmap bitmap, String name) {
		try {
			// The first shot of Main is 01-Main.png; past 99 the number grows to three digits.
			FileOutputStream out = new FileOutputStream(new File(shots, String.format("%02d-%s.png", ++shotCount, name)));
			// The quality argument has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write is printed and the run goes on without that image.
			e.printStackTrace();
		}
	}
}
