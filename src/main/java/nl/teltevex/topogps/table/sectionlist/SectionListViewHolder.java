/*
 * Wraps one inflated row and lets items and the adapter fill and wire it without knowing its
 * layout. A holder is made through createWithParent, which inflates the layout of its row type and
 * keeps the type for later accessory lookups. Items set text and images by view id, and each
 * setter reports whether a matching view existed. The adapter attaches tap callbacks that pass the
 * holder's adapter position as read at tap time, not the position at bind time.
 */
package nl.teltevex.topogps.table.sectionlist;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.SelectionOnTouchListener;
import nl.teltevex.topogps.tools.functional.Performer;

public class SectionListViewHolder extends RecyclerView.ViewHolder {

  /**
   * attachToRoot is false because RecyclerView adds the view itself; the parent is still passed so
   * its layout params are resolved.
   */
  private static View inflateView(@NonNull ViewGroup parent, SectionListItemType rowType) {
    return LayoutInflater.from(parent.getContext())
      .inflate(rowType.getLayoutResourceID(), parent, false);
  }

  public static SectionListViewHolder createWithParent(@NonNull ViewGroup parent, SectionListItemType rowType) {
    View view = inflateView(parent, rowType);
    return new SectionListViewHolder(view, rowType);
  }

  private TextView titleView;
  private TextView subTitleView;
  private SectionListItemType rowType;

  private SectionListViewHolder(View itemView, SectionListItemType rowType)
  {
    super(itemView);
    this.rowType = rowType;
  }

  /**
   * Returns false when the id is missing from this layout or is not a TextView, so an item can
   * name ids the layout lacks without failing.
   */
  public boolean setTextView(final int resourceID, CharSequence text) {
    if (itemView==null) return false;
    View view = itemView.findViewById(resourceID);
    if (view==null) return false;
    if (view instanceof TextView) {
      ((TextView)view).setText(text);
      return true;
    } else {
      return false;
    }
  }

  public boolean setImageView(final int resourceID, @Nullable Drawable drawable, @ColorInt int color) {
    if (itemView==null) return false;
    View view = itemView.findViewById(resourceID);
    if (view==null) return false;
    if (view instanceof ImageView) {
      ImageView imageView = (ImageView)view;
      imageView.setImageDrawable(drawable);
      // A color of 0 clears any tint so the drawable keeps its own colors; any other value tints
      // it.
      if (color==0) {
        ImageViewCompat.setImageTintList(imageView, null);
      } else {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
      }
      return true;
    } else {
      return false;
    }
  }

  // selection
  public void setSelected(boolean selected) {
    if (itemView==null) return;
    // 0 is a transparent background, which removes the highlight left on a recycled row.
    @ColorInt int backgroundColor = selected ? ResourcesTools.getColor(itemView.getResources(), R.color.table_row_selected) : 0;
    itemView.setBackgroundColor(backgroundColor);
  }

  public SectionListItemType getRowType() {
    return rowType;
  }

  // listen for touches on row with given position in sectionlist
  public void setSelectionListener(Performer<Integer> selectAction) {
    if (itemView==null) return;

    // A null action removes both the click handler and the touch highlight.
    if (selectAction==null) {
      itemView.setOnClickListener(null);
      itemView.setOnTouchListener(null);
    } else {
      itemView.setOnClickListener(v -> {
        // Read at tap time so the callback stays correct after rows move; it is NO_POSITION (-1)
        // once the holder is detached from its adapter.
        int position = getAdapterPosition();
        if (selectAction != null) {
          selectAction.perform(position);
        }
      });
      @ColorInt int selectedBackgroundColor = ResourcesTools.getColor(itemView.getResources(), R.color.table_row_selected);
      // The touch highlight uses the same color as a selected row.
      itemView.setOnTouchListener(new SelectionOnTouchListener(selectedBackgroundColor));
    }
  }

  // listen for touches on accessory button with given position in sectionlist
  public void setAccessoryListener(Performer<Integer> accessoryAction) {
    if (itemView==null) return;

    int accessoryResourceID = rowType.getAccessoryViewResourceID();
    // Row types without an accessory button have nothing to wire.
    if (accessoryResourceID==-1) return;

    View accessoryView = itemView.findViewById(accessoryResourceID);
    // A layout lacking the accessory id is skipped without error.
    if (accessoryView==null) return;

    if (accessoryAction==null) {
      accessoryView.setOnClickListener(null);
      accessoryView.setOnTouchListener(null);
    } else {
      @ColorInt int selectedColor = ResourcesTools.getColor(accessoryView.getResources(), R.color.select_about);
      accessoryView.setOnTouchListener(new SelectionOnTouchListener(selectedColor));
      accessoryView.setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (accessoryAction != null) {
          accessoryAction.perform(position);
        }
      });
    }
  }
}
