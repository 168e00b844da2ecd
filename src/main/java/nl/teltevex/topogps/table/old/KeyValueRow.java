/*
 * Row showing one key and one value, built on KeyRow's key width handling. The setters for
 * colours, selectability, link clicking and gravity only store values. update applies them to the
 * container, key and value views each time a layout is bound, so a change shows after the next
 * update.
 */
package nl.teltevex.topogps.table.old;

import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

@SuppressWarnings("WeakerAccess")
public class KeyValueRow extends KeyRow
{
    private int keyColor;
    private boolean keySelectable       = false;
    private int valueColor;
    private boolean valueSelectable     = false;
    private boolean clickableLinks      = false;
    /**
     * These flags record whether a colour was set, since every int is a valid colour and none can
     * mean "unset". Without them, update would overwrite the layout's colours.
     */
    private boolean didSetKeyColor      = false;
    private boolean didSetValueColor    = false;

    private int containerGravity        = Gravity.CENTER_VERTICAL;

    @SuppressWarnings("unused")
    public KeyValueRow()
    {
        // Passes null display properties, so rows made this way cannot be measured through
        // getSuggestedKeyWidth.
        super(null);
    }

    public KeyValueRow(DisplayProperties theDisplayProperties, CharSequence key, CharSequence value, int keyWidth, long ID)
    {
        super(theDisplayProperties);

        setKey(key);
        setValue(value);
        setID(ID);
        // The key width is set after the texts; 0 keeps the layout's width.
        setKeyWidth(keyWidth);
    }

    public KeyValueRow(DisplayProperties theDisplayProperties, CharSequence key, CharSequence value, long ID)
    {
        this(theDisplayProperties, key, value, 0, ID);
    }

    public void setKeySelectable(boolean keySelectable)
    {
        this.keySelectable = keySelectable;
    }

    public void setValueSelectable(boolean valueSelectable)
    {
        this.valueSelectable = valueSelectable;
    }

    public void setSelectable(boolean selectable)
    {
        setValueSelectable(selectable);
        setKeySelectable(selectable);
    }

    public void setAllowClickableLinks(boolean allowClickableLinks)
    {
        clickableLinks = allowClickableLinks;
    }

    public void setGravity(int gravity)
    {
        containerGravity = gravity;
    }

    public void update(View theLayout)
    {
        super.update(theLayout);
        if(theLayout != null)
        {
            // A missing view or any failure here is swallowed, and the remaining settings are not
            // applied.
            try
            {
                LinearLayout container = theLayout.findViewById(R.id.row_keyvalue_container);
                container.setGravity(containerGravity);

                TextView keyTextView = theLayout.findViewById(R.id.row_keyvalue_key);
                keyTextView.setTextIsSelectable(keySelectable);
                if (didSetKeyColor) keyTextView.setTextColor(keyColor);

                TextView valueTextView = theLayout.findViewById(R.id.row_keyvalue_value);
                valueTextView.setTextIsSelectable(valueSelectable);
                // Lets links in the value text respond to taps.
                if(clickableLinks) valueTextView.setMovementMethod(LinkMovementMethod.getInstance());
                if (didSetValueColor) valueTextView.setTextColor(valueColor);

            }
            catch(Exception e)
            {
            }
        }
    }

    public void setValue(CharSequence text)
    {
        setText(R.id.row_keyvalue_value, text);
    }

    public void setKeyColor(int keyColor)
    {
        this.keyColor = keyColor;
        didSetKeyColor = true;
    }

    public void setValueColor(int valueColor)
    {
        this.valueColor = valueColor;
        didSetValueColor = true;
    }

    @Override
    public int layoutResourceID()
    {
        return R.layout.row_keyvalue;
    }

    @SuppressWarnings("SameReturnValue")
    public int containerResourceID()
    {
        return R.id.row_keyvalue_container;
    }

    @Override
    public int keyResourceID()
    {
        return R.id.row_keyvalue_key;
    }

}
