/*
 * Activity that lists the map files found in the maps folder. onCreate checks in turn that the
 * folder exists, is readable and holds at least one matching file; the first failure shows one
 * alert and sets folderError, which keeps the adapter and click listener from being installed. The
 * options menu offers Stop only while the player is playing, and the player is released on
 * destroy.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A class showing found list of map files
 */
public class openMapFile extends ListActivity
{
	/**
	 * Built once when the class loads, so later changes to AppState.mapsDir are not seen here.
	 */
	final static String folderPath = AppState.mapsDir + "/";
	private MediaPlayer player = new MediaPlayer();
	List mapFiles = new ArrayList();
	Boolean folderError = false;
	int selectedIndex = 0;

    /**
     * Builds one ExtensionFilter2 for each string in the map array resource and collects the
     * accepted files under folderPath through FileCollector; fullPaths selects absolute paths over
     * bare names.
     */
    private List listFiles(Boolean fullPaths) {
	    List results = new ArrayList();

    	String[] extensions = getResources().getStringArray(R.array.map);
    	
     	FilenameFilter[] filters = new FilenameFilter[extensions.length];
    	
    	int index = 0;
    	
    	for (String extension : extensions) {
		    filters[index++] = new ExtensionFilter2(this, extension);
    	}

    	Collection acceptedFiles = new FileCollector(this).collectFiles(
    			new File(folderPath),
    			filters,
    			-1);
    	
		File[] resultFiles = (File[]) acceptedFiles.toArray(new File[acceptedFiles.size()]);
	    
		for (File f : resultFiles) {
			if (fullPaths)
				results.add(f.getAbsolutePath());
			else
				results.add(f.getName());
		}
		
	    return results;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.map_file_list);

    	ListView lv = getListView();

    	File folder = new File(folderPath);

    	if (!folder.exists()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Error");
			alert.setMessage("The folder does not exist.");
			alert.setPositiveButton("OK", null);
			alert.show();
    		folderError = true;
    	}

    	// Skipped after a missing folder, so at most one alert is shown.
    	if (!folderError) {
	    	if (!folder.canRead()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Error");
				alert.setMessage("Cannot list files in the folder");
				alert.setPositiveButton("OK", null);
				alert.show();
	    		folderError = true;
	    	} else {
	    		// Bare names only, so list items show file names without the folder.
	    		mapFiles = listFiles(false);
	    		
	    		if (mapFiles.size() <= 0) {
	    			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    			alert.setTitle("Information");
	    			alert.setMessage("No maps exists in " + folderPath + ".");
	    			alert.setPositiveButton("OK", null);
	    			alert.show();
	    			folderError = true;
	    		}
	    	}
	    }

    	if (!folderError) {
	    	setListAdapter(new ArrayAdapter(this, R.layout.list_item, mapFiles));
	
			lv.setOnItemClickListener(new FileItemClickListener(this));
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	
		// The Stop item, id 1, is added only while the player is playing.
		if (player.isPlaying())
			menu.add(0, 1, 0, "Stop");
		
   		menu.add(0, 0, 1, "Exit");
   		
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                break;
            case 1:
        		player.stop();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// The player is released after the activity's own teardown.
    	player.release();
    }
}
