/*
 * Declares the storage contract for a cache of items organised in folders: opening and closing, a
 * current folder that loads and lookups work relative to, folder-tree queries, and loading,
 * saving, removing and moving items identified by integer LIDs. Loads return ArrayList or FList
 * collections of FolderItem or LIDs, and mutating calls report success as a boolean.
 */
package nl.teltevex.topogps.database;

import java.util.ArrayList;

import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.functional.FList;

public interface FolderItemCache<T>
{

    void open();
    void close();

    ArrayList<FolderItem> loadFolderItemsFromCurrentFolder(Filter filter, SystemOfMeasurementFormatter distanceFormatter);
    ArrayList<FolderItem> loadFolderItemsFromCurrentFolder();
    ArrayList<FolderItem> getFolderItemsWithFilter(Filter filter, SystemOfMeasurementFormatter distanceFormatter);
    ArrayList<Integer> getLIDsInFolder(int folderLID);
    ArrayList<FolderItem> getAllFolders();
    ArrayList<FolderItem> getAllFoldersWhichAreNotDescendantsOfFoldersWithLIDs(ArrayList<Integer> selectedFolderLIDs);
    FolderItem getCurrentFolderItem();
    ArrayList<FolderItem> getCurrentFolderTree();
    FList<Integer> getDescendantNonFolderLIDs(int folderLID);
    FolderItem setCurrentFolder(int folderLID);
    int getCurrentFolderLID();
    T loadItemWithLID(int lid);
    boolean removeItemWithLID(int lid, boolean removeSubFolder);
    boolean saveItem(T item);
    boolean moveItemToFolder(FolderItem folderItem, int folderLID);
}
