package VelreLia.Main;

/**
 * Subthread to load map tiles
 *
 * This thread scans the required map area and caches all the missing tiles
 */
final class TileLoaderThread extends Thread
{
    final int originX, width, originY, height, zoom;
    final double scale;
    
    TileLoaderThread(int ax, int ay, int bx, int by, double iStep, int zoom) {
        super();
        originX = ax;
        width = ay;
        originY = bx;
        height = by;
        scale = iStep;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        // These are the region's last pixels, clamped to the map extent before tile numbers are
        // taken.
        int ax = originX + width - 1;
        int ay = originY + height - 1;
        int max_x_step = (int)(MapIndex.mapWidthPx / scale + 0.5);
        int max_y_step = (int)(MapIndex.mapHeightPx / scale + 0.5);
        int t_x = (int)(1.0 * MapIndex.mapMaxX / scale);
        int t_y = (int)(1.0 * MapIndex.mapMaxY / scale);
        if (ay > t_x) ay = t_x;
        if (ax > t_y) ax = t_y;

        // top tile number
        int ty1 = originX / MapIndex.tileSize;
        int tx1 = originY / MapIndex.tileSize;
        int ty2 = ax / MapIndex.tileSize;
        int tx2 = ay / MapIndex.tileSize;

        for(int i = ty1; i <= ty2; i++) {
            for(int j = tx1; j <= tx2; j++) {
                if (ay < 0 || ax < 0 || j < 0 || i < 0 || j > max_x_step - 1 || i > max_y_step - 1) continue;

                // break leaves only the inner loop, so each remaining row still starts and stops
                // at its first in-range tile.
                if (AppState.stopRequested) {
                    break;
                }

                String s = MapIndex.buildTileUrl(zoom, j, i);

                MapIndex.tileCache.loadTile(s, zoom, j, i);
            }
        }
    }
}
