/*
 * Inspects zip archives and unpacks chosen entries into a fixed extraction directory, which the
 * constructor creates if it is missing. readInfo lists every entry once to classify the archive
 * and count its data files; each extraction method then reopens the archive and walks it again.
 * Entries are picked by their lowercased extension, matched against the two lists given through
 * the setters, so those setters need to be called before extracting. Data files are written one at
 * a time, handed to the listener with their index and the expected total, and deleted again as
 * soon as the callback returns, while images stay on disk.
 */
package nl.teltevex.topogps.dataimpexp.importing.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.ThrowablePairPerformer;

/**
 * Import an archive/zip file.
 * Both normal archive files and KMZ files can be imported.
 * Images and different type of geodata files are extracted.
 */
public class ZipFileImporter {

    /**
     * Extension lists are compared with StringTools.getLowercasedExtension of each entry name, so
     * an entry stored here with capitals never matches. Both lists start empty, so nothing is
     * extracted until they are set.
     */
    private final FList<String> dataFileExtensions = new FList<>();
    private final FList<String> imageFileExtensions = new FList<>();

    /**
     * Optional; when null, data files are still written and deleted, but nothing receives them.
     */
    private ZipFileImporterListener listener = null;
    private final File extractionDirectoryFilePath;

    /**
     * Fails early if the path exists as a regular file or cannot be created, so every later
     * extraction can assume the directory is present.
     */
    public ZipFileImporter(File extractionDirectoryFilePath) throws Exception {
        if (extractionDirectoryFilePath.exists()){
            if (!extractionDirectoryFilePath.isDirectory()){
                throw new Exception("Not a directory: "+extractionDirectoryFilePath);
            }
        } else {
            if (!extractionDirectoryFilePath.mkdirs()) {
                throw new Exception("Could not create directory: " + extractionDirectoryFilePath);
            }
        }
        this.extractionDirectoryFilePath = extractionDirectoryFilePath;
    }

