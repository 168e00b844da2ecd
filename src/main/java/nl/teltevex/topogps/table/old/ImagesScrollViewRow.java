/*
 * Shows a waypoint's images as a horizontal strip of thumbnails and opens a slide show when one is
 * tapped. setWaypoint collects the image paths, then update rebuilds the strip. Each path is
 * loaded at a fixed height and wrapped in an ImageView tagged with its index. The strip is padded
 * so the images sit centred when they are narrower than the display. A tap reads the tag and
 * starts SlideShowActivity from the parent activity, passing every path and the tapped index.
 */
package nl.teltevex.topogps.table.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.images.ImageManipulator;
import nl.teltevex.topogps.images.SlideShowActivity;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.waypoint.Waypoint;

public class ImagesScrollViewRow extends BaseTableRow implements View.OnClickListener
{
    /**
     * Side margins per thumbnail, in pixels: first gets 0 left and 1 right, last gets 1 on both
     * sides, others get 1 left and 0 right.
     */
    private static final int IMAGE_POSITION_FIRST   = 1;
    private static final int IMAGE_POSITION_LAST    = 2;
    private static final int IMAGE_POSITION_OTHER   = 3;

    private ArrayList<String> imagePaths;
    private Waypoint waypoint;
    /**
     * Zero or below starts the slide show without expecting a result; a positive value is passed
     * to startActivityForResult.
     */
    private int slideShowActivityRequestID = -1;
    // If a parent activity is set, this row can start the slide show.
    private Activity parentActivity = null;

    private DisplayProperties displayProperties;

    public ImagesScrollViewRow(DisplayProperties theDisplayProperties)
    {
        displayProperties = theDisplayProperties;
        imagePaths = new ArrayList<>();
    }

    public void setParentActivity(Activity parentActivity)
    {
        this.parentActivity = parentActivity;
    }

    public void setSlideShowActivityRequestID(int requestID)
    {
        slideShowActivityRequestID = requestID;
    }

    public int getSlideShowActivityRequestID()
    {
        return slideShowActivityRequestID;
    }

    /**
     * Replaces any previous images. Null paths are skipped, and a null waypoint leaves the row
     * empty. update is then called to rebuild the strip.
     */
    public void setWaypoint(Waypoint waypoint)
    {
        clear();
        this.waypoint=waypoint;
        if(waypoint==null) return;
        final ArrayList<ImageItem> imageItems = waypoint.getImageItems();
        for(ImageItem imageItem: imageItems)
        {
            String path = imageItem.getPath();
            if (path != null) imagePaths.add(path);
        }
        update(v);
    }

    /**
     * Only appends the path; the strip shows it after the next update.
     */
    public void addImageWithPath(String path)
    {
        imagePaths.add(path);
    }

    public void clear()
    {
        imagePaths.clear();
        if(v == null) return;

        View containerView = v.findViewById(R.id.row_images_scrollview_container);
        if(containerView instanceof LinearLayout)
        {
            LinearLayout container = (LinearLayout)containerView;
            container.removeAllViews();
        }
    }

    public int layoutResourceID()
    {
        return R.layout.row_images_scoll_view;
    }

