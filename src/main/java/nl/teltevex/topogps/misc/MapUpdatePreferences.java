/*
 * Stores the map update version and the last read time of the dynamic settings in a private
 * preferences file. One editor is created at construction and reused, and each setter writes
 * asynchronously through apply.
 */
package nl.teltevex.topogps.misc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class MapUpdatePreferences {

    private final String PREFERENCES_FILE_NAME = "nl.teltevex.topogps.mapupdatepreferences";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static final String MAP_UPDATE_VERSION_KEY = "mapUpdateVersion3";
    private static final String LAST_DYNAMIC_SETTING_READ_KEY = "lastDynamicSetting";

    public MapUpdatePreferences(Context context){
        preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns 0 if no version has been stored yet.
     */
    public int getMapUpdatesVersion(){ return preferences.getInt(MAP_UPDATE_VERSION_KEY, 0); }
    public void setMapUpdatesVersion(int version){
        editor.putInt(MAP_UPDATE_VERSION_KEY, version);
        saveChanges();
    }
    public long getLastDynamicSettingReadTime(){
        // Milliseconds since the epoch, or 0 if never set.
        return preferences.getLong(LAST_DYNAMIC_SETTING_READ_KEY, 0);
    }
    public void setLastDynamicSettingReadKey(Date lastDynamicSettingReadTime){
        // A null date leaves the stored time as it is.
        if (lastDynamicSettingReadTime == null) return;
        setLastDynamicSettingReadTime(lastDynamicSettingReadTime.getTime());
    }
    public void setLastDynamicSettingReadTime(long lastDynamicSettingReadTimeInMs){
        editor.putLong(LAST_DYNAMIC_SETTING_READ_KEY, lastDynamicSettingReadTimeInMs);
        saveChanges();
    }

    public void saveChanges(){
        editor.apply();
    }

}
