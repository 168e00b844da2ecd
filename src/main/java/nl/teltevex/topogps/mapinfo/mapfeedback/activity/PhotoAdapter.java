/*
 * Shows photos in a RecyclerView, each scaled to a fixed width, and lets the user tap photos to
 * mark them selected, up to an optional limit. onCreateViewHolder inflates a holder that carries
 * the item width. onBindViewHolder fills that holder from the PhotoItem at its position and
 * installs a tap handler that toggles the position in the shared selectedPositions set.
 * getSelectedItems later reads the same set to return the chosen items in list order.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.rdzl.topo.gps.R;

import java.util.HashSet;

import nl.teltevex.topogps.tools.functional.FList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Positions in this list are the keys stored in selectedPositions, so its order must stay
     * fixed while any selection exists.
     */
    private final FList<PhotoItem> photoItems;
    /**
     * Null means no limit; otherwise a tap that would select more than this many photos is
     * ignored.
     */
    private final Integer                   maximumNumberOfSelectablePhotos;
    /**
     * Pixel width that every bound photo is scaled to; it is handed to each holder when the holder
     * is created.
     */
    private final int itemWidth;
    /**
     * Adapter positions of the selected photos; because this is a set, selecting the same position
     * twice cannot add a duplicate.
     */
    private final HashSet<Integer>  selectedPositions = new HashSet<>();

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView captionView;
        private final CheckMarkView checkMarkView;
        private final int itemWidth;

        /**
         * Each of the three views is looked up by id in the inflated layout; the null checks in
         * the other methods let a layout that lacks any of them still bind.
         */
        public PhotoViewHolder(View itemView, int viewType, int itemWidth) {

            super(itemView);

            this.itemWidth = itemWidth;
            this.imageView = itemView.findViewById(R.id.photo_item_image);
            this.captionView = itemView.findViewById(R.id.photo_item_caption);
            this.checkMarkView = itemView.findViewById(R.id.photo_item_checkmark);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {

            if (this.imageView == null) {
                return;
            }
            this.imageView.setOnClickListener(onClickListener);
        }

        /**
         * Replaces the inflated layout size so the row matches the scaled photo's aspect ratio.
         */
        private void setItemSize(int itemWidth, int itemHeight) {

            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            this.itemView.setLayoutParams(layoutParams);
        }

        public void setPhotoItem(PhotoItem photoItem, boolean isSelected) {

            if (this.imageView != null) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the whole file on every bind; a missing or undecodable file gives null,
                // which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(photoItem.path, options);
                if (bitmap == null) {

                    // In this branch the item size is left as it was.
                    this.imageView.setImageBitmap(null);
                }
                else {

                    int itemWidth = this.itemWidth;
                    // The height is scaled by the same factor as the width to keep the aspect
                    // ratio; for example, itemWidth 300 with a 1200 x 900 bitmap gives a factor of
                    // 0.25 and a height of 225.
                    float scaleFactor = (float)itemWidth / (float)bitmap.getWidth();

                    int h = bitmap.getHeight();
                    int itemHeight = Math.round((float)h * scaleFactor);

                    setItemSize(itemWidth, itemHeight);
                    this.imageView.setImageBitmap(bitmap);
                }
            }

            if (this.captionView != null) {

                this.captionView.setText(photoItem.caption);
                if (photoItem.caption != null && !photoItem.caption.isEmpty()) {

                    this.captionView.setVisibility(View.VISIBLE);
                }
                else {

                    // INVISIBLE rather than GONE keeps the caption's space reserved when the
                    // caption is null or empty.
                    this.captionView.setVisibility(View.INVISIBLE);
                }
            }

            // Applied on every bind, because a recycled holder may still show the check mark of
            // the photo it showed before.
            setSelected(isSelected);
        }

        public void setSelected(boolean isSelected) {

            if (this.checkMarkView != null) {

                this.checkMarkView.setChecked(isSelected);
            }
        }
    }

    public PhotoAdapter(FList<PhotoItem> photoItems, Integer maximumNumberOfSelectablePhotos, int itemWidth) {

        // The item list is taken through shallowCopy at construction, and getItemCount and all
        // positions refer to that list from then on.
        this.photoItems = photoItems.shallowCopy();
        this.maximumNumberOfSelectablePhotos = maximumNumberOfSelectablePhotos;
        this.itemWidth = itemWidth;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View view = from.inflate(R.layout.photo_item, parent, false);

        return new PhotoViewHolder(view, viewType, this.itemWidth);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        // Returns without binding when getSafe yields no item for this position.
        PhotoItem photoItem = this.photoItems.getSafe(position);
        if (photoItem == null) {
            return;
        }

        holder.setPhotoItem(photoItem, this.isSelected(position));

        final int finalPosition = position;
        // The handler goes on the image view and captures the position and holder from this bind;
        // a holder without an image view gets no handler.
        holder.setOnClickListener(view -> {

            // Tapping a selected photo always deselects it, whatever the limit.
            if (isSelected(finalPosition)) {

                selectedPositions.remove(finalPosition);
                holder.setSelected(false);
            }
            else {

                // With a limit of 3 and three photos already selected, size() is 3, which is not
                // below 3, so the tap is ignored and no check mark appears.
                if (maximumNumberOfSelectablePhotos == null || selectedPositions.size() < maximumNumberOfSelectablePhotos) {
                    selectedPositions.add(finalPosition);
                    holder.setSelected(true);
                }
            }
        });
    }

    /**
     * Every item uses one layout, so a single view type is returned.
     */
    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public int getItemCount() {

        return this.photoItems.size();
    }

    private boolean isSelected(int position) {

        return this.selectedPositions.contains(position);
    }

    /**
     * Walks the positions in ascending order rather than iterating the set, so the result follows
     * list order whatever the HashSet's order; stored positions beyond the list size are skipped.
     */
    public FList<PhotoItem> getSelectedItems() {

        FList<PhotoItem> selectedPhotoItems = new FList<>();
        for (int i = 0; i < this.photoItems.size(); i++) {
            if (this.selectedPositions.contains(i)) {
                selectedPhotoItems.add(this.photoItems.get(i));
            }
        }
        return selectedPhotoItems;
    }
}
