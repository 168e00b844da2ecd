/*
 * Adds archive-file handling to the export writer. Subclasses set archivePath to the single
 * archive they produce, and getGeodataFilePaths reports it as the only geodata file. The two
 * rename methods move that archive by copying it to a new name in the same directory, deleting the
 * old file and pointing archivePath at the copy.
 */
package nl.teltevex.topogps.dataimpexp.exporting.DataWriters;

import java.io.File;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class FileExportCompressionWriter extends FileExportDataWriter {
    protected File archivePath;

    public File getArchivePath() {
        return archivePath;
    }

    @Override
    public FList<File> getGeodataFilePaths() {
        FList<File> paths = new FList<>();
        paths.addIfNotNull(archivePath);
        return paths;
    }

    /**
     * Returns false and leaves archivePath unchanged when there is no archive, when it has no
     * extension, when the target name already exists or when the copy fails. The title is passed
     * through makeValidFileName with the old extension.
     */
    public boolean renameArchiveFile(String title) {
        if (archivePath == null) {
            return false;
        }
        String extension = FilesTools.getExtension(archivePath);
        TL.v(this, "Archive path size: "+archivePath.length());
        if (extension == null) {
            return false;
        }
        // Copy the archive to the new name and remove the old file
        String newFilename = FilenameManager.makeValidFileName(title, extension);
        File newArchivePath = new File(archivePath.getParentFile(), newFilename);
        if (newArchivePath.exists()) {
            return false;
        }
        TL.v(this, "Export file rename copy");
        if (FilesTools.copyFile(archivePath, newArchivePath)) {
            archivePath.delete();
            archivePath = newArchivePath;
            return true;
        } else {
            return false;
        }
    }

    public boolean renameArchiveFileExtension(String fileExtension) {
        if (archivePath == null) {
            return false;
        }
        final String newFilePath = FilesTools.getNameBeforeExtension(archivePath) + "." + fileExtension;
        File newFile = new File(archivePath.getParent(), newFilePath);
        // The target equals the current file, so nothing is copied and the call counts as success.
        if (newFile.getAbsoluteFile().equals(archivePath.getAbsoluteFile())) {
            return true;
        }
        if (FilesTools.copyFile(archivePath, newFile)) {
            archivePath.delete();
            archivePath = newFile;
            return true;
        } else {
            return false;
        }
    }

}
