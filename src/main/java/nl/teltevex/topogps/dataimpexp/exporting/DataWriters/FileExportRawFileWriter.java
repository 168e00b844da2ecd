/*
 * Writes each exported file as a real file under a base directory, with one open stream at a time.
 * The constructor makes sure the directory exists and registers it as the FilenameManager root.
 * Every path generated through the name-based createFile overloads therefore lands under it and is
 * remembered, and those remembered paths are what getGeodataFilePaths reports. createFile closes
 * the previous stream before opening the next, the write methods feed the open stream, and close
 * flushes and releases it.
 */
package nl.teltevex.topogps.dataimpexp.exporting.DataWriters;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportError;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportException;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Export writer class to write an exported data set into a file structure
 */
public class FileExportRawFileWriter extends FileExportDataWriter {
    /**
     * Null whenever no file is open: before the first createFile, after close, or after a failed
     * open.
     */
    private OutputStream outputStream = null; // Currently opened file

    private File baseDirectory;

    public FileExportRawFileWriter(File baseDirectory) throws FileExportException {
        super();
        this.baseDirectory = baseDirectory;
        // Construction is aborted by an existing non-directory at the path or by a directory that
        // cannot be created.
        if (baseDirectory.exists()) {
            if (!baseDirectory.isDirectory()) {
                throw new FileExportException(FileExportError.COULD_NOT_CREATE_DIRECTORY, baseDirectory.toString());
            }
        }
        else {
            if (!baseDirectory.mkdirs()) {
                throw new FileExportException(FileExportError.COULD_NOT_CREATE_DIRECTORY, baseDirectory.toString());
            }
        }
        getFilenameManager().setRootBasePath(baseDirectory.toString());
    }

    @Override
    public FList<File> getGeodataFilePaths() {
        final FList<String> filePaths = getFilenameManager().getUsedFilePaths();
        return filePaths.map(File::new);
    }

    @Override
    public void didSetBasePath(String basePath) {
        if (basePath.isEmpty()) {
            return;
        }
        final File basePathDirectory = new File(basePath);
        if (basePathDirectory.exists()) {
            return;
        }
        basePathDirectory.mkdirs();
    }

    @Override
    public boolean canProcessImages() {
        return false;
    }

    @Override
    public FileExportCompressionMethod getCompressionMethod() {
        return FileExportCompressionMethod.NONE;
    }

    @Override
    public boolean createFile(String filePath) throws FileExportException {
        // Only one file is open at a time, so the previous one is flushed and closed first; a
        // failure while closing propagates as a FileExportException.
        close(); // Close currently opened file
        final File file = new File(filePath);
        file.getParentFile().mkdirs();
        // Refuses to overwrite: an existing file makes this return false, which the name-based
        // createFile overloads turn into COULD_NOT_CREATE_FILE.
        if (file.exists()) {
            return false;
        }
        try {
            this.outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            this.close();
            return false;
        }
        return true;
    }

    @Override
    public void write(byte[] bytes, int nBytes) throws IOException {
        // With no open file the bytes are silently dropped rather than raising an error.
        if (outputStream == null) {
            return;
        }
        outputStream.write(bytes, 0, nBytes);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        if (outputStream == null) {
            return;
        }
        outputStream.write(bytes);
    }

    @Override
    public void close() throws FileExportException {
        if (this.outputStream == null) {
            return;
        }
        try {
            this.outputStream.close();
        } catch (IOException e) {
            throw new FileExportException(FileExportError.COULD_NOT_WRITE_FILE, e.getMessage());
        } finally {
            this.outputStream = null;
        }
    }

}
