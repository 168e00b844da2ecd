/*
 * Builds an ordered list of legend rows (section headers, icon items and footers) through
 * protected add methods, and exposes that list by index. addSection appends a header row and sets
 * the icon width, item width and item height that later addItem calls without explicit sizes pick
 * up. It also tracks the largest item width and height across all sections. Official translation
 * strings given to addItem are paired by position with languageCodesForOfficialTranslations.
 */
package nl.teltevex.topogps.mapinfo.legend;

import java.util.ArrayList;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class Legend {

    /**
     * Current section sizes; they hold these starting values, with item width and height at zero,
     * until the first addSection call.
     */
    private int maxIconWidth = 80;
    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * Maxima over the sizes passed to addSection only; sizes passed directly to addItem are not
     * counted here.
     */
    private int maxItemWidth = 0;
    private int maxItemHeight = 0;

    /**
     * Order matters: the code at index i labels the translation at index i of every item's
     * translation array.
     */
    protected FList<LanguageCode> languageCodesForOfficialTranslations = new FList<>();
    private ArrayList<LegendItem> items = new ArrayList<>();

    /**
     * Overloads that take no size read maxIconWidth, itemWidth and itemHeight at call time, so an
     * item gets the sizes of the most recent addSection; the overloads without a height chain
     * through the five-argument form, which adds the current icon and item widths.
     */
    protected void addItem(int iconResourceID, int descriptionResourceID) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, null, new String[] {}, itemHeight);
    }

    protected void addItem(int iconResourceID, int descriptionResourceID, int height) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, null, new String[] {}, height);
    }

    protected void addItem(int iconResourceID, int descriptionResourceID, int iconWidth, int width, int height) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, null, new String[] {}, iconWidth, width, height);
    }

    /**
     * A single translation becomes a one-element array, so it pairs with the first language code;
     * null becomes an empty array, meaning no translations.
     */
    protected void addItem(int iconResourceID, int descriptionResourceID, String officialTranslation) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, null, getOfficialTranslationArray(officialTranslation), maxIconWidth, itemWidth, itemHeight);
    }
    protected void addItem(int iconResourceID, int descriptionResourceID, String formatString, String officialTranslation) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, formatString, getOfficialTranslationArray(officialTranslation), maxIconWidth, itemWidth, itemHeight);
    }
    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, int iconWidth, int width, int height) {
        addItem(iconResourceID, descriptionResourceIDs, null, new String[]{}, iconWidth, width, height);
    }
    protected void addItem(int iconResourceID, int descriptionResourceID, String formatString, String officialTranslation, int iconWidth, int width, int height) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, formatString, getOfficialTranslationArray(officialTranslation), iconWidth, width, height);
    }
    protected void addItem(int iconResourceID, int descriptionResourceID, String officialTranslation, int height) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, null, getOfficialTranslationArray(officialTranslation), maxIconWidth, itemWidth, height);
    }
    protected void addItem(int iconResourceID, int descriptionResourceID,  String officialTranslation, int iconWidth, int width, int height) {
        addItem(iconResourceID, new int[] {descriptionResourceID}, null, getOfficialTranslationArray(officialTranslation), iconWidth, width, height);
    }
    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String officialTranslation) {
        addItem(iconResourceID, descriptionResourceIDs, null, getOfficialTranslationArray(officialTranslation), itemHeight);
    }
    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String officialTranslation, int iconWidth, int width, int height) {
        addItem(iconResourceID, descriptionResourceIDs, null, getOfficialTranslationArray(officialTranslation), iconWidth, width, height);
    }
    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String formatString, String officialTranslation) {
        addItem(iconResourceID, descriptionResourceIDs, formatString, getOfficialTranslationArray(officialTranslation), itemHeight);
    }

    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String formatString, String officialTranslation, int iconWidth, int width, int height) {
        addItem(iconResourceID, descriptionResourceIDs, formatString, getOfficialTranslationArray(officialTranslation), iconWidth, width, height);
    }

    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String formatString, String[] officialTranslations) {
        addItem(iconResourceID, descriptionResourceIDs, formatString, officialTranslations, itemHeight);
    }

    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String formatString, String[] officialTranslations, int height) {
        addItem(iconResourceID, descriptionResourceIDs, formatString, officialTranslations, maxIconWidth, itemWidth, height);
    }

    /**
     * Final overload that all the others reach; it builds the LegendItem and appends it in call
     * order.
     */
    protected void addItem(int iconResourceID, int[] descriptionResourceIDs, String formatString, String[] officialTranslations, int iconWidth, int width, int height) {

        // Copy the resource IDs into a list

        FList<Integer> resourceIDs = new FList<>();
        for (int res : descriptionResourceIDs) {
            resourceIDs.add(res);
        }

        // A Legend item can have some official translations. This must be paired with a LanguageCode
        // item form the list languageCodesForOfficialTranslations

        FMap<LanguageCode,String> translations = new FMap<>();
        // Pairs only up to the shorter length. For example, two translations with one listed
        // language code keep only the first, and one translation with two codes leaves the second
        // code without an entry.
        for (int i = 0; i < Math.min(officialTranslations.length,languageCodesForOfficialTranslations.size()); i++) {
            String t = officialTranslations[i];
            LanguageCode code = languageCodesForOfficialTranslations.get(i);
            translations.put(code, t);
        }

        LegendItem item = new LegendItem(iconResourceID,
                                         resourceIDs,
                                         formatString,
                                         translations,
                                         iconWidth, width,height);
        items.add(item);
    }

    /**
     * The header row goes in before the sizes change; the new sizes apply to every item added
     * after this call until the next section.
     */
    protected void addSection(int titleResourceID, int maxIconWidth, int itemWidth, int itemHeight) {
        LegendItem item = new LegendItem(titleResourceID);
        items.add(item);
        this.maxIconWidth = maxIconWidth;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        // Keeps the running maximum so getMaxItemWidth and getMaxItemHeight cover every section
        // added so far.
        if (itemWidth > maxItemWidth) {
            maxItemWidth = itemWidth;
        }
        if (itemHeight > maxItemHeight) {
            maxItemHeight = itemHeight;
        }
    }

    /**
     * Footer rows carry text resources and URLs that LegendItem turns into links between #
     * markers.
     */
    protected void addSectionFooter(int[] textResourcesIDs, String urls[]) {
        LegendItem item = new LegendItem(LegendItemType.FOOTER, textResourcesIDs, urls);
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getMaxItemWidth() {
        return maxItemWidth;
    }

    public int getMaxItemHeight() {
        return maxItemHeight;
    }

    /**
     * Out-of-range indexes give null instead of throwing; LegendAdapter relies on this, skipping
     * the bind and reporting view type -1.
     */
    public LegendItem getItem(int index) {
        if (index < 0) {
            return null;
        }
        if (index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Wraps one optional translation: null gives an empty array, so no language code gets an
     * entry.
     */
    private String[] getOfficialTranslationArray(String element) {
        if (element != null) {
            return new String[]{element};
        }
        return new String[]{};
    }
}
