package nl.teltevex.topogps.purchase.MapAccess;

import java.io.File;

import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;
import nl.teltevex.topogps.tools.FilesTools;

/**
 * Class that manages the 'bought table' files.
 * <p/>
 * Filename: "bt" + mapID + ".dat" for version 1 and lower,
 * "bt" + mapID + "v" + version + ".dat" for later versions.
 * <p/>
 * The password of a bought table file is a combination of fixed strings, the version and the mapID.
 */

public class TileAccessManager {

    private final File filesBaseDirectory;


    /**
     * @param filesBaseDirectory File where the 'BoughtTable' files are stored.
     **/
    public TileAccessManager(File filesBaseDirectory) {
        this.filesBaseDirectory = filesBaseDirectory;
    }

    /**
     * Constructs the File name for a boughtTable file.
     *
     * @param mapID the mapID the boughtTable needs to be constructed for.
     * @param version the version of the boughtTable.
     * @return a File object for the given mapID and version.
     */
    private File getBoughtTableFile(MapID mapID, int version) {
        if (version <= 1) {
            return new File(filesBaseDirectory.getAbsolutePath() + File.separator + "bt" + mapID.getRawValue() + ".dat");
                    // bt = 'bought table'
        } else {
            return new File(filesBaseDirectory.getAbsolutePath() + File.separator + "bt" + mapID.getRawValue() + "v" + version + ".dat");
                    // bt = 'bought table'
        }
    }

    /**
     * @param mapID the mapID of the map that will load the temp file.
     */
    private File getTempBoughtTableFile(MapID mapID) {
        return new File(filesBaseDirectory.getAbsolutePath() + File.separator + "bttemp" + mapID.getRawValue() + ".dat");
                // bttemp = 'bought table' temporary file
    }

    /**
     * Delete an access table file.
     *
     * @return true if the file still exists after the delete attempt.
     */
    protected boolean removeBoughtTableFile(MapID mapID, int version) {
        File deleteFile = getBoughtTableFile(mapID, version);
        deleteFile.delete();
        return deleteFile.exists();
    }

    /**
     * Constructs the password for the boughtTable file.
     *
     * @param mapID      the mapID to construct the password for.
     * @param version    the version of the boughtTable.
     * @return the password, unique per mapID and version.
     */
    private String getBoughtTablePassword(MapID mapID, int version) {
        return (version <= 1) ? "51enHaFJsd" + mapID.getRawValue() + "5Nsdbq"  // version 1
                              : "51enH" + version + "aFJsd" + mapID.getRawValue() + "gaksNCa"; // version 2 and above.
    }

    /**
     * @return true if there is more than 200kB available on the filesystem storing the boughttable files.
     */
    public boolean hasEnoughDiskSpaceForSavingBoughtTable() {
        return filesBaseDirectory.getUsableSpace() > 200 * 1024;
    }

    public boolean existsBoughtTableFile(MapID mapID, int version) {
        return getBoughtTableFile(mapID, version).exists();
    }

    /**
     * @param mapID the mapID
     * @return a TileAccessTable holding a joined accessTable of all access tables
     */
    public TileAccessTable loadBoughtTable(MapID mapID) {
        TileAccessTable tileAccessTable = new TileAccessTable(mapID);
        int version = tileAccessTable.getMostRecentVersion();
        BoughtTable boughtTable = loadBoughtTable(mapID, version);
        tileAccessTable.getMostRecentAccessTable().joinTable(boughtTable);
        for (Integer oldVersion : tileAccessTable.getOlderVersions()) {
            boughtTable = loadBoughtTable(mapID, oldVersion);
            tileAccessTable.getOlderAccessTables().put(oldVersion, boughtTable);
        }
        return tileAccessTable;
    }

    /**
     * @param mapID     the mapID to load the bought table for.
     * @param version the version to load table for.
     * @return the loaded BoughtTable.
     */
    public BoughtTable loadBoughtTable(MapID mapID, int version) {
        File boughtTableFile = getBoughtTableFile(mapID, version);
        String password = getBoughtTablePassword(mapID, version);
        BoughtTable bTable = new BoughtTable(mapID);
        bTable.importTable(boughtTableFile, password);
        return bTable;
    }


    /**
     * @param boughtTable the table to save. Depending on its MapID and the version it will be saved to the right file.
     * @param version   the version of the table.
     * @return True if save was OK. An existing table is restored from a temporary copy if saving fails.
     */
    public boolean saveBoughtTable(BoughtTable boughtTable, int version) {
        MapID mapID = boughtTable.getMapID();
        
        File boughtTableFile = getBoughtTableFile(mapID, version);
        File tempBoughtTableFile = getTempBoughtTableFile(mapID);
        String password = getBoughtTablePassword(mapID, version);

        if (!boughtTableFile.exists()) {
            // we can safely save the boughtTable (can't violate the existing backup of the boughtTable)
            if (!boughtTable.exportTable(boughtTableFile, password)) {
                boughtTableFile.delete();
                return false;
            } else {
                return true;
            }
        } else {
            // we need to create a temp backup of the boughtTable before we can overwrite it.
            try {

                // first backup original (if applicable)
                if (!FilesTools.copyFile(boughtTableFile, tempBoughtTableFile)) {
                    return false;
                }

                // then create the new backup en overwrite original.
                if (!boughtTable.exportTable(boughtTableFile, password)) {
                    boughtTableFile.delete();
                    // restore the original from the temp copy; nothing more to do if this fails.
                    FilesTools.copyFile(tempBoughtTableFile, boughtTableFile);
                } else {
                    return true;
                }
            } finally {
                if (tempBoughtTableFile.exists()) tempBoughtTableFile.delete();
            }
        }
        return false;
    }

    /**
     * Removes the access table files of the most recent and older tile versions of all tile buy maps.
     */
    public void cleanBoughtTables() {
        for (MapID mapID : MapSets.tileBuyMaps) {
            BaseMap map = MapSelector.getMapWithID(mapID);
            removeBoughtTableFile(mapID, map.mostRecentTileVersion);
            for (int oldTileVersion : map.olderTileVersions) {
                removeBoughtTableFile(mapID, oldTileVersion);
            }
        }
    }



}
