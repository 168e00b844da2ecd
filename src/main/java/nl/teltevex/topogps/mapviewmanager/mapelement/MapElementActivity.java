/*
 * Activity for map elements whose creation is handled entirely by the table-row activity it
 * extends.
 */
package nl.teltevex.topogps.mapviewmanager.mapelement;

import android.os.Bundle;

import nl.teltevex.topogps.table.old.TableRowActivity;

public class MapElementActivity extends TableRowActivity
{
    /**************************************************************************************/
    /** Lifecycle                                                                        **/
    /**************************************************************************************/

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only delegates, so all setup comes from TableRowActivity.onCreate.
        super.onCreate(savedInstanceState);
    }
}
