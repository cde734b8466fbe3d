/*
 * Accepts a file name that ends with a dot plus the stored extension, matched case-sensitively,
 * and ignores the directory argument.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter {
    final String extension;
    
    ExtensionFilter(final String extension) {
        this.extension = extension;
    }
    
    @Override
    public final boolean accept(final File dir, final String filename) {
        return filename.endsWith("." + this.extension);
    }
}
