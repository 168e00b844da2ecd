/*
 * Full description of one requested tile. It joins the grid position (col, row, level) with the
 * file identity (X, Y, mapScale) and carries the derived local file name, local directory and
 * download URL. One constructor starts from a grid position and asks BaseMap for X, Y and scale.
 * Another starts from a stored TileEntity and asks BaseMap for the grid position. Both then ask
 * BaseMap for paths and URL. Tiles cross process boundaries as Parcels, so writeToParcel and the
 * Parcel constructor must keep the same field order. Equality and hashing use only X, Y, mapScale
 * and map identity.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Objects;

import nl.teltevex.topogps.cache.database.TileEntity;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;

/**
 * Map-properties for a particular requested tile.
 * Note that this class does NOT provide specific request-identifiers.
 * Tile is a combination of
 * MapTileInterface (BaseMap, level, col, row)
 *   and
 * FileTileInterface (X, Y, scale)
 *
 */

public final class Tile implements Parcelable, MapTileInterface, FileTileInterface {

    /**
     * Android rebuilds tiles from a Parcel through this creator, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Tile> CREATOR
            = new Parcelable.Creator<Tile>() {
        public Tile createFromParcel(Parcel in) {
            return new Tile(in);
        }

        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

    // Tile-properties (used for simple instances) ------------------------------------------- //

    private final int row, col, level;          // map position (row/col)
    /**
     * X, Y and mapScale are what BaseMap uses to build file names and URLs.
     */
    private final int X, Y;                     // map unique identifiers
    private final int mapScale;

    private final String localFileName;         // Path to read a map locally relative to current tile-directory
    private final String localFileDirectory;    // Path to read a map locally relative to current tile-directory
    private final String url;                   // downloadable URL

    private final MapID mapID;
    /**
     * fileSize is the only mutable field, and it is left out of equals and hashCode, so changing
     * it does not disturb hash-based lookups.
     */
    private int fileSize = 0;

    private final int version;

    // Simple tile
    public Tile(final int col, final int row, final int level,
                Integer version, final BaseMap map){
        // Delegates with asAssetTile false, which is passed on to the server URL lookup.
        this(col, row, level, version, map, false);
    }

    public Tile(final int col, final int row, final int level,
                Integer version, final BaseMap map, final boolean asAssetTile){

        this.row   = row;
        this.col   = col;
        this.level = level;
        // X, Y and scale are derived from the grid position by the map, and all later path and URL
        // calls depend on them.
        this.X     = map.mapX(level, col, row);
        this.Y     = map.mapY(level, col, row);
        this.mapScale  = map.mapScale(level);

        // The version is fixed before the path calls, which read this.version rather than the
        // possibly null Integer parameter.
        this.version = NT.nonNull(version, map.mostRecentTileVersion);

        this.localFileName = map.localTileFileName(mapScale, X, Y, this.version);
        this.localFileDirectory = map.localTileFileDirectory(mapScale, X, Y, this.version);

        String urlLocal = map.serverURL(mapScale, X, Y, this.version, asAssetTile);
        // On SDK level 20 or lower, replaceAll rewrites every occurrence of "https" in the URL to
        // "http".
        if (Build.VERSION.SDK_INT<=20){
            // Older Android versions use http instead of https
            urlLocal = urlLocal.replaceAll("https", "http"); // NULL-POINTER WARNING!
        }
        url = urlLocal;
        mapID = map.getMapID();
    }

    // Advanced tile
    public Tile(final TileEntity entity, final BaseMap map){
        this.X      = entity.X;
        this.Y      = entity.Y;

        this.version = entity.version;

        this.mapScale   = entity.mapScale;

        // calculate tile position
        this.col    = map.tileCol  (mapScale, X, Y);
        this.row    = map.tileRow  (mapScale, X, Y);
        this.level  = map.tileLevel(mapScale);

        // get properties
        this.localFileName        = map.localTileFileName     (mapScale, X, Y, version);
        this.localFileDirectory   = map.localTileFileDirectory(mapScale, X, Y, version);
        // Uses the four-argument serverURL overload, with no asset flag.
        this.url                 = map.serverURL(mapScale, X, Y, version);
        this.mapID                   = map.getMapID();

        // The file size is taken from the stored entity; tiles built by the other constructors
        // start at 0.
        this.fileSize = entity.fileSize;

    }

