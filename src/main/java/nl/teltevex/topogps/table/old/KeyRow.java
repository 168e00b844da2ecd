/*
 * Base for rows with a key label whose width can be fixed, so that keys in a column line up;
 * subclasses name the key view through keyResourceID. alignKeyRows measures each key in a range of
 * rows with a Paint at a fixed font size and takes the widest. It adds filler and gives that width
 * to each KeyRow in the range. setKeyWidth stores the width and applies it at once if possible,
 * and update reapplies it whenever a layout is bound.
 */
package nl.teltevex.topogps.table.old;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nl.teltevex.topogps.misc.DisplayProperties;

public abstract class KeyRow extends BaseTableRow
{
    protected DisplayProperties displayProperties;
    private float fontSizeInScaledPixels = 18f;
    /**
     * Zero leaves the layout's own key width; any other value overrides it.
     */
    private int keyWidth = 0;

    public KeyRow(DisplayProperties theDisplayProperties)
    {
        displayProperties = theDisplayProperties;
    }

    public abstract int keyResourceID();

    public void setKeyWidth(int keyWidth)
    {
        this.keyWidth = keyWidth;
        updateKeyWidth();
    }

    public int getKeyWidth()
    {
        return keyWidth;
    }

    public void setKey(CharSequence text)
    {
        setText(keyResourceID(), text);
    }

    public CharSequence getKey()
    {
        return getText(keyResourceID());
    }

    public String getKeyString()
    {
        return getTextString(keyResourceID());
    }

    @Override
    public void update(View theLayout)
    {
        super.update(theLayout);
        if(theLayout != null)
        {
            updateKeyWidth();
        }
    }

    /**
     * Does nothing while v is null or keyWidth is zero; lookup or layout failures are swallowed.
     */
    protected void updateKeyWidth()
    {
        if(v == null) return;


        try
        {
            if (keyWidth != 0)
            {
                TextView keyTextView = v.findViewById(keyResourceID());
                ViewGroup.LayoutParams keyLayoutParams = keyTextView.getLayoutParams();
                keyLayoutParams.width = keyWidth;
                keyTextView.setLayoutParams(keyLayoutParams);
            }
        }
        catch(Exception e)
        {
        }
    }

    public static void alignKeyRows(List<TableRow> rows, float fillerWidth)
    {
        alignKeyRows(rows, fillerWidth, 0, rows.size());
    }

    /**
     * Aligns only the last numberOfRows rows; with 10 rows and 3 it covers indices 7 to 9. A count
     * above the list size gives a negative start, which is clamped to 0.
     */
    public static void alignLastKeyRows(List<TableRow> rows, float fillerWidth, int numberOfRows)
    {
        alignKeyRows(rows, fillerWidth, rows.size()-numberOfRows, rows.size());
    }

    /**
     * Indices are clamped to the list, and toIndex is exclusive. DoubleKeyValueRow entries widen
     * the maximum but are not resized here, since only KeyRow instances receive the width.
     */
    public static void alignKeyRows(List<TableRow> rows, float fillerWidth, int fromIndex, int toIndex)
    {
        fromIndex = Math.max(0, fromIndex);
        toIndex   = Math.min(toIndex, rows.size());
        float maxSuggestedKeyWidth = 0;
        for(int i=fromIndex; i< toIndex; i++)
        {
            TableRow theRow = rows.get(i);
            if(theRow instanceof KeyRow)
            {
                KeyRow keyRow = (KeyRow)theRow;
                int suggestedKeyWidth = keyRow.getSuggestedKeyWidth();
                if(suggestedKeyWidth>maxSuggestedKeyWidth)
                {
                    maxSuggestedKeyWidth = suggestedKeyWidth;
                }
            }
            if(theRow instanceof DoubleKeyValueRow)
            {
                DoubleKeyValueRow doubleKeyValueRow = (DoubleKeyValueRow)theRow;
                int suggestedKeyWidth = doubleKeyValueRow.getSuggestedKeyWidth();
                if(suggestedKeyWidth>maxSuggestedKeyWidth)
                {
                    maxSuggestedKeyWidth = suggestedKeyWidth;
                }
            }
        }
        // The filler is added once, after the maximum is found, and the sum is rounded up. A
        // widest key of 120 and a filler of 16.5 give 137 for every KeyRow.
        maxSuggestedKeyWidth+=fillerWidth;
        for(int i=fromIndex; i< toIndex; i++)
        {
            TableRow aRow = rows.get(i);
            if (aRow instanceof KeyRow)
            {
                KeyRow aKeyRow = (KeyRow) aRow;
                aKeyRow.setKeyWidth((int) Math.ceil(maxSuggestedKeyWidth));
            }
        }
    }

    /**
     * Measures the key text as stored by the row, not as read from the view.
     */
    public int getSuggestedKeyWidth()
    {
        String keyString = getTextStringFromResourceMap(keyResourceID());
        return getSuggestedWidthOfString(keyString);
    }

    public int getSuggestedWidthOfString(String string)
    {
        float fontSizeInPixels = displayProperties.scaledPointsToPixels(fontSizeInScaledPixels);
        return widthOfTextWidthSize(string, fontSizeInPixels);
    }

    /**
     * getTextBounds gives the tight box of the drawn glyphs in the default typeface, which can be
     * narrower than the space the text advances.
     */
    public static Rect boundsOfTextWithSize(String str, float fontSizeInPixels)
    {
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(fontSizeInPixels);
        Rect keyTextBounds = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), keyTextBounds);
        return keyTextBounds;
    }

    public static int widthOfTextWidthSize(String str, float fontSizeInPixels)
    {
        Rect bounds = boundsOfTextWithSize(str, fontSizeInPixels);
        return bounds.width();
    }

}
