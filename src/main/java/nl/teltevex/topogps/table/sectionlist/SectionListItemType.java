/*
 * Enumerates the row kinds of a section list. Each kind has a raw integer used as the RecyclerView
 * view type, a layout to inflate and, for rows with an about button, the view id of that button.
 */
package nl.teltevex.topogps.table.sectionlist;

import fr.rdzl.topo.gps.R;

public enum SectionListItemType {

  HEADER(0),
  FOOTER(1),
  TITLE(2),
  TITLE_SUBTITLE(3),
  TITLE_ABOUT(4),
  TITLE_SUBTITLE_ABOUT(5),
  TITLE_MORE(6),
  ICON_TITLE(7),
  ICON_TITLE_ABOUT(8),
  ICON_TITLE_SUBTITLE_ABOUT(9);

  /**
   * Raw values are distinct, so createWithRawValue maps each one back to exactly one constant.
   */
  private int rawValue;

  SectionListItemType(int rawValue) {
    this.rawValue = rawValue;
  }

  public int getRawValue() {
    return rawValue;
  }

  /**
   * Linear scan over values(); returns null when no constant has the value, as with -1.
   */
  public static SectionListItemType createWithRawValue(int value) {
    for (SectionListItemType rowType : SectionListItemType.values()) {
      if (rowType.getRawValue()==value) return rowType;
    }
    return null;
  }

  /**
   * Example: createWithRawValue(42, TITLE) gives TITLE, while createWithRawValue(3, TITLE) gives
   * TITLE_SUBTITLE.
   */
  public static SectionListItemType createWithRawValue(int value, SectionListItemType defaultValue) {
    SectionListItemType result = createWithRawValue(value);
    return result==null ? defaultValue : result;
  }

  public int getLayoutResourceID() {
    switch (this) {
      case HEADER:
        return R.layout.row_sectionheader;
      case FOOTER:
        return R.layout.row_sectionfooter;
      case TITLE:
        return R.layout.row_title;
      case TITLE_SUBTITLE:
        return R.layout.row_title_subtitle;
      case TITLE_ABOUT:
        return R.layout.row_title_about;
      case TITLE_SUBTITLE_ABOUT:
        return R.layout.row_title_subtitle_about;
      case TITLE_MORE:
        // TITLE_MORE shares the plain title layout; only its view type differs.
        return R.layout.row_title;
      case ICON_TITLE:
        return R.layout.row_icon_title;
      case ICON_TITLE_ABOUT:
        return R.layout.row_icon_title_about;
      case ICON_TITLE_SUBTITLE_ABOUT:
        return R.layout.row_icon_title_subtitle_about;
      default:
        return 0;
    }
  }

  /**
   * Returns -1 for row types without an accessory button; callers check for -1 before wiring a
   * listener.
   */
  public int getAccessoryViewResourceID() {
    switch (this) {
      case TITLE_ABOUT:
        return R.id.row_title_about_about;
      case TITLE_SUBTITLE_ABOUT:
        return R.id.row_title_subtitle_about_about;
      case ICON_TITLE_ABOUT:
        return R.id.row_icon_title_about_about;
      case ICON_TITLE_SUBTITLE_ABOUT:
        return R.id.row_icon_title_subtitle_about_about;
      default:
        return -1;
    }
  }

}
