/*
 * Writes an export into a single zip archive. The constructor opens the archive file, each
 * createFile call starts a new entry named by the path FilenameManager generated, and the write
 * methods stream bytes into the current entry. No root path is set here, so entry names stay
 * relative to the archive. close must be called once at the end to finish the archive;
 * archivePath, inherited for reporting and renaming, is set before the stream is opened.
 */
package nl.teltevex.topogps.dataimpexp.exporting.DataWriters;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportError;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportException;

/**
 * Export writer class to write an exported data set into a zip file
 */
public class FileExportZipWriter extends FileExportCompressionWriter {
    /**
     * Opened by the constructor and nulled by close; after that, writes are ignored and createFile
     * returns false.
     */
    private ZipOutputStream zipOutputStream = null; // Zip stream of currently opened file

    public FileExportZipWriter(File archivePath) throws FileExportException {
        super();
        this.archivePath = archivePath;
        if (!createZipFile(archivePath)) {
            throw new FileExportException(FileExportError.COULD_NOT_CREATE_ARCHIVE_FILE, archivePath.toString());
        }
    }

    @Override
    public boolean canProcessImages() {
        return true;
    }

    @Override
    public FileExportCompressionMethod getCompressionMethod() {
        return FileExportCompressionMethod.ZIP;
    }

    @Override
    public boolean createFile(String filePath) {
        return createZipEntry(filePath);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        if (zipOutputStream == null) {
            return;
        }
        zipOutputStream.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int nBytes) throws IOException {
        if (zipOutputStream == null) {
            return;
        }
        zipOutputStream.write(bytes, 0, nBytes);
    }

    @Override
    public void close() throws FileExportException {
        if (this.zipOutputStream == null) {
            return;
        }
        try {
            // Closing finishes the current entry and writes the zip directory, so the archive file
            // is only complete after this succeeds.
            this.zipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The archive is incomplete, so the export fails instead of reporting it as valid.
            throw new FileExportException(FileExportError.COULD_NOT_WRITE_FILE, String.valueOf(this.archivePath));
        } finally {
            this.zipOutputStream = null;
        }
    }

    private boolean createZipFile(File zipFile) throws FileExportException {
        if (zipFile.isDirectory()) {
            return false;
        }
        // An existing file at the path is deleted so the archive starts empty; if it cannot be
        // removed, creation fails.
        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                return false;
            }
        }
        try {
            this.zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        } catch (IOException e) {
            this.close();
            return false;
        }
        return true;
    }

    private boolean createZipEntry(String relativePath) {
        if (zipOutputStream == null) {
            return false;
        }
        ZipEntry zipEntry = new ZipEntry(relativePath);
        try {
            // putNextEntry closes any previous entry, so entries are written one after another; a
            // duplicate entry name throws and yields false.
            zipOutputStream.putNextEntry(zipEntry);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
