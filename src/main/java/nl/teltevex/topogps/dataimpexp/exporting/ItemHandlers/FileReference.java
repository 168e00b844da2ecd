/*
 * Plain mutable holder pairing a path string with a name string, both set at construction.
 */
package nl.teltevex.topogps.dataimpexp.exporting.ItemHandlers;

public class FileReference {
    public String path;
    public String name;

    public FileReference(String path, String name) {
        this.path = path;
        this.name = name;
    }


}
