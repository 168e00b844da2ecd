/*
 * Names the point-encoding method stored as the 2-byte code of a serialized record. Codes 0 and 1
 * map to the two constants.
 */
package nl.teltevex.topogps.tools.dataserialization;

public enum PointArraySerializationMethod {

    DOUBLE_SEQUENCE((short)0),
    NIBBLE_DECIMETER_ACCURACY((short)1);

    private short rawValue;

    PointArraySerializationMethod(short rawValue){
        this.rawValue = rawValue;
    }

    public short getRawValue(){
        return this.rawValue;
    }

    /**
     * A linear scan of the constants; an unknown code returns null, which DataSerializer treats as
     * an unreadable record.
     */
    public static PointArraySerializationMethod createWithRawValue(short rawValue){
        for (PointArraySerializationMethod element : PointArraySerializationMethod.values()) {
            if (element.getRawValue() == rawValue) {
                return element;
            }
        }
        return null;
    }
}
