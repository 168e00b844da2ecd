/*
 * Points to one entry inside an archive by path and name, with a folder tree list that starts
 * empty.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import nl.teltevex.topogps.tools.functional.FList;

public class FileInArchiveReference {
    public String path;
    public String name;
    public FList<String> folderTree = new FList<>();
    public FileInArchiveReference(String path, String name){
        this.path = path;
        this.name = name;
    }
}
