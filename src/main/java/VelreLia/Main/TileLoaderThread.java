/*
 * Background thread that asks the shared tile cache to load every tile overlapping a pixel region
 * at one zoom. The right and bottom edges are clipped to the map extent divided by the step and
 * turned into tile indexes; indexes outside the grid are skipped.
 */
package VelreLia.Main;

/**
 * Subthread to load map tiles
 *
 * This thread scans the required map area and caches all the missing tiles
 */
final class TileLoaderThread extends Thread
{
    final int top, height, left, width, zoom;
    final double scale;
    
    TileLoaderThread(int top, int height, int left, int width, double step, int zoom) {
        super();
        this.top = top;
        this.height = height;
        this.left = left;
        this.width = width;
        scale = step;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        int bottom = top + height - 1;
        int right = left + width - 1;
        // With mapWidthPx 262114 and step 1024, 255.97 plus 0.5 truncates to 256 tile columns.
        int tilesAcross = (int)(MapIndex.mapWidthPx / scale + 0.5);
        int tilesDown = (int)(MapIndex.mapHeightPx / scale + 0.5);
        int maxX = (int)(1.0 * MapIndex.mapMaxX / scale);
        int maxY = (int)(1.0 * MapIndex.mapMaxY / scale);
        if (right > maxX) right = maxX;
        if (bottom > maxY) bottom = maxY;

        // top tile number
        int ty1 = top / MapIndex.tileSize;
        int tx1 = left / MapIndex.tileSize;
        int ty2 = bottom / MapIndex.tileSize;
        int tx2 = right / MapIndex.tileSize;

        for(int i = ty1; i <= ty2; i++) {
            for(int j = tx1; j <= tx2; j++) {
                if (right < 0 || bottom < 0 || j < 0 || i < 0 || j > tilesAcross - 1 || i > tilesDown - 1) continue;

                // The break leaves only the current row; each later row breaks at its first
                // in-range tile, so no more tiles are requested.
                if (AppState.stopRequested) {
                    break;
                }

                String url = MapIndex.buildTileUrl(zoom, j, i);

                MapIndex.tileCache.loadTile(url, zoom, j, i);
            }
        }
    }
}
