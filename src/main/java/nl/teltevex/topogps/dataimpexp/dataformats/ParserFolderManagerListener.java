/*
 * Receives folder pushes with name and description, and the matching pops.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

public interface ParserFolderManagerListener {

    void parserDidPushFolder(String name, String description);
    void parserDidPopFolder();

}
