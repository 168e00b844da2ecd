/*
 * Mutable description of a row icon: a drawable resource plus two flags that
 * TextualSectionListItem reads while binding.
 */
package nl.teltevex.topogps.table.sectionlist;

public class SectionListImageItem {
  /**
   * Applied only on Lollipop and later; the image is then decoded as a bitmap with a corner radius
   * of a fifth of its width.
   */
  private boolean roundCorners;
  /**
   * When set and corners are not rounded, the image is tinted with the description color.
   */
  private boolean isVectorImage;
  private int drawableResourceID;

  public SectionListImageItem(int drawableResourceID, boolean isVectorImage, boolean roundCorners) {
    this.drawableResourceID = drawableResourceID;
    this.isVectorImage = isVectorImage;
    this.roundCorners = roundCorners;
  }

  public void setRoundCorners(boolean roundCorners) {
    this.roundCorners = roundCorners;
  }

  public void setVectorImage(boolean vectorImage) {
    isVectorImage = vectorImage;
  }

  public void setDrawableResourceID(int drawableResourceID) {
    this.drawableResourceID = drawableResourceID;
  }

  public boolean isRoundCorners() {
    return roundCorners;
  }

  public boolean isVectorImage() {
    return isVectorImage;
  }

  public int getDrawableResourceID() {
    return drawableResourceID;
  }
}
