/*
 * Maps each kind of route activity to an integer code and to its localized display strings. Raw
 * values do not follow declaration order (WALKING is 0, RUNNING 10, OTHER 99), so ordinal() cannot
 * stand in for them, and lookup scans values() to turn a code back into a constant. The four
 * string getters each switch on the constant and read a string resource through the caller's
 * Resources, so they need a valid Resources for the current locale.
 */
package nl.teltevex.topogps.route;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum RouteType {
    /**
     * Each raw value must stay unique: createWithRawValue returns the first constant in
     * declaration order whose value matches, so a duplicate would hide the later constant.
     */
    WALKING(0),
    RUNNING(10),
    BICYCLING(1),
    CYCLING(2),
    MTB(3),
    HORSE(9),
    MOTOR(4),
    CAR(5),
    BOAT(7),
    CANU(8),
    SKATING(6),
    INLINE_SKATING(14),
    SKIING(15),
    FLYING(11),
    COMPASS_DIRECTION(12),
    SWIMMING(13),
    OTHER(99),
    /**
     * UNKNOWN is an ordinary constant with its own code; createWithRawValue never falls back to
     * it, so callers must pass it explicitly as the default if they want it.
     */
    UNKNOWN(3737);

    /**
     * Set only by the constructor and only read afterwards through getRawValue.
     */
    private int rawValue;
    RouteType(int rawValue) {
        this.rawValue = rawValue;
    }
    public int getRawValue() {
        return rawValue;
    }
    /**
     * Linear scan over all constants; for example 10 returns RUNNING, while a code with no
     * constant, such as 42, returns null, so callers must handle null or use the overload with a
     * default.
     */
    public static RouteType createWithRawValue(int rawValue) {
        for (RouteType trackType : RouteType.values()) {
            if (trackType.getRawValue() == rawValue) {
                return trackType;
            }
        }
        return null;
    }
    /**
     * Wraps the single-argument lookup so an unknown code yields the given default; for example
     * (42, OTHER) gives OTHER while (3, OTHER) gives MTB, and null comes back only when the
     * default itself is null.
     */
    public static RouteType createWithRawValue(int rawValue, RouteType defaultValueIfNotFound) {
        RouteType result = createWithRawValue(rawValue);
        if (result != null) {
            return result;
        } else {
            return defaultValueIfNotFound;
        }
    }

    /**
     * Every current constant has its own case, so the default branch is reached only by a constant
     * added without one, which then gets an empty name instead of an exception.
     */
    public String getName(Resources res) {
        switch (this) {
            // WALKING reads the hiking resource and BOAT the sailing one, so display names do not
            // always follow the constant names.
            case WALKING:           return res.getString(R.string.routeType_hiking);
            case BICYCLING:         return res.getString(R.string.routeType_bicycling);
            case CYCLING:           return res.getString(R.string.routeType_cycling);
            case MTB:               return res.getString(R.string.routeType_mtb);
            case MOTOR:             return res.getString(R.string.routeType_motor);
            case CAR:               return res.getString(R.string.routeType_car);
            case SKATING:           return res.getString(R.string.routeType_skating);
            case BOAT:              return res.getString(R.string.routeType_sailing);
            case CANU:              return res.getString(R.string.routeType_canu);
            case HORSE:             return res.getString(R.string.routeType_horse);
            case RUNNING:           return res.getString(R.string.routeType_running);
            case FLYING:            return res.getString(R.string.routeType_flying);
            case COMPASS_DIRECTION: return res.getString(R.string.routeType_compassDirection);
            case SWIMMING:          return res.getString(R.string.routeType_swimming);
            case OTHER:             return res.getString(R.string.routeType_other);
            case UNKNOWN:           return res.getString(R.string.routeType_unknown);
            case SKIING:            return res.getString(R.string.routeType_skiing);
            case INLINE_SKATING:    return res.getString(R.string.routeType_inline_skating);
            default:                return "";
        }
    }

    /**
     * Same case layout as getName but with plural resources; a new constant needs a case here too,
     * otherwise it falls through to the empty string.
     */
    public String getPlural(Resources res) {
        switch (this) {
            case WALKING:           return res.getString(R.string.routeType_plural_hiking);
            case BICYCLING:         return res.getString(R.string.routeType_plural_bicycling);
            case CYCLING:           return res.getString(R.string.routeType_plural_cycling);
            case MTB:               return res.getString(R.string.routeType_plural_mtb);
            case MOTOR:             return res.getString(R.string.routeType_plural_motor);
            case CAR:               return res.getString(R.string.routeType_plural_car);
            case SKATING:           return res.getString(R.string.routeType_plural_skating);
            case BOAT:              return res.getString(R.string.routeType_plural_sailing);
            case CANU:              return res.getString(R.string.routeType_plural_canu);
            case HORSE:             return res.getString(R.string.routeType_plural_horse);
            case RUNNING:           return res.getString(R.string.routeType_plural_running);
            case FLYING:            return res.getString(R.string.routeType_plural_flying);
            case COMPASS_DIRECTION: return res.getString(R.string.routeType_plural_compassDirection);
            case SWIMMING:          return res.getString(R.string.routeType_plural_swimming);
            case OTHER:             return res.getString(R.string.routeType_plural_other);
            case UNKNOWN:           return res.getString(R.string.routeType_plural_unknown);
            case SKIING:            return res.getString(R.string.routeType_plural_skiing);
            case INLINE_SKATING:    return res.getString(R.string.routeType_plural_inline_skating);
            default:                return "";
        }
    }

    /**
     * OTHER and UNKNOWN share one resource here, so both show the same noun; the default branch
     * returns null rather than an empty string, so a constant added without a case would give
     * callers null.
     */
    public String getActivityNoun(Resources res){
        switch (this){
            case WALKING:           return res.getString(R.string.ActivityNoun_Wandelroute);
            case BICYCLING:         return res.getString(R.string.ActivityNoun_Fietsroute);
            case CYCLING:           return res.getString(R.string.ActivityNoun_Racefietsroute);
            case MTB:               return res.getString(R.string.ActivityNoun_Mountainbikeroute);
            case MOTOR:             return res.getString(R.string.ActivityNoun_Motorroute);
            case CAR:               return res.getString(R.string.ActivityNoun_Autoroute);
            case SKATING:           return res.getString(R.string.ActivityNoun_Schaatsroute);
            case BOAT:              return res.getString(R.string.ActivityNoun_Vaarroute);
            case CANU:              return res.getString(R.string.ActivityNoun_Kanoroute);
            case HORSE:             return res.getString(R.string.ActivityNoun_Ruiterroute);
            case RUNNING:           return res.getString(R.string.ActivityNoun_Renroute);
            case FLYING:            return res.getString(R.string.ActivityNoun_Vliegroute);
            case COMPASS_DIRECTION: return res.getString(R.string.ActivityNoun_KompasRichting);
            case SWIMMING:          return res.getString(R.string.ActivityNoun_zwemroute);
            case OTHER:             return res.getString(R.string.ActivityNoun_Anders);
            case UNKNOWN:           return res.getString(R.string.ActivityNoun_Anders);
            case SKIING:            return res.getString(R.string.ActivityNoun_Skiroute);
            case INLINE_SKATING:    return res.getString(R.string.ActivityNoun_Skateroute);
            default:                return null;
        }
    }

    /**
     * Mirrors getActivityNoun with the perfect-form resources, again sharing one string for OTHER
     * and UNKNOWN, but falling back to an empty string in the default branch.
     */
    public String getActivityPerfect(Resources res){
        switch (this){
            case WALKING:           return res.getString(R.string.ActivityPerfect_Wandelroute);
            case BICYCLING:         return res.getString(R.string.ActivityPerfect_Fietsroute);
            case CYCLING:           return res.getString(R.string.ActivityPerfect_Racefietsroute);
            case MTB:               return res.getString(R.string.ActivityPerfect_Mountainbikeroute);
            case MOTOR:             return res.getString(R.string.ActivityPerfect_Motorroute);
            case CAR:               return res.getString(R.string.ActivityPerfect_Autoroute);
            case SKATING:           return res.getString(R.string.ActivityPerfect_Schaatsroute);
            case BOAT:              return res.getString(R.string.ActivityPerfect_Vaarroute);
            case CANU:              return res.getString(R.string.ActivityPerfect_Kanoroute);
            case HORSE:             return res.getString(R.string.ActivityPerfect_Ruiterroute);
            case RUNNING:           return res.getString(R.string.ActivityPerfect_Renroute);
            case FLYING:            return res.getString(R.string.ActivityPerfect_Vliegroute);
            case COMPASS_DIRECTION: return res.getString(R.string.ActivityPerfect_KompasRichting);
            case SWIMMING:          return res.getString(R.string.ActivityPerfect_zwemroute);
            case OTHER:             return res.getString(R.string.ActivityPerfect_Anders);
            case UNKNOWN:           return res.getString(R.string.ActivityPerfect_Anders);
            case SKIING:            return res.getString(R.string.ActivityPerfect_Skiroute);
            case INLINE_SKATING:    return res.getString(R.string.ActivityPerfect_Skateroute);
            default:                return "";
        }
    }
}
