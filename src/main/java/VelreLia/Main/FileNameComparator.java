/*
 * Orders the browser's entries by their toString text, ignoring case. Because '.' sorts before
 * '/', and both sort before digits and letters, an entry starting with ".." comes before names
 * starting with "/", which come before plain names.
 */
package VelreLia.Main;

import java.util.Comparator;

/**
 * Sorts the browser's entries by name, ignoring case: ".. up one level" first, then folders
 * (their names start with "/"), then files.
 */
final class FileNameComparator implements Comparator<Object> {
	final AndroidFileBrowser browser;

	FileNameComparator(AndroidFileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final int compare(Object first, Object second) {
		return first.toString().compareToIgnoreCase(second.toString());
	}
}
