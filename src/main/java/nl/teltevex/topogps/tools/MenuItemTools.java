/*
 * Enables or disables a menu item and tints its icon with the bottom app bar's active or inactive
 * color to match.
 */
package nl.teltevex.topogps.tools;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;

import fr.rdzl.topo.gps.R;

public class MenuItemTools {

    public static void setEnabled(Resources resources, MenuItem menuItem, boolean enabled){
        menuItem.setEnabled(enabled);
        // Drawable.setTint exists from API 21; on older versions only the enabled state changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                if (enabled) {
                    drawable.setTint(ResourcesTools.getColor(resources, R.color.bottomAppBar_active_icon_tint));
                } else {
                    drawable.setTint(ResourcesTools.getColor(resources, R.color.bottomAppBar_inactive_icon_tint));
                }
            }
        }
    }
}
