/*
 * Shows two key/value pairs in one table row and gives both key labels the same fixed width. The
 * constructor stores the four strings through the base row's text setters. setKeyWidth, or a later
 * update with a layout, applies the width to both key views. getSuggestedKeyWidth measures the two
 * stored key strings, so KeyRow.alignKeyRows can count this row when it picks a common key column
 * width.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

public class DoubleKeyValueRow extends BaseTableRow
{
    /**
     * Key text is measured at this size in getSuggestedKeyWidth, after conversion to pixels by the
     * display properties.
     */
    private float fontSizeInScaledPixels = 18f;
    /**
     * Zero leaves the layout's own key width; any other value overrides the width of both key
     * views.
     */
    private int keyWidth = 0;

    private DisplayProperties displayProperties;

    public DoubleKeyValueRow()
    {
    }

    public DoubleKeyValueRow(DisplayProperties theDisplayProperties, String key1, String value1, String key2, String value2, long ID)
    {
        displayProperties   = theDisplayProperties;
        setKey1(key1);
        setValue1(value1);
        setKey2(key2);
        setValue2(value2);
        setID(ID);
    }

    public void setKeyWidth(int keyWidth)
    {
        this.keyWidth = keyWidth;
        updateKeyWidth();
    }

    public int getKeyWidth()
    {
        return keyWidth;
    }

    public void setKey1(String text)
    {
        setText(R.id.row_doublekeyvalue_key1, text);
    }

    public void setValue1(String text)
    {
        setText(R.id.row_doublekeyvalue_value1, text);
    }

    public void setKey2(String text)
    {
        setText(R.id.row_doublekeyvalue_key2, text);
    }

    public void setValue2(String text)
    {
        setText(R.id.row_doublekeyvalue_value2, text);
    }

    @Override
    public int layoutResourceID()
    {
        return R.layout.row_doublekeyvalue;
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
     * Both keys get the same stored width, so this row lines up with other rows aligned to that
     * width.
     */
    protected void updateKeyWidth()
    {
        updateKeyWidth(R.id.row_doublekeyvalue_key1);
        updateKeyWidth(R.id.row_doublekeyvalue_key2);
    }

    /**
     * Does nothing while v is null or keyWidth is zero; any failure finding or resizing the view
     * is swallowed.
     */
    protected void updateKeyWidth(int keyResourceID)
    {
        if(v == null) return;

        try
        {
            if (keyWidth != 0)
            {
                TextView keyTextView = v.findViewById(keyResourceID);
                ViewGroup.LayoutParams keyLayoutParams = keyTextView.getLayoutParams();
                keyLayoutParams.width = keyWidth;
                keyTextView.setLayoutParams(keyLayoutParams);
            }
        }
        catch(Exception e)
        {
        }

    }

    /**
     * Needs displayProperties, so only rows built with the full constructor can be measured.
     * Returns the wider key: keys measuring 80 and 95 pixels give 95.
     */
    public int getSuggestedKeyWidth()
    {
        float fontSizeInPixels          = displayProperties.scaledPointsToPixels(fontSizeInScaledPixels);

        String strKey1                  = getTextStringFromResourceMap(R.id.row_doublekeyvalue_key1);
        int suggestedKeyWidth1          = KeyRow.widthOfTextWidthSize(strKey1, fontSizeInPixels);

        String strKey2                  = getTextStringFromResourceMap(R.id.row_doublekeyvalue_key2);
        int suggestedKeyWidth2          = KeyRow.widthOfTextWidthSize(strKey2, fontSizeInPixels);

        return Math.max(suggestedKeyWidth1, suggestedKeyWidth2);
    }

}
