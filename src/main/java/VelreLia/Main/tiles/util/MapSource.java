/*
 * Names the tile sources as an enum; MAPNIK is its only value.
 */
package VelreLia.Main.tiles.util;

/**
 * Sources of map tiles.
 */
public enum MapSource {
	MAPNIK
}
