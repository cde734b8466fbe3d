/*
 * Lists a device folder and lets the user walk through folders and pick a file. The picked file is
 * then opened as a map or imported as waypoints, depending on the static importMode. onCreate
 * picks the extension and start folder from importMode. listDirectory fills the entries list and
 * its adapter, and onListItemClick turns a tapped entry back into a path: it lists the path, goes
 * up a level, or hands the file on and closes the activity. currentDir and entries are shared by
 * these steps, so a click always resolves against the folder listed last.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AndroidFileBrowser extends ListActivity
{  
	/**
	 * Chooses what a picked file is for: 1 browses .MAP files from AppState.mapBrowseDir for
	 * opening, 2 browses .WPT files from AppState.dataDir for import, and any other value lists
	 * nothing in onCreate. It is static and read only in onCreate, so a caller such as Main must
	 * set it before starting this activity.
	 */
	public static int importMode = 1;
	/**
	 * Display strings for the current listing, in the same order as the adapter, so a click
	 * position indexes straight into this list.
	 */
	private List entries = new ArrayList();
	/**
	 * The folder listed last; relative entries are joined back onto it when clicked.
	 */
	private File currentDir = new File("/");  
	/**
	 * Upper-case extension a file must end with to be listed; it is matched against the
	 * upper-cased path, so letter case does not matter.
	 */
	private String fileExtension;

    /**
     * Fixed to RELATIVE, so entries are names relative to currentDir and clicks rebuild the full
     * path from currentDir.
     */
    private final PathMode pathMode = PathMode.RELATIVE;  
                
    /**
     * Shows the path of aDirectory as the title and, only if it is a folder, makes it current and
     * rebuilds the list; otherwise the list is left as it was.
     */
    private void listDirectory(File aDirectory)   
    {
        setTitle(aDirectory.getAbsolutePath());  
        if(aDirectory.isDirectory())     
        {
            this.currentDir = aDirectory;
            File[] fileList = aDirectory.listFiles();
            // null when the folder cannot be read or listing fails: it is shown empty
            if(fileList == null)
            {
            	fileList = new File[0];
            }
            this.entries.clear();
            
            try 
            {
				Thread.sleep(10);
			} 
            catch (InterruptedException e1) 
            {
				e1.printStackTrace();
			}
            
            // The up entry is offered only when the folder has a parent, so the root folder gets
            // none.
            if(currentDir.getParent() != null)
            {
            	this.entries.add(".. up one level");
            }
            switch(this.pathMode) 
            {
            	case ABSOLUTE:  
            	{
            		for(File aFile : fileList) 
            		{
                       // In ABSOLUTE mode every child is listed by its full path, with no
                       // extension filter.
                       this.entries.add(aFile.getPath()); 
            		}                       
            		break;
                }
                case RELATIVE:    
                {
                    // Length of the current path, used to cut that prefix off each child. With
                    // currentDir "/sdcard/VelreLia" (16 chars), folder "/sdcard/VelreLia/Maps"
                    // becomes "//sdcard/VelreLia/Maps" and is cut at 17 to "/Maps". File
                    // "/sdcard/VelreLia/a.map" is cut at 17 to "a.map". Folders therefore show
                    // with a leading slash and files without one.
                    int currentPathStringLenght = this.currentDir.getAbsolutePath().length();
                    for(File aFile : fileList)
                    {
                        // Folders are kept whatever their name; files only with the chosen
                        // extension.
                        if(aFile.getAbsolutePath().toUpperCase().endsWith(fileExtension) || aFile.isDirectory())
                        {
                        	String fileString = aFile.getAbsolutePath();
                        	if(aFile.isDirectory())
                        	{
                        		fileString = "/" + fileString;
                        	}
                        	if(fileString.startsWith("/"))
                        	{
                        		this.entries.add(fileString.substring(currentPathStringLenght+1));
                        	}
                        	else
                        	{
                        		this.entries.add(fileString.substring(currentPathStringLenght));
                        	}
                        }
                    }
                   	break;
                }
            }
            
            // Sorting happens before the adapter is built, so list positions match the sorted
            // entries.
            Comparator comparator = new FileNameComparator(this);
            Collections.sort(entries,comparator);      // sort entries
            ArrayAdapter<String> directoryList = new ArrayAdapter<String>(this, R.layout.list_item, this.entries); 
            this.setListAdapter(directoryList);
        }
        else // Selection is not a folder
        {
            new DialogDismissListener(this);
            new BrowserDialogListener(this);
        }
    }
  
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(importMode == 1)
        {
        	this.fileExtension = ".MAP";
            AndroidFileBrowser.this.listDirectory(new File(AppState.mapBrowseDir + "/"));
        }
        if(importMode == 2)
        {
        	this.fileExtension = ".WPT";
            AndroidFileBrowser.this.listDirectory(new File(AppState.dataDir + "/"));
        }
    }
    
    /**
     * "." relists the current folder and an entry starting with ".." goes up a level. Anything
     * else is joined to the current folder, then listed if it is a folder or used as the chosen
     * file.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)  
    {
        File file;  
        String selectedFileString = this.entries.get(position).toString();
        if(selectedFileString.equals("."))
        {
            this.listDirectory(this.currentDir);
        }
        else if(selectedFileString.substring(0, 2).equals(".."))
        {
        	// Going up is allowed only while the upper-cased path contains "/VELRELIA/". From
        	// "/sdcard/VelreLia/Maps" you can go up to "/sdcard/VelreLia", but not above it,
        	// because that path has no trailing slash.
        	if(this.currentDir.getAbsolutePath().toUpperCase().contains("/VELRELIA/"))
        	{
	            if(this.currentDir.getParent() != null)
	            {
	                File parentDirectory = this.currentDir.getParentFile();
	                this.listDirectory(parentDirectory);
	            }
        	}
        }
        else
        {  
        	file = null;
        	switch(this.pathMode)
        	{
                case ABSOLUTE:
                    file = new File("/" + this.entries.get(position).toString()); 
                    break; 
                case RELATIVE:
                    // The leading slash on folder entries gives a doubled separator in this
                    // string, e.g. "/sdcard/VelreLia//Maps".
                    file = new File(this.currentDir.getAbsolutePath() + "/" + this.entries.get(position).toString());
                    break;
        	}
            if(file != null)
            {
                if(file.isDirectory())   
                {
                    this.listDirectory(file);             
                } 
                else 
                {  
                	// The file path is rebuilt as a string, the same way as above, for the opener
                	// or importer.
                	String selectedFileString0 = this.currentDir.getAbsolutePath() + "/" + this.entries.get(position).toString();
                	if(importMode==1)
                	{
                		// Map mode hands the path to MapFileOpener.openMap, which checks and opens
                		// the map itself.
                		MapFileOpener.openMap(selectedFileString0);
                		// Remembers the opened map's folder for the next browse:
                		// "/sdcard/VelreLia/Maps/a.map" sets mapBrowseDir to
                		// "/sdcard/VelreLia/Maps". A slash at position 0 or 1 leaves it
                		// unchanged.
                		int index = selectedFileString0.lastIndexOf("/");
                		if(index > 1)
                		{
                			AppState.mapBrowseDir = selectedFileString0.substring(0, index);
                		}
                	}
                	if(importMode==2)
                	{
                		cLib.wpImportWpFile(selectedFileString0);
                	}                    
                    // The activity closes after any file pick, in either mode.
                    this.finish();
                }
            }
        }
    }
}
