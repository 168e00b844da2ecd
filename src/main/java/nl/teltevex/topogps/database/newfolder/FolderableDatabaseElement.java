/*
 * Read access to a row's folder, order, title, kind and unique id.
 */
package nl.teltevex.topogps.database.newfolder;

public interface FolderableDatabaseElement {
    int     getFolderLID();
    int     getOrder();
    String  getTitle();
    boolean isFolder();
    String  getUniqueID();

}
