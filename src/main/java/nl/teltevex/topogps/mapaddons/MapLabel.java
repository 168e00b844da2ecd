/*
 * Draws a text label with an outline by stacking five TextViews that all show the same string.
 * Four copies in the background color are shifted by one density-scaled pixel up, down, right and
 * left. The fifth copy, at index 4, is not shifted and uses the foreground color. The constructor
 * builds, adds and positions the copies in that order, and setText applies the offsets again after
 * each text change. The label is its own touch listener: a press tints the center copy, and a
 * release ends in performClick, which reports the stored button type to the listener.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import nl.teltevex.topogps.layouts.AlignableLayout;

public class MapLabel extends AlignableLayout implements View.OnTouchListener
{
    /**
     * Holds the five copies in creation order: index 4 is the foreground copy and indices 0 to 3
     * form the outline, a layout that every color and touch method relies on.
     */
    private final ArrayList<TextView> tvs = new ArrayList<>();
    private int textSizeInPoints = 11;
    private float pixelDensity = 1f;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private int buttonType;
    private TopoButtonListener topoButtonListener;

    public MapLabel(Context context, float pixelDensity, AlignableLayout.AlignableLayoutType type)
    {
        super(context, type);
        this.pixelDensity = pixelDensity;
        setOnTouchListener(this);
        setupTextViews(context);
    }

    private void setupTextViews(Context context)
    {
        generateTextViews(context);

        addTextViews();

        setTextViewLayoutParameters();
    }

    private void generateTextViews(Context context)
    {
        // Converts the point size to pixels, e.g. 11 points at density 2 gives 22, which
        // setupTextView applies as an absolute pixel size.
        int textSize = Math.round((float) textSizeInPoints * this.pixelDensity);

        int color = backgroundColor;

        for (int i = 0 ; i < 5 ; i++)
        {
            TextView tv = new TextView(context);

            if (i == 4)
            {
                color = this.foregroundColor;
            }

            setupTextView(tv, color, textSize);

            int pad = Math.round(this.pixelDensity * (float) 1);

            tv.setPadding(pad, 0, pad, 0);

            tvs.add(tv);
        }
    }

    public void setForegroundColor(int color)
    {
        if (tvs.size() < 5)
        {
            return;
        }

        // set center textView color
        this.foregroundColor = color;

        tvs.get(4).setTextColor(color);
    }


    /**
     * Overrides the View method but does not paint the view background; it recolors the four
     * outline copies and stores the color, and skips both if the five copies are not in place.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        if (tvs.size() < 5)
        {
            return;
        }

        // set outer textView color
        this.backgroundColor = color;

        for (int i = 0 ; i < 4 ; i++)
        {
            tvs.get(i).setTextColor(color);
        }
    }


    private void addTextViews()
    {
        for (TextView tv : tvs)
        {
            addView(tv);
        }
    }

    /**
     * Maps each index to an offset: 0 → (0,+1), 1 → (0,-1), 2 → (+1,0), 3 → (-1,0), 4 → (0,0),
     * each multiplied by the density and rounded, e.g. ±2 px at density 2, and passed as the last
     * two LayoutParams arguments.
     */
    private void setTextViewLayoutParameters()
    {
        int h;
        int v;

        for (int i = 0; i < 5; i++)
        {
            switch (i)
            {
                case 0:
                    h = 0;
                    v = 1;
                    break;

                case 1:
                    h = 0;
                    v = -1;
                    break;

                case 2:
                    h = 1;
                    v = 0;
                    break;

                case 3:
                    h = -1;
                    v = 0;
                    break;

                case 4:
                    h = 0;
                    v = 0;
                    break;

                default:
                    h = 0;
                    v = 0;
                    break;
            }

            AlignableLayout.LayoutParams lp = new AlignableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(h * pixelDensity), Math.round(v * pixelDensity));
            tvs.get(i).setLayoutParams(lp);
        }
    }

    public void setButtonType(int buttonType)
    {
        this.buttonType = buttonType;
    }

    private void setupTextView(TextView tv, @SuppressWarnings("SameParameterValue") int color, int fontSizeAbsolute)
    {
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeAbsolute);
    }

    public void setText(String text)
    {
        for (TextView tv : tvs)
        {
            tv.setText(text);
        }

        // Gives every copy fresh layout parameters after the text changes; setLayoutParams also
        // requests a new layout.
        setTextViewLayoutParameters();
    }


    /**
     * Reached from onTouch on ACTION_UP; returns false when no listener is set, otherwise passes
     * buttonType, which stays 0 until setButtonType is called.
     */
    @Override
    public boolean performClick()
    {
        super.performClick();

        if (topoButtonListener == null)
        {
            return false;
        }
        topoButtonListener.onTopoButtonClicked(buttonType);
        return true;
    }

    public void setTopoButtonListener(TopoButtonListener topoButtonListener)
    {
        this.topoButtonListener = topoButtonListener;
    }



    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (tvs.size() < 5)
        {
            return false;
        }

        // Returning true for ACTION_DOWN is what lets the later UP or CANCEL of the same gesture
        // reach this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            tvs.get(4).setTextColor(Color.GRAY);
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            tvs.get(4).setTextColor(foregroundColor);
            // v is this label, since the constructor registered it as its own listener, so this
            // runs the performClick override above.
            v.performClick();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            tvs.get(4).setTextColor(foregroundColor);
            return true;
        }
        return false;
    }
}
