/*
 * One step of a flat, ordered description of a folder tree: open a named folder, add an item to
 * the current folder, or close the current folder. Steps are created only through the three static
 * factories, and each sets just the fields its type needs, leaving the others null.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public class FolderItemTask<T> {

    private final FolderItemTaskType type;
    private final String folderName;
    private final T item;

    /**
     * Private, so the type always matches its fields: PUSH_FOLDER has a name, ADD_ITEM has an
     * item, and POP_FOLDER has neither.
     */
    private FolderItemTask(FolderItemTaskType type, String folderName, T item) {
        this.type = type;
        this.folderName = folderName;
        this.item = item;
    }

    public FolderItemTaskType getType() {
        return type;
    }

    public T getItem() {
        return item;
    }

    public String getFolderName() {
        return folderName;
    }

    static public <T> FolderItemTask<T> popFolder() {
        return new FolderItemTask<>(FolderItemTaskType.POP_FOLDER, null, null);
    }

    static public <T> FolderItemTask<T> pushFolder(String folderName) {
        return new FolderItemTask<>(FolderItemTaskType.PUSH_FOLDER, folderName, null);
    }

    /**
     * The item is stored as given; a null item would be left out by
     * FolderItemTaskList.getAllItems.
     */
    static public <T> FolderItemTask<T>  item(T item) {
        return new FolderItemTask<>(FolderItemTaskType.ADD_ITEM, null, item);
    }

    @Override
    public String toString() {
        return "FolderItemTask{" +
                "type=" + type +
                ", folderName='" + folderName + '\'' +
                ", item=" + item +
                '}';
    }
}
