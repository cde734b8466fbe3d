/*
 * Filename filter that accepts a name only when it ends with a dot followed by the stored
 * extension; the match is case-sensitive and ignores the directory argument.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter2 implements FilenameFilter {
	final String extension;
	final openMapFile owner;
	
	ExtensionFilter2(openMapFile openMapFile, String extension) {
		this.owner = openMapFile;
		this.extension = extension;
	}

	@Override
	public final boolean accept(File file, String filter) {
		return filter.endsWith("." + extension);
	}
}
