/*
 * Builds section-list rows whose content is a map from view ids to texts and, for icon rows, to
 * image descriptions. Static factories pick a row type and pair each value with the view ids of
 * that type's layout; headers and footers get no identifier and cannot be selected. At bind time
 * every text is written into its view, and each icon becomes a drawable: a rounded bitmap, a
 * tinted vector or a plain drawable. On any failure the image view is left empty.
 */
package nl.teltevex.topogps.table.sectionlist;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import fr.rdzl.topo.gps.R;

import java.util.Map;

import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.functional.FMap;

public class TextualSectionListItem<T> extends BaseSectionListItem<T> {

  /**
   * Keys are view ids inside this row type's layout; a value may be null, such as a null subtitle.
   */
  private final FMap<Integer, CharSequence> resourceTextMap;
  /**
   * Null for rows without an icon, which bindToViewHolder checks before binding images.
   */
  private final FMap<Integer, SectionListImageItem> resourceIconMap;

  /**
   * No identifier, so taps could not be reported; selection is turned off as well, so the adapter
   * wires no tap listener.
   */
  public static <T> TextualSectionListItem<T> createHeader(CharSequence title) {
    TextualSectionListItem<T> item = createItem(SectionListItemType.HEADER,null, title, R.id.row_sectionheader_title);
    item.setSelectionAllowed(false);
    return item;
  }

  public static <T> TextualSectionListItem<T> createFooter(CharSequence description) {
    TextualSectionListItem<T> item = createItem(SectionListItemType.FOOTER,null, description, R.id.row_sectionfooter_description);
    item.setSelectionAllowed(false);
    return item;
  }

  public static <T> TextualSectionListItem<T> createTitle(CharSequence title, T identifier) {
    return createItem(SectionListItemType.TITLE, identifier, title, R.id.row_title_title);
  }

  public static <T> TextualSectionListItem<T> createTitleAbout(CharSequence title, T identifier) {
    return createItem(SectionListItemType.TITLE_ABOUT, identifier, title, R.id.row_title_about_title);
  }

  public static <T> TextualSectionListItem<T> createTitleSubTitle(CharSequence title, CharSequence subTitle, T identifier) {
    return createItem(SectionListItemType.TITLE_SUBTITLE, identifier, title, R.id.row_title_subtitle_title,
      subTitle, R.id.row_title_subtitle_subtitle);
  }

  public static <T> TextualSectionListItem<T> createTitleSubTitleAbout(CharSequence title, CharSequence subTitle, T identifier) {
    return createItem(SectionListItemType.TITLE_SUBTITLE_ABOUT, identifier, title, R.id.row_title_subtitle_about_title,
      subTitle, R.id.row_title_subtitle_about_subtitle);
  }

  public static <T> TextualSectionListItem<T> createIconTitle(CharSequence title, T identifier, SectionListImageItem imageItem) {
    return createItemWithIcon(SectionListItemType.ICON_TITLE, identifier, title, R.id.row_icon_title_title, imageItem, R.id.row_icon_title_imageview);
  }

  public static <T> TextualSectionListItem<T> createIconTitleAbout(CharSequence title, T identifier, SectionListImageItem imageItem) {
    return createItemWithIcon(SectionListItemType.ICON_TITLE_ABOUT, identifier, title, R.id.row_icon_title_about_title, imageItem, R.id.row_icon_title_about_imageview);
  }

  public static <T> TextualSectionListItem<T> createIconTitleSubTitleAbout(CharSequence title, CharSequence subTitle, T identifier, SectionListImageItem imageItem) {
    return createItemWithIcon(SectionListItemType.ICON_TITLE_SUBTITLE_ABOUT, identifier, title,  R.id.row_icon_title_subtitle_about_title, subTitle, R.id.row_icon_title_subtitle_about_subtitle, imageItem, R.id.row_icon_title_subtitle_about_imageview);
  }

  /**
   * Example: a null subTitle gives a TITLE_ABOUT row with only the title, a non-null one gives
   * TITLE_SUBTITLE_ABOUT; both carry an about button.
   */
  public static <T> TextualSectionListItem<T> createTitleSubTitleOrTitleAbout(CharSequence title, CharSequence subTitle, T identifier) {
    return subTitle == null ? createTitleAbout(title, identifier) : createTitleSubTitleAbout(title, subTitle, identifier);
  }

  public static <T> TextualSectionListItem<T> createIconTitleSubTitleOrTitleAbout(CharSequence title, CharSequence subTitle, T identifier, SectionListImageItem imageItem) {
    return subTitle == null ? createIconTitleAbout(title, identifier, imageItem) : createIconTitleSubTitleAbout(title, subTitle, identifier, imageItem);
  }

