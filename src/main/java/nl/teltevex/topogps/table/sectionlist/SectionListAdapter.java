/*
 * Feeds a RecyclerView from a list of section-list items and routes row taps back to a listener as
 * item identifiers. Each item's row type becomes its view type, which the view holder factory
 * turns back into a layout. Binding first clears the row's tap listener, then wires selection and
 * the accessory button only where allowed, and finally lets the item fill its views. A tap reports
 * the holder's adapter position, which is mapped back to an identifier; a position whose
 * identifier is null is not reported.
 */
package nl.teltevex.topogps.table.sectionlist;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.teltevex.topogps.tools.functional.FList;

public class SectionListAdapter<T> extends RecyclerView.Adapter<SectionListViewHolder> {


  protected final Resources r;
  private final String packageName;
  private FList<SectionListItem<T>> items;
  private SectionListAdapterListener<T> listener;

  public SectionListAdapter(FList<SectionListItem<T>> items, Resources r, String packageName) {
    this.items = items.shallowCopy();
    this.r = r;
    this.packageName = packageName;
  }

  public SectionListAdapter(Resources r, String packageName) {
    this.items = new FList<>();
    this.r = r;
    this.packageName = packageName;
  }

  public String getPackageName() { return packageName; }

  public void setItems(FList<SectionListItem<T>> items) {
    this.items = items.shallowCopy();
    // Rebinds every row, since no finer change information is given.
    notifyDataSetChanged();
  }

  public void setListener(SectionListAdapterListener<T> listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }

  public final T getIdentifier(int position) {
    // A null item from getSafe yields a null identifier, and the press handlers treat null as "do
    // not report".
    SectionListItem<T> item = items.getSafe(position);
    return (item==null) ? null : item.getIdentifier();        // TODO should this be some kind of exception?
  }

  @NonNull
  @Override
  public SectionListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // viewType is the raw value from getItemViewType; an unknown value, such as the -1 given for a
    // missing item, falls back to the TITLE layout.
    return SectionListViewHolder.createWithParent(parent, SectionListItemType.createWithRawValue(viewType, SectionListItemType.TITLE));
  }

  @Override
  public void onBindViewHolder(@NonNull SectionListViewHolder holder, int position)
  {
    // Holders are recycled, so the tap handling left over from a previous item is cleared first; a
    // row that now disallows selection keeps none.
    holder.setSelectionListener(null);
    SectionListItem<T> item = items.getSafe(position);
    if (item==null) return;

    if (item.isSelectionAllowed()) {
      holder.setSelectionListener(this::didPressItem);
      holder.setSelected(item.isSelected());
    } else {
      // Non-selectable rows always show the unselected background, even if the item's flag is set.
      holder.setSelected(false);
    }
    // Only row types with an accessory view (the four ABOUT types) get the button wired; -1 marks
    // types without one.
    if (holder.getRowType().getAccessoryViewResourceID() != -1) {
      holder.setAccessoryListener(this::didPressAccessoryButton);
    }
    // Item content is bound last, after the shared selection state.
    item.bindToViewHolder(holder, r);
  }

  @Override
  public int getItemViewType(int position)
  {
    SectionListItem<T> item = items.getSafe(position);
    // -1 matches no row type, so onCreateViewHolder maps it to TITLE.
    return item == null ? -1 : item.getRowType().getRawValue();
  }

  private void didPressItem(int position) {
    if (listener==null) return;
    T identifier = getIdentifier(position);
    if (identifier == null) return;
    listener.didSelectItem(identifier);
  }

  private void didPressAccessoryButton(int position) {
    if (listener==null) return;
    T identifier = getIdentifier(position);
    if (identifier==null) return;
    // The full identifier list lets the listener locate the pressed item, for example by its index
    // among all rows.
    listener.didPressAccessoryButton(identifier, items.map(SectionListItem::getIdentifier));
  }
}
