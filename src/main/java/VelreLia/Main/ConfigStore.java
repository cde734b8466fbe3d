/*
 * Saves AppState settings to files with fixed names in AppState.appDir, using RandomAccessFile's
 * big-endian binary writes, and reads back the path of the last opened map. Any code that reads
 * these files must take the fields in the same order and with the same types as written here.
 * IOExceptions are swallowed: a failed save writes nothing further, and a failed load falls back
 * to the world map under appDir/Maps.
 */
package VelreLia.Main;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class ConfigStore {
    public static void saveSettings() {
        try {
            // The layout is an int of 4 bytes and two booleans of 1 byte each, 6 bytes in all.
            final RandomAccessFile o = new RandomAccessFile(AppState.appDir + "/VelreLia1.cfg", "rw");
            o.writeInt(AppState.distanceUnit);
            o.writeBoolean(AppState.vibrateEnabled);
            o.writeBoolean(AppState.detailedMap);
            o.close();
        }
        catch (IOException ex) {}
    }
    
    public static void saveExtraSettings() {
        try {
            // The layout is a boolean, two ints, then three double/boolean pairs: 1 + 4 + 4 + 3 ×
            // (8 + 1) = 36 bytes.
            final RandomAccessFile o = new RandomAccessFile(AppState.appDir + "/VelreLia2.cfg", "rw");
            o.writeBoolean(AppState.nightMode);
            o.writeInt(AppState.extraMode);
            o.writeInt(AppState.currentPage);
            o.writeDouble(AppState.firstSettingValue);
            o.writeBoolean(AppState.firstSettingEnabled);
            o.writeDouble(AppState.secondSettingValue);
            o.writeBoolean(AppState.secondSettingEnabled);
            o.writeDouble(AppState.thirdSettingValue);
            o.writeBoolean(AppState.thirdSettingEnabled);
            o.close();
        }
        catch (IOException ex) {}
    }
    
    public static void loadLastMap() {
        AppState.currentMapFile = "";
        // try-with-resources closes the file even when reading fails. readChar takes two bytes per
        // character, and reaching end of file before a newline throws EOFException, leaving any
        // characters read so far in the field.
        try (final RandomAccessFile o = new RandomAccessFile(AppState.appDir + "/LastMap.cfg", "r")) {
            AppState.currentMapFile = "";
            // The path is stored as UTF-16 chars terminated by a newline
            while (true) {
                final char ch = o.readChar();
                if (ch == '\n') {
                    break;
                }
                AppState.currentMapFile = AppState.currentMapFile + ch;
            }
        }
        catch (IOException ex) {}
        // When no character was appended, the field still refers to the interned "" literal
        // assigned above, so this identity test is true in exactly that case, a missing file
        // included.
        if (AppState.currentMapFile == "") {
            AppState.currentMapFile = AppState.appDir + "/Maps/world.map";
        }
    }
}
