/*
 * Maps each export compression choice to a stable integer raw value and back, and gives the file
 * name extension for the compressed output. FileExportParameters writes these raw values to a
 * Parcel and reads them back, so each must stay unique and unchanged.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public enum FileExportCompressionMethod {
    NONE (0),
    ZIP (1);

    // -----------------------------------------------------------------------------------------------------------
    // Enum as Integer
    // -----------------------------------------------------------------------------------------------------------

    private int rawValue = 0;
    public int getRawValue() { return rawValue; }
    /**
     * Scans values() in order and returns null when no constant has the given raw value, e.g. 2.
     */
    public static FileExportCompressionMethod createWithRawValue(int rawValue){
        for (FileExportCompressionMethod fileExportCompressionMethod : FileExportCompressionMethod.values()){
            if (fileExportCompressionMethod.getRawValue() == rawValue){
                return fileExportCompressionMethod;
            }
        }
        return null;
    }
    /**
     * Same lookup, but an unknown raw value yields defaultIfInvalid instead of null.
     */
    public static FileExportCompressionMethod createWithRawValue(int rawValue, FileExportCompressionMethod defaultIfInvalid) {
        FileExportCompressionMethod fileExportCompressionMethod = createWithRawValue(rawValue);
        if (fileExportCompressionMethod != null) {
            return fileExportCompressionMethod;
        } else {
            return defaultIfInvalid;
        }
    }

    FileExportCompressionMethod(int rawValue){
        this.rawValue = rawValue;
    }

    // -----------------------------------------------------------------------------------------------------------
    // filenameExtension
    // -----------------------------------------------------------------------------------------------------------
    public String filenameExtension(){
        switch (this){
            case NONE:
                // NONE has no extension, so callers must handle a null result.
                return null;
            case ZIP:
                return "zip";
        }
        return null;
    }

}
