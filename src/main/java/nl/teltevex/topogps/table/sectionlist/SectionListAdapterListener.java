package nl.teltevex.topogps.table.sectionlist;

import nl.teltevex.topogps.tools.functional.FList;

/**
 * Callbacks receive identifiers, not positions.
 */
public interface SectionListAdapterListener<T> {
  void didSelectItem(T selectedIdentifier);
  void didPressAccessoryButton(T pressedIdentifier, FList<T> allIdentifiers); // use allIdentifiers to locate pressed item!
}
