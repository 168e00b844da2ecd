package nl.teltevex.topogps.dataimpexp.dataformats;

/**
 * Archive managers should have this interface in order to be able to process links to other files within the archive.
 */
public interface ParserArchiveManagerListener {
    /**
     * linkedFilePath has already been resolved against the current archive path by BaseParser when
     * it was relative.
     */
    void parserDidFoundLinkToOtherFilesInArchive(String linkedFilePath, String name);
}
