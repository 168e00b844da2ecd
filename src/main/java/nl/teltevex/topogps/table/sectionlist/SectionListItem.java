/*
 * Contract for one section-list row: its type picks the layout, its identifier is reported on
 * taps, and its selection flags drive highlighting.
 */
package nl.teltevex.topogps.table.sectionlist;

import android.content.res.Resources;

public interface SectionListItem<T> {

  SectionListItemType getRowType();
  T getIdentifier();

  boolean isSelectionAllowed();

  boolean isSelected();
  void setSelected(boolean isSelected);

  void bindToViewHolder(SectionListViewHolder viewHolder, Resources r);

}
