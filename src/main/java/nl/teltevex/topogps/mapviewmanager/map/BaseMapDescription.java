package nl.teltevex.topogps.mapviewmanager.map;

import android.content.res.Resources;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

/**
 * Description of a map for display purposes.
 * Contains a title plus additional information, e.g. info, route sites and copyright.
 */

public class BaseMapDescription {

    /**
     * Bundle keys shared by the add methods and the readers of getInfoBundle and
     * getRouteSitesBundle.
     */
    public static final String INFO_KEY_KEY = "infokey";
    public static final String INFO_URL_KEY = "urlkey";
    public static final String INFO_VALUE_KEY = "infovalue";

    public static final String ROUTE_SITES_TITLE_KEY = "rstitle";
    public static final String ROUTE_SITES_URL_KEY = "rsurl";

    public DBPoint labelPositionWGS;
    public DBPoint mapCenterWGS;

    /**
     * These stay 0 unless a subclass assigns them; the title getters pass them straight to
     * Resources.getString.
     */
    protected int titleResourceID = 0;
    protected int shortDescriptionResourceID = 0;
    protected int mapAccessTitleResourceID = 0;

    public boolean allowScreenshot = true;

    private MapID mapID;
    private MapID parentMapID;

    public String copyright = "";
    public String licenseDescription = null;

    /* defaultScreenshot values: */
    /* -a scale */
    public double defaultScreenshotScale = 0.6;
    /* -the position */
    public DBPoint defaultScreenshotPosition = new DBPoint(52.0,6.0);

    /* Filename of the legend. */
    protected String legendFilename = null;
    /* A maximum number of pixels for the screenshots. */
    public int maxScreenshotPixels = -1;

    /**
     * Created empty in the constructor; the getters return these live lists, not copies, so
     * callers see and can change later additions.
     */
    private ArrayList<Bundle> infoBundle;
    private ArrayList<Bundle> routeSitesBundle;

    @SuppressWarnings("unused")
    private ArrayList<Bundle> routePlanInfoBundle;

    protected String shortTitle;

    public BaseMapDescription(MapDescriptionParameters mapParameters) {


        super();
        this.mapID = mapParameters.mapID;
        this.parentMapID = mapParameters.parentMapID;

        infoBundle = new ArrayList<>();
        routeSitesBundle = new ArrayList<>();
        routePlanInfoBundle = new ArrayList<>();
    }

    public final MapID getParentMapID() {
        return this.parentMapID;
    }

    public final MapID getMapID() {
        return mapID;
    }

    /**
     * @return a string with copyright information; the license description is appended
     * when requested and available.
     */
    public String getCopyright(int level, boolean boughtTableIsNotYetLoaded) {
        if (licenseDescription == null) {
            return copyright;
        } else {
                if (boughtTableIsNotYetLoaded) {
                    return copyright + " " + licenseDescription;
                } else {
                    return copyright;
                }
        }
    }

    public ArrayList<Bundle> getInfoBundle()
    {
        return infoBundle;
    }

    protected void addToInfoBundle(int key, String value)
    {
        addToInfoBundle(key, value, null);
    }

    protected void addToInfoBundle(int key, String value, String value2)
    {
        addToBundleArray(infoBundle, key, value, value2);
    }

    private void addToBundleArray(ArrayList<Bundle> bundle, int key, String value, String value2)
    {
        // A null value adds nothing; value2 is stored under INFO_URL_KEY only when non-null and
        // non-empty.
        if (bundle==null) return;
        Bundle b = new Bundle();
        if (value==null)
            return;
        b.putInt(INFO_KEY_KEY, key);
        b.putString(INFO_VALUE_KEY, value);
        if (value2!=null && !value2.isEmpty()){
            b.putString(INFO_URL_KEY, value2);
        }
        bundle.add(b);
    }

    protected void addToRouteSitesBundle(String title, String value)
    {
        Bundle b = new Bundle();
        b.putString(ROUTE_SITES_TITLE_KEY, title);
        b.putString(ROUTE_SITES_URL_KEY, value);
        routeSitesBundle.add(b);
    }

    public ArrayList<Bundle> getRouteSitesBundle()
    {
        return routeSitesBundle;
    }

    public String getTitle(Resources res)
    {
        return res.getString(this.titleResourceID);
    }

    /**
     * A shortTitle set by a subclass takes priority over the resource title.
     */
    public final String getShortTitle(Resources res) {
        if (shortTitle!=null)
            return shortTitle;
        else
            return getTitle(res);
    }

    public String getShortDescription(Resources res)
    {
        return res.getString(shortDescriptionResourceID);
    }

    public final String getMapAccessTitle(Resources res)
    {
        return res.getString(mapAccessTitleResourceID);
    }

    public String getCoverageDescription(Resources res) {
        return null;
    }
    /**
     * @return the filename for the coverage image file.
     */
    public String getCoverageImageFilename() {
        return null;
    }

    public Legend getLegend(int level) {
        return null;
    }

    /**
     * @return the filename for the legend image.
     */
    public String legendFilename(int level) {
        return legendFilename;
    }

    protected String getYear() {
        // Formats the current year with a US locale so the digits are always Western; the device's
        // default time zone decides the year near New Year.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
        yearFormat.setTimeZone(TimeZone.getDefault());
        return yearFormat.format(new Date());
    }

    public String getReadMoreDescription(Resources res) {
        return null;
    }

}
