/*
 * Holds one entry of a position search result list: a type code, a title, an optional subtitle and
 * an optional waypoint, and carries it across Parcels. Three constructors fill it: from a special
 * type with a localized title, from explicit texts, or from a waypoint. writeToParcel and the
 * Parcel constructor must use the same field order: type, title, subtitle, a flag byte, and then
 * the waypoint only when the flag is 1.
 */
package nl.teltevex.topogps.positionsearch;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.waypoint.Waypoint;

public class PositionSearchResultItem implements Parcelable {

    public static final int POSITION_SEARCH_RESULT_TYPE_WAYPOINT = 0;
    public static final int POSITION_SEARCH_RESULT_TYPE_QUERY = 1;
    public static final int POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION = 2;
    public static final int POSITION_SEARCH_RESULT_TYPE_EVERYWHERE = 3;
    public static final int POSITION_SEARCH_RESULT_TYPE_CURRENT_MAP = 4;
    public static final int POSITION_SEARCH_RESULT_TYPE_ERROR = 5;

    private int type = POSITION_SEARCH_RESULT_TYPE_WAYPOINT;
    private String title = "";
    private String subtitle = null;
    private Waypoint waypoint = null;

    /**
     * Only CURRENT_POSITION, EVERYWHERE and CURRENT_MAP get a localized title. Any other type,
     * such as QUERY or ERROR, ends up with an empty title and a null subtitle.
     */
    public PositionSearchResultItem(int type, Resources resources) {
        this.type = type;
        switch (this.type) {
            case POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION: {
                this.title = resources.getString(R.string.currentPosition_title);
                break;
            }
            case POSITION_SEARCH_RESULT_TYPE_EVERYWHERE: {
                this.title = resources.getString(R.string.general_Everywhere);
                break;
            }
            case POSITION_SEARCH_RESULT_TYPE_CURRENT_MAP: {
                this.title = resources.getString(R.string.general_CurrentPartMap);
                break;
            }
            default: {
                this.title = "";
                break;
            }
        }
    }

    public PositionSearchResultItem(int type, String title, String subtitle) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Stores a new Waypoint built from the argument but reads the title and subtitle from the
     * argument itself. The subtitle is the waypoint's address on a single line.
     */
    public PositionSearchResultItem(Waypoint waypoint) {
        this.waypoint = new Waypoint(waypoint);
        this.type = POSITION_SEARCH_RESULT_TYPE_WAYPOINT;
        this.title = waypoint.getTitle();
        this.subtitle = waypoint.getFormattedAddressOnSingleLine();
    }

    public int getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public Waypoint getWaypoint() {
        return waypoint;
    }
    @Override
    public String toString() {
        return "POSRESITEM type="+type+" title="+title+" subtitle="+subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        // writeValue also records null, and the Parcel constructor reads both strings back with
        // readValue in the same order.
        out.writeValue(title);
        out.writeValue(subtitle);
        // The flag byte tells the reader whether a waypoint follows. The reader treats any value
        // other than 1 as no waypoint.
        if (waypoint != null) {
            out.writeByte((byte)1);
            out.writeParcelable(waypoint,0);
        } else {
            out.writeByte((byte)0);
        }
    }

    public static final Parcelable.Creator<PositionSearchResultItem> CREATOR
            = new Parcelable.Creator<PositionSearchResultItem>() {
        public PositionSearchResultItem createFromParcel(Parcel in) {
            return new PositionSearchResultItem(in);
        }

        public PositionSearchResultItem[] newArray(int size) {
            return new PositionSearchResultItem[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field to one side but not the
     * other shifts every later read.
     */
    public PositionSearchResultItem(Parcel in) {
        type = in.readInt();
        title = (String) in.readValue(String.class.getClassLoader());
        subtitle = (String) in.readValue(String.class.getClassLoader());
        byte unparsedWaypoint = in.readByte();
        if (unparsedWaypoint == 1) {
            waypoint = in.readParcelable(Waypoint.class.getClassLoader());
        } else {
            waypoint = null;
        }
    }
}
