/*
 * Creates a titled folder under a given parent and returns its new id.
 */
package nl.teltevex.topogps.database.newfolder;

public interface BaseFolderDatabase {
    int createFolderWithTitle(String title, int parentLID) throws Exception;
}
