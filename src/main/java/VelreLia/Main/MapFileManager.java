/*
 * Finds .map files under the maps directory, rebuilds the map index from them, and switches the
 * open map in three cases. These are: when a position needs a covering map, when a periodic check
 * finds a more detailed map, and when the user asks for the next map in a direction. Each switch
 * goes through MapFileOpener.openMap. If AppState.mapType is positive afterwards, the code
 * recentres AppState.mapX and mapY on the WGS84 position converted into the new map's coordinates.
 * State is shared through AppState fields and the static maps list that initMaps fills.
 */
package VelreLia.Main;

import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MapFileManager {
    /**
     * Fixed when the class is first initialised, so later changes to AppState.mapsDir are not
     * seen here.
     */
    private static final String mapDir = AppState.mapsDir + "/";
    /**
     * Holds absolute paths of the found .map files and is replaced on each call to initMaps.
     */
    static List maps = new ArrayList();

    /**
     * The Boolean is unboxed in the loop, so a null argument throws NullPointerException once any
     * file is found.
     */
    private static List listMapFiles(final Boolean showFullPath) {
        final List fileNames = new ArrayList();
        final String[] extensions = new String[] { "map" };
        final FilenameFilter[] filters = new FilenameFilter[extensions.length];
        int i = 0;
        for (final String extension : extensions) {
            filters[i++] = new ExtensionFilter(extension);
        }
        final FileFinder finder = new FileFinder();
        // A depth of -1 searches all subdirectories. A maps directory that does not exist gives an
        // empty list.
        final Collection files = finder.listFilesRecursive(new File(MapFileManager.mapDir), filters, -1);
        final File[] mp = (File[])files.toArray(new File[files.size()]);
        for (final File f : mp) {
            if (showFullPath) {
                fileNames.add(f.getAbsolutePath());
            }
            else {
                fileNames.add(f.getName());
            }
        }
        return fileNames;
    }
    
    public static void initMaps() {
        AppState.makeDirs(AppState.appDir + "/System Files");
        final String mapIdx = AppState.appDir + "/System Files/map.idx1";
        // The old index is deleted before CreateMapIndexes runs once per found map, in list order.
        AppState.deleteFile(mapIdx);
        MapFileManager.maps = listMapFiles(true);
        for (int i = 0; i < MapFileManager.maps.size(); ++i) {
            cLib.CreateMapIndexes((String)MapFileManager.maps.get(i));
        }
    }
    
    public static void checkMapAt(final double wgsLat, final double wgsLon) {
        final String coveringMap = cLib.mmCheck4NewMap(wgsLat, wgsLon);
        // An empty result means no map switch is needed, and the current map stays open.
        if (coveringMap.length() > 0) {
            MapFileOpener.openMap(coveringMap);
            if (AppState.mapType > 0) {
                // The WGS84 point is converted to map latitude and longitude, then to map x/y,
                // only after a load succeeded (mapType > 0).
                final double mapLat = cLib.latWGS842Map(wgsLat, wgsLon);
                final double mapLon = cLib.lonWGS842Map(wgsLat, wgsLon);
                AppState.mapX = cLib.LatLon2x(mapLat, mapLon);
                AppState.mapY = cLib.LatLon2y(mapLat, mapLon);
            }
        }
        // The best-map check runs at most once per bestMapCheckSeconds, so a value of 10 means
        // once per 10000 ms. The timestamp is updated even when no better map is found, and a map
        // opened here replaces any opened just above.
        if (AppState.detailedMap) {
            final long curTime = System.currentTimeMillis();
            if (curTime - AppState.lastBestMapCheck >= AppState.bestMapCheckSeconds * 1000L) {
                final String newMap = cLib.mmCheck4BestMap(wgsLat, wgsLon);
                if (newMap.length() > 0) {
                    MapFileOpener.openMap(newMap);
                    if (AppState.mapType > 0) {
                        final double mapLat = cLib.latWGS842Map(wgsLat, wgsLon);
                        final double mapLon = cLib.lonWGS842Map(wgsLat, wgsLon);
                        AppState.mapX = cLib.LatLon2x(mapLat, mapLon);
                        AppState.mapY = cLib.LatLon2y(mapLat, mapLon);
                    }
                }
                AppState.lastBestMapCheck = curTime;
            }
        }
    }
    
    public static void searchNextMap(final int direction) {
        double usedLat;
        double usedLon;
        // The GPS fix is used when there is one. Otherwise the map centre is converted from map
        // x/y to latitude and longitude and then to WGS84.
        if (AppState.hasPositionFix) {
            usedLat = AppState.latitude;
            usedLon = AppState.longitude;
        }
        else {
            final double mapLat = cLib.xy2Lat(AppState.mapX, AppState.mapY);
            final double mapLon = cLib.xy2Lon(AppState.mapX, AppState.mapY);
            usedLat = cLib.latMap2WGS84(mapLat, mapLon);
            usedLon = cLib.lonMap2WGS84(mapLat, mapLon);
        }
        // A position of exactly 0, 0 is treated as no position and replaced by the converted map
        // centre.
        if (usedLat == 0.0 && usedLon == 0.0) {
            final double mapLat = cLib.xy2Lat(AppState.mapX, AppState.mapY);
            final double mapLon = cLib.xy2Lon(AppState.mapX, AppState.mapY);
            usedLat = cLib.latMap2WGS84(mapLat, mapLon);
            usedLon = cLib.lonMap2WGS84(mapLat, mapLon);
        }
        final String found = cLib.SearchMaps(direction, usedLat, usedLon);
        if (found.length() > 0) {
            MapFileOpener.openMap(found);
            if (AppState.mapType > 0) {
                final double mapLat = cLib.latWGS842Map(usedLat, usedLon);
                final double mapLon = cLib.lonWGS842Map(usedLat, usedLon);
                AppState.mapX = cLib.LatLon2x(mapLat, mapLon);
                AppState.mapY = cLib.LatLon2y(mapLat, mapLon);
                // The stored position always comes from the last fix, converted into the new map's
                // latitude and longitude, even when the search used the map centre.
                AppState.positionLatitude = cLib.latWGS842Map(AppState.latitude, AppState.longitude);
                AppState.positionLongitude = cLib.lonWGS842Map(AppState.latitude, AppState.longitude);
            }
            // A successful manual switch turns detailed mode off, so checkMapAt stops its best-map
            // checks until the flag is set again.
            if (AppState.detailedMap) {
                AppState.detailedMap = false;
            }
        }
        else {
            Toast.makeText(MapContainerView.overlay.getContext(), "No more maps found", Toast.LENGTH_SHORT).show();
        }
    }
}
