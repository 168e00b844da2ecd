/*
 * Lists the kinds of location filter, each with an integer raw value used for storage. isPosition
 * marks the types that are centred on a point, getLocationSubTitleDescriptionType picks which
 * point the distance subtitle measures from, and createWithRawValue restores a constant from its
 * stored number, with an overload that falls back to a default.
 */
package nl.teltevex.topogps.folder.filter.base;

public enum LocationFilterType {
    NONE(0),
    CURRENT_POSITION(1),
    CURRENT_MAP(2),
    FIXED_POSITION(3);
    private int rawValue;

    LocationFilterType(int rawValue){
        this.rawValue = rawValue;
    }

    /**
     * True for CURRENT_POSITION and FIXED_POSITION, whose box is grown around a point by the
     * radius; NONE and CURRENT_MAP give false.
     */
    public boolean isPosition(){
        boolean result;
        switch (this){
            case CURRENT_POSITION:
            case FIXED_POSITION:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public LocationSubTitleDescriptionType getLocationSubTitleDescriptionType(){
        LocationSubTitleDescriptionType type;
        // NONE and CURRENT_MAP, like CURRENT_POSITION, measure from the current position;
        // FIXED_POSITION uses the stored point.
        switch (this) {
            case CURRENT_POSITION:
                type = LocationSubTitleDescriptionType.FROM_CURRENT_POSITION;
                break;
            case FIXED_POSITION:
                type = LocationSubTitleDescriptionType.FROM_FIXED_POSITION;
                break;
            case NONE:
                type = LocationSubTitleDescriptionType.FROM_CURRENT_POSITION;
                break;
            case CURRENT_MAP:
                type = LocationSubTitleDescriptionType.FROM_CURRENT_POSITION;
                break;
            default:
                type = LocationSubTitleDescriptionType.FROM_FIXED_POSITION;
                break;
        }
        return type;
    }

    public int getRawValue(){return rawValue;}

    public static LocationFilterType createWithRawValue(int rawValue){
        for (LocationFilterType type : values()){
            if (type.getRawValue() == rawValue) return type;
        }
        return null;
    }

    /**
     * An unknown raw value returns the given default; LocationFilterProperties passes NONE.
     */
    public static LocationFilterType createWithRawValue(int rawValue, LocationFilterType defaultValue){
        LocationFilterType result = createWithRawValue(rawValue);
        return result != null ? result : defaultValue;
    }
}