  /**
   * Same layout and title view as createTitle; only the row type, and so the view type, differs.
   */
  public static <T> TextualSectionListItem<T> createTitleMore(CharSequence title, T identifier) {
    return createItem(SectionListItemType.TITLE_MORE, identifier, title, R.id.row_title_title);
  }

  @Override
  public void bindToViewHolder(SectionListViewHolder viewHolder, Resources r) {
    // Set text for all textViews
    for (Map.Entry<Integer, CharSequence> entry : resourceTextMap.entrySet()) {
      // Ids absent from the inflated layout are skipped by setTextView.
      viewHolder.setTextView(entry.getKey(), entry.getValue());
    }
    // Make bitmap images round cornered if possible and configure imageViews
    if (resourceIconMap != null) {
      // Stays 0, so rounded bitmaps are never tinted.
      @ColorInt int color = 0;
      for (Map.Entry<Integer, SectionListImageItem> entry : resourceIconMap.entrySet()) {
        try {
          // Round corners are applied only from Lollipop on; on older systems the image takes the
          // plain path.
          boolean roundCorners = entry.getValue().isRoundCorners() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
          boolean isVector = entry.getValue().isVectorImage();
          if (roundCorners) {
            // decodeResource returns null for resources it cannot decode as a bitmap, such as
            // vector drawables; getWidth on that null then throws, and the catch takes over.
            Bitmap imageBitmap = BitmapFactory.decodeResource(r, entry.getValue().getDrawableResourceID());
            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(r, imageBitmap);
            // Example: a 100-pixel-wide bitmap gets a 20-pixel radius; integer division truncates,
            // so a 12-pixel width gives 2.
            imageDrawable.setCornerRadius(imageBitmap.getWidth() / 5); // 20%
            viewHolder.setImageView(entry.getKey(), imageDrawable, color);
          } else {
            // Vector images are tinted with the description color; other images keep their own
            // colors because 0 clears the tint.
            @ColorInt int placeHolderColor  = isVector ? ResourcesTools.getColor(r, R.color.description) : 0;
            viewHolder.setImageView(entry.getKey(), r.getDrawable(entry.getValue().getDrawableResourceID()), placeHolderColor);
          }
        } catch (Exception ignore) {
          // Any failure, such as a missing resource, leaves the image view empty and untinted
          // instead of aborting the bind.
          viewHolder.setImageView(entry.getKey(), null, 0);
        }
      }
    }
  }

  /**
   * Private, so rows are made only through the factories, which pair each text or image with ids
   * from the row type's own layout.
   */
  private TextualSectionListItem(SectionListItemType rowType, T identifier, FMap<Integer, CharSequence> resourceTextMap, FMap<Integer, SectionListImageItem> resourceIconMap)
  {
    super(rowType, identifier);
    this.resourceTextMap = resourceTextMap;
    this.resourceIconMap = resourceIconMap;
  }

  /**
   * Single-text row; the icon map stays null.
   */
  private static <T> TextualSectionListItem<T> createItem(SectionListItemType rowType, T identifier, CharSequence title, final int title_id) {
    FMap<Integer, CharSequence> textMap = new FMap<>();
    textMap.put(title_id, title);
    return new TextualSectionListItem<>(rowType, identifier, textMap, null);
  }

  private static <T> TextualSectionListItem<T> createItem(SectionListItemType rowType, T identifier, CharSequence title, final int title_id, CharSequence subTitle, final int subtitle_id) {
    FMap<Integer, CharSequence> textMap = new FMap<>();
    textMap.put(title_id, title);
    textMap.put(subtitle_id, subTitle);
    return new TextualSectionListItem<>(rowType, identifier, textMap, null);
  }

  /**
   * The image map holds exactly one entry, so bindToViewHolder binds one icon.
   */
  private static <T> TextualSectionListItem<T> createItemWithIcon(SectionListItemType rowType, T identifier, CharSequence title, final int title_id, SectionListImageItem imageItem, final int image_id) {
    FMap<Integer, CharSequence> textMap = new FMap<>();
    textMap.put(title_id, title);
    FMap<Integer, SectionListImageItem> imageMap = new FMap<>();
    imageMap.put(image_id, imageItem);
    return new TextualSectionListItem<>(rowType, identifier, textMap, imageMap);
  }

  private static <T> TextualSectionListItem<T> createItemWithIcon(SectionListItemType rowType, T identifier, CharSequence title, final int title_id, CharSequence subTitle, final int subtitle_id, SectionListImageItem imageItem, final int image_id) {
    FMap<Integer, CharSequence> textMap = new FMap<>();
    textMap.put(title_id, title);
    textMap.put(subtitle_id, subTitle);
    FMap<Integer, SectionListImageItem> imageMap = new FMap<>();
    imageMap.put(image_id, imageItem);
    return new TextualSectionListItem<>(rowType, identifier, textMap, imageMap);
  }
}
