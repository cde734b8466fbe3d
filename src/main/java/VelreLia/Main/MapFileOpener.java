/*
 * Opens a map file through the native library and updates the shared AppState to match: the scale
 * table, scale index, image size, map centre and position. openMap asks the native side for the
 * map type. It sets up tile maps (type 2) from the header and zoom range, and image maps (type 1)
 * from a scale table built from the native scale list. For any opened map it records the name in
 * LastMap.cfg and recentres the view.
 */
package VelreLia.Main;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Class will open a selected map file
 */
public final class MapFileOpener
{	
	/**
	 * Scale value in effect before the new map opened, used to keep the same zoom when the new
	 * table has that value.
	 */
	static double scale = 1;
	
	/**
	 * Compares values truncated to tenths, so 1.66666667 and 1.6 both give 16 and match. Returns
	 * AppState.defaultScaleIndex when nothing matches.
	 */
	private static int findScaleIndex(double targetScale)
	{	
		int result = AppState.defaultScaleIndex;
		for (int i = 0; i < AppState.scaleCount; i++) 
		{
			if ((int) (AppState.scales[i] * 10.0) == (int) (targetScale * 10.0)) 
			{
				result = i;
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Opens a map
	 * @param mapFileName
	 */
	public static int openMap(final String mapFileName)
	{
		boolean mapFileValid = AppState.isMapFileValid(mapFileName);
		if (mapFileValid) 
		{			
			scale = AppState.scales[AppState.scaleIndex];
			int previousType = AppState.mapType;
			cLib.CloseOZF();
			AppState.mapType = cLib.OpenMapJ(mapFileName);
			if (AppState.mapType == 2) 
			{
				MapIndex.loadMapHeader(mapFileName);
				AppState.defaultScaleIndex = findScaleIndex(1);
				AppState.scaleIndex = findScaleIndex(scale);
				// Only a tile map's scales are zoom steps too: after any other map it opens at zoom 3.
				if (previousType != 2) 
				{
					AppState.scaleIndex = 3;
				}
				// Keeps scaleIndex within the index's minZoom to maxZoom range.
				if (AppState.scaleIndex < MapIndex.minZoom) 
				{
					AppState.scaleIndex = MapIndex.minZoom;
				}
				if (AppState.scaleIndex > MapIndex.maxZoom) 
				{
					AppState.scaleIndex = MapIndex.maxZoom;
				}
			}
			if(AppState.mapType == 1) 
			{
				if(AppState.mapType != 0) 
				{
					FloatBuffer scales = ByteBuffer.allocateDirect(100).order(ByteOrder.nativeOrder()).asFloatBuffer();
					cLib.OzfGetScales(scales);
					scales.rewind();
					// Element 0 holds a count n, and the loop reads elements n+1 down to 1. With
					// [1, 10, 25], 25 gives 4.0, then 10 gives 10.0. Unrecognised values add
					// nothing.
					int i = (int)scales.get(0);
					int j = -1;
					while (i >= 0)
					{
						float s = scales.get(i+1);
						if (s == 1) 
						{
							j++;
							AppState.scales[j] = 100.0;
						}
						if (s == 2.5f) 
						{
							j++;
							AppState.scales[j] = 40.0;
						}
						if (s == 5) 
						{
							j++;
							AppState.scales[j] = 20.0;
						}
						if (s == 10) 
						{
							j++;
							AppState.scales[j] = 10.0;
						}
						if (s == 20) 
						{
							j++;
							AppState.scales[j] = 5.0;
						}
						if (s == 25) 
						{
							j++;
							AppState.scales[j] = 4.0;
						}
						if ((int) s == 33)
						{
							j++;
							AppState.scales[j] = 3.0;
						}
						i--;
					}
					// Four fixed scales always follow the native ones, so scaleCount is at least 4
					// for this map type.
					j++;
					AppState.scales[j] = 2.5;
					j++;
					AppState.scales[j] = 1.66666667;
					j++;
					AppState.scales[j] = 1.25;
					j++;
					AppState.scales[j] = 1.0;
					AppState.scaleCount = j + 1;
					AppState.defaultScaleIndex = findScaleIndex(1.0);
					AppState.scaleIndex = findScaleIndex(scale);
				}
				AppState.imageWidth = cLib.GetImageWidth();
				AppState.imageHeight = cLib.GetImageHeight();
			}
			if(AppState.mapType > 0)
			{						
				AppState.currentMapFile = mapFileName;
			    RandomAccessFile raf;
			    try 
			    {
					// writeChars stores each character as two bytes, followed by a newline; write
					// errors are ignored.
					raf = new RandomAccessFile(AppState.appDir + "/" + "LastMap.cfg", "rw");
					raf.writeChars(AppState.currentMapFile + "\n");
					raf.close();
				} 
			    catch (FileNotFoundException e) 
			    {
				} 
			    catch (IOException e) 
			    {
				}
				AppState.mapX = AppState.imageWidth / 2;
				AppState.mapY = AppState.imageHeight / 2;
				// A latitude plus longitude of exactly 0 is treated as no position, so the map
				// position is set to 0,0.
				if (AppState.latitude + AppState.longitude == 0.0) 
				{
					AppState.positionLatitude = 0.0;
					AppState.positionLongitude = 0.0;
				} 
				else 
				{
					AppState.positionLatitude = cLib.latWGS842Map(AppState.latitude, AppState.longitude);
					AppState.positionLongitude = cLib.lonWGS842Map(AppState.latitude, AppState.longitude);
				}
				if (AppState.mapType == 2) 
				{
					AppState.mapX = AppState.imageWidth / 2 + AppState.imageWidth / 4;
					AppState.mapY = AppState.imageHeight / 2;
				}
			}
		}
		// Returns 0 in every case, whether or not a map opened.
		return 0;
	}
}
