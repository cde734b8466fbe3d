/*
 * Walks a directory and, down to a given depth, gathers every entry whose name passes the supplied
 * filters into one flat collection.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Vector;

public final class FileCollector {
	final openMapFile		owner;
    
    
	public FileCollector(openMapFile openMapFile)
    {
        this.owner = openMapFile;
    }
    
    public final Collection collectFiles(File in, FilenameFilter[] filter, int level) {
    	Vector<File> vector = new Vector<>();
    	File[] entries = in.listFiles();
    	if (entries != null)
    	{
    		for (File entry : entries)
    		{
    			// An entry is added once for each filter it passes, so an entry that passes two
    			// filters appears twice.
    			for (FilenameFilter fileFilter : filter)
    			{
    				if ((filter == null) || (fileFilter.accept(in, entry.getName())))
    					vector.add(entry);
    			}
    			// a negative level recurses without limit
    			if ((level < 0) || ((level > 0) && (entry.isDirectory())))
    			{
    				// The depth is lowered only for the recursive call and restored afterwards, so
    				// later siblings keep the same remaining depth; level 1 collects this folder
    				// plus one level of subfolders.
    				level--;
    				vector.addAll(collectFiles(entry, filter, level));
    				level++;
    			}
    		}
    	}
    	return vector;
    }
}
