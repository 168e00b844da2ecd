/*
 * Logical columns, each mapped to a real name by getColumnName.
 */
package nl.teltevex.topogps.database.newfolder;

public enum FolderDatabaseColumnType {
    LID,
    FOLDER_LID,
    UNIQUE_ID,
    PARENT_ID,
    TITLE,
    ORDER,
    CREATION_DATE,
    UPDATED_DATE,
    IS_FOLDER
}
