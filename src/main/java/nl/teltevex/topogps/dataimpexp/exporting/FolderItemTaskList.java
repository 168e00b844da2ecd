/*
 * Stores folder tasks in the order they are added and reads them back as a flat sequence. From
 * that sequence it can pull out the items, or find the single top-level folder by tracking nesting
 * depth while it walks the pushes and pops.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import nl.teltevex.topogps.tools.functional.FList;

public class FolderItemTaskList<T> {

    private final FList<FolderItemTask<T>> tasks = new FList<>();

    public FolderItemTaskList() {
    }

    public FList<FolderItemTask<T>> getTasks() { return tasks; }

    public void addTask(FolderItemTask<T> task) { tasks.add(task); }

    /**
     * Push and pop tasks carry a null item, and compactMap is applied to getItem, so only ADD_ITEM
     * entries are expected in the result, in task order.
     */
    public FList<T> getAllItems() {
        return tasks.compactMap(FolderItemTask::getItem);
    }

    /**
     * Examples: push A, item, pop gives "A"; push A, pop, push B returns null at B; an item before
     * any push returns null; an empty list gives null.
     */
    public String getNameOfUniqueMainFolder() {
        // Returns the name of the only top-level folder, or null if there are several or items at top level.
        int level = 0;
        String firstFolderName = null;
        for (FolderItemTask<T> t : tasks) {
            switch (t.getType()) {
                case PUSH_FOLDER:
                    if (level == 0) {
                        if (firstFolderName != null) { return null; }
                        firstFolderName = t.getFolderName();
                    }
                    level++;
                    break;
                case POP_FOLDER:
                    // Assumes pops are balanced with pushes; the depth is not checked for going
                    // below zero.
                    level--;
                    break;
                case ADD_ITEM:
                    if (level == 0) { return null; }
                    break;
            }
        }
        return firstFolderName;
    }

}