    public void setListener(ZipFileImporterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list rather than appending to it; an empty array turns data-file matching
     * off.
     */
    public void setDataFileExtensions(String[] extensions){
        dataFileExtensions.clear();
        for(String extension: extensions) {
            dataFileExtensions.add(extension);
        }
    }

    public void setImageFileExtensions(String[] extensions){
        imageFileExtensions.clear();
        for(String extension: extensions) {
            imageFileExtensions.add(extension);
        }
    }

    /**
     * Reads the archive once just to collect entries. For KMZ only .kml entries are counted,
     * otherwise the configured data extensions; for example, entries doc.kml, layers/b.kml and
     * pic.png give KMZ with a count of 2.
     */
    public ZipFileInfo readInfo(File zipFilePath) throws Exception {

        FList<ZipEntry> zipEntries = readAllEntries(zipFilePath);
        ZipFileArchiveType archiveType = ZipFileArchiveType.NORMAL;
        if (isKMZFile(zipEntries)) {
            archiveType = ZipFileArchiveType.KMZ;
        }
        int nrDataFiles = countDataFiles(zipEntries, archiveType);
        return new ZipFileInfo(archiveType, nrDataFiles);
    }

    private FList<ZipEntry> readAllEntries(File zipFilePath) throws Exception {

        final FList<ZipEntry> zipEntries = new FList<>();
        // Collects entry headers only; the entry bodies are never read here, so getNextEntry skips
        // past them.
        ThrowablePairPerformer<ZipInputStream, ZipEntry> performer = (inputStream, zipEntry) -> zipEntries.add(zipEntry);
        readZipFile(zipFilePath, performer);
        return zipEntries;
    }

    /**
     * Calls the performer once per entry, directories included, while the stream is positioned at
     * that entry's data. The performer must read the body before returning, because the next
     * getNextEntry moves on. The stream is closed even when a performer throws, and the exception
     * still propagates.
     */
    private void readZipFile(File zipFilePath, ThrowablePairPerformer<ZipInputStream, ZipEntry> entryPerformer) throws Exception {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                entryPerformer.perform(zipInputStream, entry);
            }
        } finally {
            StreamTools.closeSafe(zipInputStream);
        }
    }

    /**
     * Compares the full entry path exactly and ignores directory entries. It returns the written
     * file for the first match, or null when no entry has that name.
     */
    public File extractSpecificFile(File zipFilePath, String fileToExtract) throws Exception {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()){
                    if (StringTools.equals(zipEntry.getName(), fileToExtract)){
                        return extractSpecificFile(zipInputStream, zipEntry);
                    }
                }
            }
        } finally {
            StreamTools.closeSafe(zipInputStream);
        }
        return null;
    }

    /**
     * Makes three passes over the archive: one for the info, one for images and one for data
     * files, so the listener's total is known before the first data file is reported.
     */
    public void extractAllImagesAndGeodata(File zipFilePath) throws Exception {
        ZipFileInfo info = readInfo(zipFilePath);
        extractAllImages(zipFilePath);
        extractDataFiles(zipFilePath, info.numberOfAcceptableGeodataFiles);
    }

    public void extractAllImages(File zipFilePath) throws Exception {
        ThrowablePairPerformer<ZipInputStream, ZipEntry> entryPerformer = (inputStream, zipEntry) -> {
            if (!zipEntry.isDirectory()){
                String extension = StringTools.getLowercasedExtension(zipEntry.getName());
                // Do extract image files
                if ((extension != null) && imageFileExtensions.contains(extension)) {
                    extractSpecificFile(inputStream, zipEntry);
                }
            }
        };
        readZipFile(zipFilePath, entryPerformer);
    }

    /**
     * Builds the target from the directory plus the entry name, rejects any path that resolves
     * outside the directory, creates missing parent folders and copies the current entry's bytes.
     * The written file is kept.
     */
    private File extractSpecificFile(ZipInputStream zipInputStream, ZipEntry zipEntry) throws Exception {

        File extractionFilePath = new File(this.extractionDirectoryFilePath.toString()+"/"+
                zipEntry.getName());
        if (!isInsideExtractionDirectory(extractionFilePath)) {
            throw new Exception("Invalid zip entry: " + zipEntry.getName());
        }
        File extractionFileDirectoryPath = extractionFilePath.getParentFile();
        if (extractionFileDirectoryPath != null){
            extractionFileDirectoryPath.mkdirs();
        }
        StreamTools.writeToFile(zipInputStream, extractionFilePath);
        return extractionFilePath;
    }

    private void extractDataFiles(File zipFilePath, int numberOfAcceptableDataFiles) throws Exception {
        // fileIndex counts only matched data entries, starting at 0, in archive order.
        int fileIndex = 0;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()){
                    continue;
                }
                String extension = StringTools.getLowercasedExtension(zipEntry.getName());
                // Do extract Data files
                if ((extension != null) && dataFileExtensions.contains(extension)){
                    extractDataFile(zipInputStream, zipEntry, fileIndex, numberOfAcceptableDataFiles);
                    fileIndex++;
                }
            }
        } finally {
            StreamTools.closeSafe(zipInputStream);
        }
    }

    /**
     * Applies the same path checks as the image case, but the written file exists only during the
     * listener call. The finally block deletes it whether writing or the callback succeeded or
     * threw, so a listener that needs the contents must copy or parse them before returning.
     */
    private void extractDataFile(ZipInputStream zipInputStream, ZipEntry zipEntry, int fileIndex, int numberOfAcceptableDataFiles) throws Exception {

        File extractionFilePath = new File(this.extractionDirectoryFilePath.toString()+"/"+
                zipEntry.getName());
        if (!isInsideExtractionDirectory(extractionFilePath)) {
            throw new Exception("Invalid zip entry: " + zipEntry.getName());
        }
        File extractionFileDirectoryPath = extractionFilePath.getParentFile();
        if (extractionFileDirectoryPath != null){
            extractionFileDirectoryPath.mkdirs();
        }

        try {
            StreamTools.writeToFile(zipInputStream, extractionFilePath);
            if (listener != null) {
                listener.didExtractDataFile(extractionFilePath, zipEntry, fileIndex, numberOfAcceptableDataFiles);
            }
        } finally {
            extractionFilePath.delete();
        }
    }

    // Entry names such as "../x" must not lead outside the extraction directory
    private boolean isInsideExtractionDirectory(File file) throws IOException {
        // The trailing separator keeps a sibling such as extract-old from passing as being inside
        // extract. Canonical paths resolve .. segments first, so a name like a/../../x is caught.
        String directoryPath = this.extractionDirectoryFilePath.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    private int countDataFiles(FList<ZipEntry> zipEntries, FList<String> acceptableExtensions){
        int nrOfAcceptableFiles = 0;
        for(ZipEntry zipEntry: zipEntries){
            if (zipEntry.isDirectory()){
                continue;
            }
            String extension = StringTools.getLowercasedExtension(zipEntry.getName());
            if ((extension != null) && acceptableExtensions.contains(extension)){
                nrOfAcceptableFiles++;
            }
        }
        return nrOfAcceptableFiles;
    }

    /**
     * KMZ archives are counted against a fixed kml-only list, ignoring the configured data
     * extensions.
     */
    private int countDataFiles(FList<ZipEntry> zipEntries, ZipFileArchiveType archiveType){
        switch(archiveType){
            case NORMAL:
                return countDataFiles(zipEntries,dataFileExtensions);
            case KMZ:
                FList<String> kmlExtension = new FList<>();
                kmlExtension.add("kml");
                return countDataFiles(zipEntries,kmlExtension);
            default:
                return 0;
        }
    }

    /**
     * Only an entry named exactly doc.kml at the archive root counts; a nested folder/doc.kml does
     * not.
     */
    private boolean isKMZFile(FList<ZipEntry> zipEntries){
        for(ZipEntry entry: zipEntries){
            if (entry.isDirectory()){
                continue;
            }
            if (StringTools.equals(entry.getName(), "doc.kml")){
                return true;
            }
        }
        return false;
    }

    /**
     * Called once per extracted data file. fileIndex runs from 0, and numberOfAcceptableDataFiles
     * is the count readInfo produced.
     */
    public interface ZipFileImporterListener {
        void didExtractDataFile(File extractionFilePath, ZipEntry zipEntry, int fileIndex, int numberOfAcceptableDataFiles);
    }


}
