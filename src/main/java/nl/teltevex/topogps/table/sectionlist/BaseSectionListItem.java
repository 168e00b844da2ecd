/*
 * Shared base for section-list rows. It keeps the row type and identifier fixed at construction,
 * plus mutable selection flags that the adapter reads while binding. Subclasses only supply how
 * their content is bound to a view holder.
 */
package nl.teltevex.topogps.table.sectionlist;

import android.content.res.Resources;

public abstract class BaseSectionListItem<T> implements SectionListItem<T> {


  private final SectionListItemType rowType;
  private final T identifier;
  /**
   * By default every item is selectable and starts unselected; the header and footer factories
   * turn selection off.
   */
  private boolean isSelectionAllowed = true;
  private boolean isSelected = false;

  public BaseSectionListItem(SectionListItemType rowType, T identifier)
  {
    this.rowType   = rowType;
    this.identifier = identifier;
  }

  @Override
  public final SectionListItemType getRowType()  { return rowType;  }

  @Override
  public final T getIdentifier() { return identifier; }

  // selection
  @Override
  public boolean isSelectionAllowed() { return isSelectionAllowed; }
  public void setSelectionAllowed(boolean isSelectionAllowed) { this.isSelectionAllowed=isSelectionAllowed; }

  @Override
  public boolean isSelected() { return isSelected; }

  @Override
  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  @Override
  public abstract void bindToViewHolder(SectionListViewHolder viewHolder, Resources r);

}
