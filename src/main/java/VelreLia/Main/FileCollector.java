package VelreLia.Main;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Vector;

public final class FileCollector {
	final openMapFile		owner;
    
    
	public FileCollector(openMapFile omf)
    {
        this.owner = omf;
    }
    
    /**
     * A file is added once per filter that accepts it, so overlapping filters produce duplicates.
     * Level 0 lists only the given directory. A null listFiles result, from a non-directory or an
     * I/O error, yields an empty collection.
     */
    public final Collection collectFiles(File in, FilenameFilter[] filter, int level) {
    	Vector<File> vector = new Vector<>();
    	File[] arrayOfFile = in.listFiles();
    	if (arrayOfFile != null)
    	{
    		for (File localFile : arrayOfFile)
    		{
    			for (FilenameFilter localFilenameFilter : filter)
    			{
    				if ((filter == null) || (localFilenameFilter.accept(in, localFile.getName())))
    					vector.add(localFile);
    			}
    			// a negative level recurses without limit
    			if ((level < 0) || ((level > 0) && (localFile.isDirectory())))
    			{
    				// level is restored after each recursion so that sibling entries see the same
    				// depth.
    				level--;
    				vector.addAll(collectFiles(localFile, filter, level));
    				level++;
    			}
    		}
    	}
    	return vector;
    }
}
