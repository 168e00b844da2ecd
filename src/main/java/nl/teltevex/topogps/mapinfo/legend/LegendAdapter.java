/*
 * Displays a Legend in a RecyclerView, one row per legend item, with each item's LegendItemType
 * raw value as its view type. onCreateViewHolder inflates that type's layout, and the holder looks
 * up only the views that type uses. Binding sets plain text for headers, clickable link text for
 * footers, and for normal items a description in the device language plus an icon. Each normal row
 * is sized to an equal share of the display width across spanCount columns, with a minimum height.
 */
package nl.teltevex.topogps.mapinfo.legend;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder>
{
    // View Holder

    public class LegendViewHolder extends RecyclerView.ViewHolder {

        private int viewType;
        public TextView title;
        public ImageView image;
        public LinearLayout imageTitleContainer;

        public LegendViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            // View types arrive as raw values but are compared with ordinal() here; this only
            // works because each LegendItemType's raw value equals its ordinal (0, 1, 2).
            if (viewType == LegendItemType.HEADER.ordinal()) {
                title = itemView.findViewById(R.id.legend_header_title);
            }

            if (viewType == LegendItemType.NORMAL.ordinal()) {
                title = itemView.findViewById(R.id.legend_item_title);
                image = itemView.findViewById(R.id.legend_item_image);
                imageTitleContainer = itemView.findViewById(R.id.legend_image_title_container);
                if (title != null) {
                    // Lets the item title shrink or grow between 10 and 15 sp in steps of 2 (unit
                    // 2 is TypedValue.COMPLEX_UNIT_SP) to fit its box.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, 10, 15, 2, 2);
                }
            }

            if (viewType == LegendItemType.FOOTER.ordinal()) {
                title = itemView.findViewById(R.id.legend_footer_title);
            }

        }

        /**
         * Changes the row's existing layout params, which are present because onCreateViewHolder
         * inflates with the parent.
         */
        public void setItemSize(int width, int height) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Header and footer holders have no container, so the call does nothing for them.
         */
        public void setImageTitleContainerWidth(int width) {
            if (imageTitleContainer == null) {
                return;
            }
            ViewGroup.LayoutParams ls = imageTitleContainer.getLayoutParams();
            ls.width = width;
            imageTitleContainer.setLayoutParams(ls);
        }
    }

    // Variables

    private Resources r;
    private DisplayProperties displayProperties;
    private Legend legend;
    private int spanCount;
    /**
     * Resolved once per adapter; it is null when the device language is not in LanguageCode, and
     * normal items then show their resource strings.
     */
    private final LanguageCode deviceLanguageCode = LanguageCode.deviceLanguageCode();

    // Life cycle

    public LegendAdapter(Legend legend, Resources r,DisplayProperties displayProperties, int spanCount) {
        this.legend = legend;
        this.r = r;
        this.displayProperties = displayProperties;
        this.spanCount = spanCount;
    }

    // Implementation of RecyclerView.Adapter methods

    @Override
    public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // An unknown view type, such as -1 from getItemViewType for a missing item, falls back to
        // the normal item layout.
        LegendItemType type = LegendItemType.createWithRawValue(viewType, LegendItemType.NORMAL);

        View v = LayoutInflater.from(parent.getContext()).inflate(type.getLayoutResourceID(), parent, false);

        return new LegendViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(LegendViewHolder holder, int position) {
        LegendItem item = legend.getItem(position);
        if (item == null) {
            return;
        }

        if (item.getType() == LegendItemType.HEADER) {
            if (holder.title == null) {
                return;
            }
            // Passing null as the language skips official translations, so headers always show
            // their resource string.
            String txt = item.getLocalizedDescription(r, null);
            holder.title.setText(txt);
        }

        if (item.getType() == LegendItemType.FOOTER) {
            if (holder.title == null) {
                return;
            }
            SpannableStringBuilder txt = item.getLocalizedDescriptionSpannable(r);
            holder.title.setText(txt);
            // LinkMovementMethod is needed for the URLSpans in the footer text to respond to taps.
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (item.getType() == LegendItemType.NORMAL) {
            if (holder.title == null) {
                return;
            }
            if (holder.image == null) {
                return;
            }

            String txt = item.getLocalizedDescription(r, deviceLanguageCode);
            holder.title.setText(txt);

            Drawable drawable = r.getDrawable(item.getIconResourceID());
            holder.image.setImageDrawable(drawable);

            // Each cell gets an equal share of the display width: with a width of 1080 px and
            // spanCount 3, each cell is 360 px. The height is the item's height in points, raised
            // to at least 20 scaled points.
            int width = displayProperties.getDisplayWidth() / spanCount;
            int minHeight = Math.round(displayProperties.scaledPointsToPixels(20.0f)); // Minimum height of an item
            int height = displayProperties.pointsToPixels(item.getHeight());
            if (minHeight > height) {
                height = minHeight;
            }
            holder.setItemSize(width, height);

            int itemWidth = displayProperties.pointsToPixels(item.getWidth());
            // The container is the cell width minus 15 points on each side, capped at the item's
            // own width. For example, if 15 points is 45 px, a 360 px cell allows 270 px, and an
            // item width of 540 px is cut to 270.
            holder.setImageTitleContainerWidth(Math.min(width-2*displayProperties.pointsToPixels(15.0f),itemWidth) );

            // The icon width comes from the item's iconWidth, converted from points to pixels.
            int width2 = displayProperties.pointsToPixels(item.getIconWidth());
            if (holder.image != null) {
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.width = width2;
                holder.image.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        return legend.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the legend report -1, which onCreateViewHolder maps to the normal
        // layout.
        LegendItem item = legend.getItem(position);
        if (item == null) {
            return -1;
        }
        return item.getType().getRawValue();
    }

}
