package VelreLia.Main;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class ConfigStore {
    /**
     * Write order is the file layout: an int then two booleans, 6 bytes. Any reader must use the
     * same order and types. Write errors are ignored.
     */
    public static void saveSettings() {
        try {
            final RandomAccessFile o = new RandomAccessFile(Globals.dataDirectory + "/VelreLia1.cfg", "rw");
            o.writeInt(Globals.startupOption);
            o.writeBoolean(Globals.startupFlag);
            o.writeBoolean(Globals.autoMapSwitch);
            o.close();
        }
        catch (IOException ex) {}
    }
    
    public static void saveExtraSettings() {
        try {
            // Layout: a boolean, two ints, then three double and boolean pairs, 36 bytes in all.
            final RandomAccessFile o = new RandomAccessFile(Globals.dataDirectory + "/VelreLia2.cfg", "rw");
            o.writeBoolean(Globals.nightMode);
            o.writeInt(Globals.displayOption);
            o.writeInt(Globals.extraOption);
            o.writeDouble(Globals.firstLimit);
            o.writeBoolean(Globals.firstLimitEnabled);
            o.writeDouble(Globals.secondLimit);
            o.writeBoolean(Globals.secondLimitEnabled);
            o.writeDouble(Globals.thirdLimit);
            o.writeBoolean(Globals.thirdLimitEnabled);
            o.close();
        }
        catch (IOException ex) {}
    }
    
    public static void loadLastMap() {
        try {
            Globals.lastMapPath = "";
            final RandomAccessFile o = new RandomAccessFile(Globals.dataDirectory + "/LastMap.cfg", "r");
            Globals.lastMapPath = "";
            // The path is stored as UTF-16 chars terminated by a newline
            while (true) {
                // readChar takes two big-endian bytes per char. End of file before the newline
                // stops the loop and keeps the characters read so far.
                final char ch = o.readChar();
                if (ch == '\n') {
                    break;
                }
                Globals.lastMapPath = Globals.lastMapPath + ch;
            }
            o.close();
        }
        catch (IOException ex) {}
        if (Globals.lastMapPath == "") {
            Globals.lastMapPath = Globals.dataDirectory + "/Maps/world.map";
        }
    }
}
