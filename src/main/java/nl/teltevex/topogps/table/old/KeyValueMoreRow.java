/*
 * Key/value row that differs from KeyValueRow only in its layout. The shorter constructor passes
 * key width 0, so the layout's own key width is kept.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

public class KeyValueMoreRow extends KeyValueRow
{
    public KeyValueMoreRow(DisplayProperties theDisplayProperties, String key, String value, long ID)
    {
        super(theDisplayProperties, key, value, 0, ID);
    }

    public KeyValueMoreRow(DisplayProperties theDisplayProperties, String key, String value, int keyWidth, long ID)
    {
        super(theDisplayProperties, key, value, keyWidth, ID);
    }

    public int layoutResourceID()
    {
        return R.layout.row_keyvalue_more;
    }
}
