/*
 * Chooses which map access object a map screenshot export uses, and gives each constant a stable
 * integer raw value so FileExportMapScreenshotParameters can parcel it. Every branch of
 * getMapAccess builds a ScreenshotMapAccess for the given context.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import android.content.Context;

import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.MapAccess.ScreenshotMapAccess;

public enum FileExportMapScreenshotMapAccessType {
    NORMAL (0),
    MAPFEEDBACK (1);

    // -----------------------------------------------------------------------------------------------------------
    // Enum as Integer
    // -----------------------------------------------------------------------------------------------------------

    private int rawValue;
    public int getRawValue() { return rawValue; }
    /**
     * Scans values() in order; a raw value with no match returns null.
     */
    public static FileExportMapScreenshotMapAccessType createWithRawValue(int rawValue){
        for (FileExportMapScreenshotMapAccessType fileExportMapScreenshotMapAccessType : FileExportMapScreenshotMapAccessType.values()){
            if (fileExportMapScreenshotMapAccessType.getRawValue() == rawValue){
                return fileExportMapScreenshotMapAccessType;
            }
        }
        return null;
    }
    /**
     * Falls back to whenNotPresent when the raw value is unknown; the Parcel reader passes NORMAL
     * here.
     */
    public static FileExportMapScreenshotMapAccessType createWithRawValue(int rawValue, FileExportMapScreenshotMapAccessType whenNotPresent){
        FileExportMapScreenshotMapAccessType result = createWithRawValue(rawValue);
        if (result != null) return result;
        return whenNotPresent;
    }

    FileExportMapScreenshotMapAccessType(int rawValue){
        this.rawValue = rawValue;
    }

    // -----------------------------------------------------------------------------------------------------------
    // create MapAccess-object
    // -----------------------------------------------------------------------------------------------------------
    public BaseMapAccess getMapAccess(Context context){
        switch (this){
            case MAPFEEDBACK:
                return new ScreenshotMapAccess(context);
            case NORMAL:
                return new ScreenshotMapAccess(context);
        }
        // Both constants return above, so this line only serves the switch having no default
        // branch.
        return new ScreenshotMapAccess(context);
    }
}
