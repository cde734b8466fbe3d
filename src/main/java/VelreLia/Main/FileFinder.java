/*
 * Walks a directory tree and collects the entries whose names any of the given filters accepts.
 * Matching directories are collected too, not just files. The recurse argument sets how many
 * levels below the starting directory are searched. A path that cannot be listed, or that is a
 * plain file, yields an empty collection.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Vector;

public final class FileFinder {
    public final Collection listFilesRecursive(final File path, final FilenameFilter[] filter, int recurse) {
        final Vector files = new Vector();
        final File[] entries = path.listFiles();
        if (entries != null) {
            for (final File entry : entries) {
                for (final FilenameFilter fileFilter : filter) {
                    // An entry is added once for each filter that accepts it, so two accepting
                    // filters give duplicates.
                    if (filter == null || fileFilter.accept(path, entry.getName())) {
                        files.add(entry);
                    }
                }
                // A negative depth recurses without limit
                if (recurse >= 0) {
                    // Depth 0 lists only this directory, and a positive n descends n levels. The
                    // decrement before the call and the increment after it restore the depth for
                    // the next sibling. For example, depth 1 reads the top entries and then each
                    // subdirectory at depth 0.
                    if (recurse <= 0 || !entry.isDirectory()) {
                        continue;
                    }
                    --recurse;
                    files.addAll(this.listFilesRecursive(entry, filter, recurse));
                    ++recurse;
                }
                else {
                    // With a negative depth, even plain files are passed down. Their listFiles
                    // returns null, so they add nothing.
                    --recurse;
                    files.addAll(this.listFilesRecursive(entry, filter, recurse));
                    ++recurse;
                }
            }
        }
        return files;
    }
}
