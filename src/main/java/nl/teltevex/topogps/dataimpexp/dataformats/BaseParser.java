/*
 * Shared base for import parsers. It turns a file, a string or a stream into a ProgressInputStream
 * for the subclass's parse, and forwards what the subclass finds to optional listeners. Routes and
 * waypoints go to the ParserListener, folder nesting to the folder manager listener, and links to
 * other archive entries to the archive manager listener; a null listener is simply skipped. Every
 * such report except an empty waypoint list sets didFoundData, which the stream entry point
 * clears, so after parsing it tells whether the input yielded anything. The title suggestion,
 * image base path, source path and current archive path are set by the caller before parsing.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.nio.charset.Charset;

import nl.teltevex.topogps.dataimpexp.importing.SuggestedImportProperties;
import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public abstract class BaseParser {

    private ParserListener listener = null;
    private ParserFolderManagerListener folderManagerListener = null;
    private ParserArchiveManagerListener archiveManagerListener = null;
    protected SuggestedImportProperties suggestedImportProperties = null;
    protected File baseImageFilePath = null;
    protected File sourceFilePath = null;
    private String currentPathInArchive = null;
    private boolean didFoundData = false;

    public final void setListener(ParserListener listener) {
        this.listener = listener;
    }

    public final void setArchiveManagerListener(ParserArchiveManagerListener listener) {
        this.archiveManagerListener = listener;
    }

    public final void setFolderManagerListener(ParserFolderManagerListener listener) {
        this.folderManagerListener = listener;
    }

    public final void setSuggestedImportProperties(SuggestedImportProperties suggestedImportProperties) {
        this.suggestedImportProperties = suggestedImportProperties;
    }

    public String getCurrentPathInArchive() {
        return currentPathInArchive;
    }

    public void setCurrentPathInArchive(String currentPathInArchive) {
        this.currentPathInArchive = currentPathInArchive;
    }

    /**
     * Null when no suggested properties were set.
     */
    public final String getSuggestedTitle() {
        return ((suggestedImportProperties == null) ? null : suggestedImportProperties.title);
    }

    public final File getBaseImageFilePath() {
        return baseImageFilePath;
    }

    public final void setBaseImageFilePath(File baseImageFileDirectory) {
        this.baseImageFilePath = baseImageFileDirectory;
    }

    public void setSourceFilePath(File sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public File getSourceFilePath() {
        return sourceFilePath;
    }

    protected final void didUpdateProgress(double fraction) {
        if(listener != null) {
            this.listener.parserDidUpdateProgress(fraction);
        }
    }

    /**
     * The file's byte length is passed as the progress total. The stream is closed in finally even
     * when parsing throws.
     */
    public final void parse(File file) throws Exception {
        FilterInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            parse(is, file.length());
        } finally {
            if (is!=null) {
                is.close();
            }
        }
    }

    public final void parse(String string, Charset charset) throws Exception {
        // The progress total is the encoded byte count, which can exceed the string's character
        // count for non-ASCII text.
        byte[] bytes = string.getBytes(charset);
        FilterInputStream is = null;
        try {
            is = new BufferedInputStream(new ByteArrayInputStream(bytes));
            parse(is, bytes.length);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public void parse(FilterInputStream inputStream, long length) throws Exception {
        // Cleared on each parse so the flag reflects only this input.
        didFoundData = false;
        ProgressInputStream progressInputStream = new ProgressInputStream(inputStream);
        progressInputStream.setLength(length);
        // Progress from the stream reaches the listener through didUpdateProgress, which drops it
        // when no listener is set.
        progressInputStream.setListener(fraction -> didUpdateProgress(fraction));
        parse(progressInputStream);
    }

    protected abstract void parse(ProgressInputStream inputStream) throws Exception;

    public boolean didFoundData() {
        return didFoundData;
    }

    protected final void didReadRoute(Route route) {
        didFoundData = true;
        if (listener !=null) {
            listener.parserDidReadRoute(route);
        }
    }

    protected final void didReadWaypoints(FList<Waypoint> waypoints, String title) {
        // An empty list is neither reported nor counted as found data.
        if (waypoints.size() == 0) {
            return;
        }
        didFoundData = true;
        if (listener !=null) {
            listener.parserDidReadWaypoints(waypoints, title);
        }
    }

    /**
     * Folder pushes and pops count as found data even without a folder listener.
     */
    protected final void processPushFolder(String title, String description) {
        didFoundData = true;
        if (this.folderManagerListener !=null) {
            this.folderManagerListener.parserDidPushFolder(title, description);
        }
    }

    protected final void processPopFolder() {
        didFoundData = true;
        if (this.folderManagerListener !=null) {
            this.folderManagerListener.parserDidPopFolder();
        }
    }

    protected final void processOtherFileFromArchive(String path, boolean relativeToCurrentPositionInArchive, String name) {
        didFoundData = true;
        String fullPathToFileInArchive = path;
        // A relative path is joined to the current archive path with "/", so "doc" and "img/a.png"
        // give "doc/img/a.png". When the flag is false or no current path is set, the path is used
        // as given.
        if (relativeToCurrentPositionInArchive && currentPathInArchive != null) {
            fullPathToFileInArchive = currentPathInArchive + "/" + path;
        }
        if (archiveManagerListener != null) {
            archiveManagerListener.parserDidFoundLinkToOtherFilesInArchive(fullPathToFileInArchive, name);
        }
    }

}
