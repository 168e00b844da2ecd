/*
 * The three kinds of folder task: open a folder, add an item, close the current folder.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public enum FolderItemTaskType {
    PUSH_FOLDER,
    ADD_ITEM,
    POP_FOLDER
}
