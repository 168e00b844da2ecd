/*
 * Lists the languages known to the legend code, each stored as a two-letter raw code, and maps a
 * raw string back to its constant with a linear scan. The scan returns null, or a supplied
 * default, when no constant matches. deviceLanguageCode applies that lookup to the default
 * locale's language.
 */
package nl.teltevex.topogps.mapinfo.legend;

import java.util.Locale;

import nl.teltevex.topogps.tools.StringTools;

/**
 * ISO-639
 */


public enum LanguageCode {

    ENGLISH("en"),
    SPANISH("es"),
    FRENCH("fr"),
    GERMAN("de"),
    DUTCH("nl"),
    SWEDISH("sv"),
    NORWEGIAN("nb"),
    DANISH("da"),
    FINISH("fi"),
    JAPANESE("ja");

    private String rawValue;

    LanguageCode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    /**
     * Compares each constant's code using StringTools.equals and returns the first match, or null
     * if none matches.
     */
    public static LanguageCode createWithRawValue(String rawValue) {
        for (LanguageCode itemType : LanguageCode.values()) {
            if (StringTools.equals(rawValue, itemType.getRawValue())) {
                return itemType;
            }
        }
        return null;
    }

    public static LanguageCode createWithRawValue(String rawValue, LanguageCode defaultValue) {
        LanguageCode obj = createWithRawValue(rawValue);
        if (obj != null) {
            return obj;
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns null when the device language is not listed, for example "it"; LegendItem then skips
     * official translations and uses resource strings.
     */
    public static LanguageCode deviceLanguageCode() {
        return createWithRawValue(Locale.getDefault().getLanguage());
    }

}
