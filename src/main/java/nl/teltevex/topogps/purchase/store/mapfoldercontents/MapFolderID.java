/*
 * Names the folders of the map selector, each with a fixed integer raw value that can be turned
 * back into the constant, and gives each a localized title.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum MapFolderID {
    BASE(0),
    NZ(1),
    MORE(2),
    AU(3),
    NL(4),
    DK(5),
    USA(6),
    JP(7),
    SK(8),
    ES(9),
    FO(10);

    public int getRawValue() {
        return rawValue;
    }

    private int rawValue;

    MapFolderID(int rawValue){
        this.rawValue = rawValue;
    }

    /**
     * Linear search over the constants; an unknown value such as 11 or -1 yields null.
     */
    public static MapFolderID createWithRawValue(int rawValue){
        for (MapFolderID value : values()){
            if (value.getRawValue() == rawValue){
                return value;
            }
        }
        return null;
    }

    /**
     * Same lookup with a fallback, e.g. createWithRawValue(42, BASE) returns BASE.
     */
    public static MapFolderID createWithRawValue(int rawValue, MapFolderID defaultValue){
        MapFolderID candidate = createWithRawValue(rawValue);
        return candidate != null ? candidate : defaultValue;
    }

    public String getTitle(Resources r){
        switch (this) {
            case BASE:  return r.getString(R.string.mapSelector_title);
            case NZ:    return r.getString(R.string.countryName_NZ);
            // MORE shows the same selector title as BASE.
            case MORE:  return r.getString(R.string.mapSelector_title);
            case AU:    return r.getString(R.string.countryName_AU);
            case NL:    return r.getString(R.string.countryName_NL);
            case DK:    return r.getString(R.string.countryName_DK);
            case USA:   return r.getString(R.string.countryName_USA);
            case JP:    return r.getString(R.string.countryName_JP);
            case SK:    return r.getString(R.string.countryName_SK);
            case ES:    return r.getString(R.string.countryName_ES);
            case FO:    return r.getString(R.string.countryName_FO);
        }
        // Every constant has a case above, so this return is only there because the compiler
        // requires one on all paths.
        return "";
    }
}
