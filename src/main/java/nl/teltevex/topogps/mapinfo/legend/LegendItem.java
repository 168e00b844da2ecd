/*
 * Holds one legend row of one of three kinds. A header holds a single title resource. A typed row
 * (used for footers) holds text resources and URLs. A normal row holds an icon, one or more
 * description resources, an optional format string, official translations by language, and icon,
 * item and height sizes. getLocalizedDescription returns an official translation for the given
 * language if there is one, and otherwise joins or formats the resource strings.
 * getLocalizedDescriptionSpannable joins the text resources and turns #-delimited pieces into
 * links.
 */
package nl.teltevex.topogps.mapinfo.legend;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import java.util.Locale;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class LegendItem {

    /**
     * Header and typed rows keep these starting sizes, since only the normal-row constructor sets
     * sizes.
     */
    private int iconResourceID = 0;
    private int iconWidth = 80;
    private int height = 30;
    private int width = 180;
    private String defaultSeparator = ", ";
    private final LegendItemType type;
    private final String format;
    private final FList<Integer> descriptionResourceIDs;
    private final FMap<LanguageCode,String> officialTranslations;
    private final String[] urlStrings;

    /**
     * Header row: only the title resource is stored, with no format, translations or URLs.
     */
    public LegendItem(int headerTitleResourceID) {
        this.type = LegendItemType.HEADER;
        this.format = null;
        this.descriptionResourceIDs = new FList<>();
        descriptionResourceIDs.add(headerTitleResourceID);
        this.officialTranslations = new FMap<>();
        this.urlStrings = new String[]{};
    }

    public LegendItem(LegendItemType type, int[] resourceIDs, String[] urlStrings) {
        this.type = type;
        this.format = null;
        this.descriptionResourceIDs = new FList<>();
        for (int resourceID: resourceIDs) {
           this.descriptionResourceIDs.add(resourceID);
        }
        this.officialTranslations = new FMap<>();
        this.urlStrings = urlStrings;
    }

    public LegendItem(int iconResourceID, FList<Integer> descriptionResourceIDs, String format, FMap<LanguageCode,String> officialTranlsations, int iconWidth, int width, int height) {
        this.type = LegendItemType.NORMAL;
        this.iconResourceID = iconResourceID;
        this.descriptionResourceIDs = descriptionResourceIDs.shallowCopy();
        this.format = format;
        this.width = width;
        this.height = height;
        this.iconWidth = iconWidth;
        this.urlStrings = new String[]{};
        this.officialTranslations = officialTranlsations.shallowCopy();

    }

    /**
     * Builds a new item from another item's getters, including its separator.
     */
    public LegendItem(LegendItem item) {
        this.iconResourceID = item.getIconResourceID();
        this.type = item.getType();
        this.width = item.getWidth();
        this.height = item.getHeight();
        this.iconWidth = item.getIconWidth();
        this.format = item.getFormat();
        this.descriptionResourceIDs = item.getDescriptionResourceIDs();
        this.defaultSeparator = item.getDefaultSeparator();
        this.officialTranslations = item.getOfficialTranlsations();
        this.urlStrings = item.getURLStrings();
    }

    public int getIconResourceID() {
        return iconResourceID;
    }
    public String[] getURLStrings() {
        return urlStrings;
    }

    public String getFormat() {
        return format;
    }

    public FList<Integer> getDescriptionResourceIDs() {
        return descriptionResourceIDs.shallowCopy();
    }
    public FMap<LanguageCode,String> getOfficialTranlsations() {
        return officialTranslations.shallowCopy();
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public LegendItemType getType() {
        return type;
    }


    public String getDefaultSeparator() {
        return defaultSeparator;
    }

    public void setDefaultSeparator(String defaultSeparator) {
        this.defaultSeparator = defaultSeparator;
    }

    // Implementation

    public String getLocalizedDescription(Resources r, LanguageCode deviceLanguageCode) {

        // A translation for the given language takes priority; a null language, as used for
        // headers, always falls through to the resource strings.
        if (deviceLanguageCode != null) {
            String offTranslation = officialTranslations.get(deviceLanguageCode);
            if (offTranslation != null) {
                return offTranslation;
            }
        }

        // Turns each description resource ID into its string through compactMap with
        // Resources.getString.
        FList<String> items =
                descriptionResourceIDs.compactMap(r::getString);

        // Without a format, the strings are collapsed with defaultSeparator. With a format, each
        // string becomes one argument: format "%1$s - %2$s" with "A" and "B" gives "A - B".
        if (format == null) {
            return items.collapse(defaultSeparator);
        } else {
            String[] params = items.toArray(new String[items.size()]);
            return String.format(Locale.getDefault(),format, (Object[]) params);
        }
    }

    /**
     * Paragraphs are separated by a blank line before the text is split at # markers for links.
     */
    public SpannableStringBuilder getLocalizedDescriptionSpannable(Resources r) {
        FList<String> items = descriptionResourceIDs.compactMap(r::getString);
        String itemsCollapsed = items.collapse("\n\n");
        String separator = "#";
        return  getSpannableLinkableString(itemsCollapsed,separator,urlStrings);
    }

    public SpannableStringBuilder getSpannableLinkableString(String text, String separator, String[] urlStrings) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Pieces at odd positions are link texts, and the # markers themselves are dropped. "See
        // #this site# for more" gives piece 1 "this site", which gets urlStrings[0] (1/2 = 0);
        // piece 3 would get urlStrings[1]. Link pieces beyond the URL array stay plain text.
        String[] pieces = text.split(separator);
        for (int i = 0; i < pieces.length; i++) {
           SpannableString str = new SpannableString(pieces[i]);
           if (i%2 == 1) {
               int j = i/2;
               if (j < urlStrings.length) {
                   str.setSpan(new URLSpan(urlStrings[j]), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               }
           }
           builder.append(str);
        }
        return builder;
    }


}
