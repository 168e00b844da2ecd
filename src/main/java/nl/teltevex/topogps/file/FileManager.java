/*
 * Static helpers for deleting, checking, creating and copying files and folders, each named by a
 * path string. Deletions report success as a boolean rather than throwing, and deleting a file
 * also removes its parent and grandparent folders when they are left empty.
 */
package nl.teltevex.topogps.file;

import java.io.File;

import nl.teltevex.topogps.tools.FilesTools;

public class FileManager {
    /**
     * Deletes only an empty directory. It returns false when the path is not a directory, cannot
     * be listed, or still has children.
     */
    public static boolean removeDirectory(String directoryName) {
        boolean result=false;
        File dir = new File(directoryName);
        // check if empty directory
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                result = false;
            }
            else if(children.length == 0) {
                result = dir.delete();

            }
        }
        return result;
    }

    public static boolean removeDirectoryRecursively(String dir) {
        return FileManager.removeDirectoryRecursively(new File(dir));
    }
    /**
     * A path that does not exist counts as success, and a plain file is simply deleted.
     */
    public static boolean removeDirectoryRecursively(File dir) {
        if (!dir.exists()) {
            return true;
        }
        boolean result = true;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return false;
            }
            for (File f: files) {
                // After the first child fails, the remaining children are skipped and the whole
                // call returns false without touching this directory.
                if (result) {
                    result &= removeDirectoryRecursively(f);
                }
            }

        }
        // The directory is deleted only after every child is gone, because File.delete cannot
        // remove a non-empty directory.
        return result && dir.delete();
    }

    public static boolean removeFile(String fileName) {
        File file = new File(fileName);
        boolean isRemoved = file.delete();
        if (isRemoved){
            // For a/b/c.txt, b is removed if now empty, and a is removed only if b was.
            boolean parentRemoved = removeDirectory(file.getParent());
            if (parentRemoved)
                removeDirectory(file.getParentFile().getParent());
        }
        return isRemoved;
    }

    public static boolean existsFile(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * mkdirs returns false when the folder already exists, so false does not always mean failure.
     */
    public static boolean createFolder(String folderName) { //create whole path if needed
        File file = new File(folderName);
        return file.mkdirs();
    }


    public static boolean copyFile(String sourceFileName, String targetFileName){
        File sourceFile=new File(sourceFileName);
        File targetFile=new File(targetFileName);
        return FilesTools.copyFile(sourceFile, targetFile);
    }

}
