/*
 * Names the three kinds of legend rows. Each has an int raw value, which LegendAdapter uses as the
 * RecyclerView view type, and a layout resource to inflate. createWithRawValue scans the constants
 * for a matching raw value and returns null, or a supplied default, when none matches.
 */
package nl.teltevex.topogps.mapinfo.legend;

import fr.rdzl.topo.gps.R;

public enum LegendItemType {
    /**
     * Raw values match declaration ordinals; LegendViewHolder compares view types with ordinal(),
     * so changing either one breaks that check.
     */
    NORMAL(0),
    HEADER(1),
    FOOTER(2);             // Legend item that allows linking

    private int rawValue;

    LegendItemType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static LegendItemType createWithRawValue(int rawValue) {
        for (LegendItemType itemType : LegendItemType.values()) {
            if (itemType.getRawValue() == rawValue) {
                return itemType;
            }
        }
        return null;
    }

    public static LegendItemType createWithRawValue(int rawValue, LegendItemType defaultValue) {
        LegendItemType obj = createWithRawValue(rawValue);
        if (obj != null) {
            return obj;
        } else {
            return defaultValue;
        }
    }

    /**
     * NORMAL falls to the default branch and uses the item layout.
     */
    public int getLayoutResourceID() {
        switch (this) {
            case HEADER:
                return R.layout.legend_header;
            case FOOTER:
                return R.layout.legend_footer;
            default:
                return R.layout.legend_item;
        }
    }
}
