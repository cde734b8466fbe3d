/*
 * An enum of two constants that carry no data or behaviour.
 */
package VelreLia.Main;

/**
 * How AndroidFileBrowser lists entries: full paths, or names relative to the folder shown.
 */
enum PathMode {
	ABSOLUTE, RELATIVE
}