    public void update(View theLayout)
    {
        super.update(theLayout);
        if(theLayout == null) return;

        View containerView = theLayout.findViewById(R.id.row_images_scrollview_container);
        if(containerView instanceof LinearLayout)
        {
            // Add images to the container and compute combined image width.
            int combinedImageWidth = 0;
            LinearLayout container = (LinearLayout)containerView;
            // Views from an earlier update are removed first, so repeated updates don't duplicate
            // thumbnails.
            container.removeAllViews();
            for(int i=0; i<imagePaths.size();i++)
            {
                // Index 0 is first unless it is also last. With a single image the second check
                // wins, so that image gets the last-image margins of 1 left and 1 right.
                int position = IMAGE_POSITION_OTHER;
                if(i==0)
                {
                    position = IMAGE_POSITION_FIRST;
                }
                if(i == imagePaths.size()-1)
                {
                    position = IMAGE_POSITION_LAST;
                }

                String imagePath = imagePaths.get(i);
                combinedImageWidth += addImageToContainer(theLayout.getContext(), imagePath, container, position, i);
            }

            // With a 1080-pixel display and 600 pixels of images, each side gets 240 pixels of
            // padding. When the images are wider than the display, the padding is set to zero.
            int paddingLeftRight = (displayProperties.getDisplayWidth() - combinedImageWidth) / 2;
            if(paddingLeftRight>0)
            {
                container.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
            }
            else
            {
                container.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns the horizontal space the thumbnail takes, width plus side margins. Returns 0 when
     * the bitmap can't be loaded or has zero height; in that case no view is added.
     */
    private int addImageToContainer(Context context, String path, LinearLayout container, int position, int index)
    {
        Bitmap sampledBitmap = ImageManipulator.resizeBitmapAtPathToHeight(path, displayProperties.pointsToPixels(150f));
        if(sampledBitmap == null) return 0;

        if(sampledBitmap.getHeight()==0) return 0;
        int widthFixWidthRatio   = sampledBitmap.getWidth();
        double widthHeightRatio  = (double)sampledBitmap.getWidth()/(double)sampledBitmap.getHeight();
        // Portrait images get a box at least 3:4 wide and are cropped by CENTER_CROP. For example,
        // a 200x300 bitmap has ratio 0.667, which is raised to 0.75, giving width 225. Landscape
        // and square images keep their bitmap width.
        if(sampledBitmap.getHeight() > sampledBitmap.getWidth()) widthFixWidthRatio = (int)Math.round(sampledBitmap.getHeight() * Math.max(widthHeightRatio, 3.0/4.0));

        ImageView imageView = new ImageView(context);
        // onClick hands this index to the slide show, so it must match the path's position in
        // imagePaths.
        imageView.setTag(index);
        imageView.setOnClickListener(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view height is 150 points in pixels, the same value the bitmap was resized to.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(widthFixWidthRatio, displayProperties.pointsToPixels(150f));
        imageLayoutParams.gravity = Gravity.CENTER;
        switch(position)
        {
            case IMAGE_POSITION_FIRST:
                imageLayoutParams.leftMargin = 0;
                imageLayoutParams.rightMargin = 1;
                break;
            case IMAGE_POSITION_LAST:
                imageLayoutParams.leftMargin = 1;
                imageLayoutParams.rightMargin = 1;
                break;
            default :
                imageLayoutParams.leftMargin = 1;
                imageLayoutParams.rightMargin = 0;
        }
        imageLayoutParams.topMargin = 2;
        imageLayoutParams.bottomMargin = 2;
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageBitmap(sampledBitmap);
        container.addView(imageView);

        return imageLayoutParams.width + imageLayoutParams.leftMargin + imageLayoutParams.rightMargin;
    }

    @Override
    public void onClick(View view)
    {
        if(view instanceof ImageView)
        {
            Object tag = view.getTag();
            if(tag instanceof Integer)
            {
                Integer imageIndex = (Integer)tag;
                startSlideShowWithIndex(imageIndex.intValue());
            }
        }
    }

    /**
     * Does nothing without a parent activity.
     */
    public void startSlideShowWithIndex(int index)
    {
        // The row must have a parentActivity that starts a slide show.
        if(parentActivity == null) return;

        // Starts a slide show..
        Intent slideShowIntent = new Intent(parentActivity, SlideShowActivity.class);
        // SlideShowActivity has to read the extras under these same names: "imPaths", "index" and
        // "wp".
        slideShowIntent.putExtra("imPaths", imagePaths);
        slideShowIntent.putExtra("index", index);
        if(waypoint != null)
        {
            slideShowIntent.putExtra("wp", waypoint);
        }

        if(slideShowActivityRequestID > 0)
        {
            parentActivity.startActivityForResult(slideShowIntent, slideShowActivityRequestID);
        }
        else
        {
            parentActivity.startActivity(slideShowIntent);
        }
    }
}