    // Copy-constructor
    public Tile (Tile tile){
        this.row   = tile.getRow();
        this.col   = tile.getCol();
        this.X     = tile.getX();
        this.Y     = tile.getY();
        this.level = tile.getLevel();
        this.mapScale  = tile.getMapScale();

        this.mapID     = tile.getMapID();

        // A null prefix returns the stored relative name unchanged, so the copy keeps the same
        // relative path.
        this.localFileName = tile.getLocalFileName(null);
        this.localFileDirectory = tile.getLocalFileDirectory(null);
        this.url = tile.getURL();
        this.fileSize = tile.getFileSize();

        this.version = tile.getVersion();
    }

    // Parcelable
    public Tile(Parcel in) {

        // Reads must follow exactly the order of writeToParcel: col, row, level, X, Y, mapScale,
        // map raw value, fileSize, three strings, version.
        col = in.readInt();
        // 1 int = 4 bytes

        row = in.readInt();
        level = in.readInt();
        X = in.readInt();
        Y = in.readInt();
        mapScale = in.readInt();

        // ID MUST not be null!
        MapID id = MapID.createWithInt(in.readInt());
        // Fails with NullPointerException when createWithInt returns null for the raw value read,
        // so no tile is built without a map.
        Objects.requireNonNull(id);
        mapID = id;

        fileSize = in.readInt();

        // FileTile
        // when a string is stored as an object, it is encoded as an object
        localFileName = StringTools.nonNull((String)in.readValue(String.class.getClassLoader()),"");
        localFileDirectory = StringTools.nonNull((String)in.readValue(String.class.getClassLoader()),"");
        url = StringTools.nonNull((String)in.readValue(String.class.getClassLoader()),"");

        // version
        version = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(col);
        dest.writeInt(row);
        dest.writeInt(level);
        dest.writeInt(X);
        dest.writeInt(Y);
        dest.writeInt(mapScale);

        // The map is sent as its raw int and rebuilt with MapID.createWithInt on the reading side.
        dest.writeInt(mapID.getRawValue());

        dest.writeInt(fileSize);

        // The strings are written with writeValue so that the constructor can read them back with
        // readValue.
        dest.writeValue(localFileName); // store string as an object
        dest.writeValue(localFileDirectory); // store string as an object
        dest.writeValue(url); // store string as an object

        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /*
     * REQUESTED METHODS
     */

    // Interface FileTile
    @Override
    public int getX(){
        return X;
    }

    @Override
    public int getY(){
        return Y;
    }

    @Override
    public int getMapScale(){ return mapScale; }

    // Interface MapTile
    @Override
    public int getRow(){
        return row;
    }

    @Override
    public int getCol(){
        return col;
    }

    @Override
    public int getLevel(){ return level; }

    @Override
    public MapID getMapID(){
        return mapID;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getVersion() {
        return version;
    }

    // Other
    public String getLocalFileName(String prefix){
        // avoid concatenation if no prefix
        if(prefix == null)
            return localFileName;
        else
            return prefix + File.separator + localFileName;
    }

    /**
     * The prefix works as in getLocalFileName: null gives the relative directory, and otherwise
     * the prefix is joined to it with File.separator.
     */
    public String getLocalFileDirectory(String prefix){
        // avoid concatenation if no prefix
        if(prefix == null)
            return localFileDirectory;
        else
            return prefix + File.separator + localFileDirectory;
    }

    public String getURL(){
        return url;
    }

    // Object
    @Override
    public boolean equals(Object o){
        // Because Tile is final, instanceof here is the same as an exact-class check.
        if(o == null) return false;                 // no equality
        if(o instanceof Tile){
            Tile tile = (Tile) o;
            // Row, column, level, version, file size, paths and URL are ignored, so tiles with the
            // same X, Y, scale and MapID instance match even when their versions differ.
            return  tile.getX()     == getX()       // identity
                    && tile.getY()     == getY()       // identity
                    && tile.getMapScale() == getMapScale()    // identity
                    && tile.getMapID() == getMapID();
        } else {
            return false;                           // can't compare
        }
    }

    @Override
    public int hashCode(){
        int ret;
        // For example, raw 1, scale 2, X 3, Y 4 gives ((1*50+2)*20+3)*100000+4 = 104300004; it
        // uses the same fields as equals, and overflow only causes collisions.
        ret = getMapID().getRawValue();
        ret = ret * 50 + getMapScale();
        ret = ret * 20 + getX();
        ret = ret * 100000 + getY();
        return ret;
    }

    @Override
    public String toString(){
        // Shows the grid position alongside X and Y, although mapScale is omitted.
        return "(" +
                "X=" + X + ", " +
                "Y=" + Y + ", " +
                "level=" + level + " + " +
                "mapid=" + mapID + " " +
                "col=" + col + " " +
                "row=" + row +
                ")";

    }

}
