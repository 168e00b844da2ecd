/*
 * Imports one geodata file (GPX, KML, PLT track or waypoint CSV) or a zip/KMZ archive holding such
 * files and JPEG images, handing each file to a parser chosen by its extension or by trying GPX
 * and then KML. The entry point importFile first tries the file by extension and falls back to
 * reading it as an archive, whose entries come back through a callback into the same per-file
 * path. During parsing, parsers call back into this object to push and pop folder names and to
 * report links to other archive files, which are extracted and imported once that parse ends.
 * Errors collect in one list handed to the overridable didFinishImporting, while the progress
 * counters and folder tree are per-import state kept on the instance.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;

import nl.teltevex.topogps.dataimpexp.dataformats.BaseParser;
import nl.teltevex.topogps.dataimpexp.dataformats.ParserArchiveManagerListener;
import nl.teltevex.topogps.dataimpexp.dataformats.ParserErrorReportingCondition;
import nl.teltevex.topogps.dataimpexp.dataformats.ParserFolderManagerListener;
import nl.teltevex.topogps.dataimpexp.dataformats.ParserListener;
import nl.teltevex.topogps.dataimpexp.dataformats.csv.CSVParserException;
import nl.teltevex.topogps.dataimpexp.dataformats.csv.WaypointCSVParser;
import nl.teltevex.topogps.dataimpexp.dataformats.csv.WaypointCSVParserException;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.GPXParser;
import nl.teltevex.topogps.dataimpexp.dataformats.kml.KMLParser;
import nl.teltevex.topogps.dataimpexp.dataformats.ozi.OziTrackFileParser;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.BaseXMLParser;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.InvalidXMLRootElementException;
import nl.teltevex.topogps.dataimpexp.importing.zip.ZipFileImporter;
import nl.teltevex.topogps.dataimpexp.importing.zip.ZipFileInfo;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Class BaseFileImportTask.
 * Reads geo/image data from various formats.
 */
public class BaseFileImportTask implements ParserArchiveManagerListener, ParserFolderManagerListener {

    /**
     * Handed to every parser this class creates; it stays null unless setParserListener is called
     * before importing.
     */
    private ParserListener parserListener = null;
    /**
     * Progress counters: each per-file import overwrites them, and currentFileNumber also goes up
     * once for each linked archive file that is processed.
     */
    private int totalNumberOfFiles = 1;
    private int currentFileNumber = 0;

    /**
     * Set from the archive info when a zip is read; for a plain file it keeps its last value,
     * initially 1.
     */
    private int totalNumberOfGeoDataFiles = 1;
    private SuggestedImportProperties suggestedImportProperties = null;
    /**
     * Stack of folder names: it starts from the zip entry's directory components, then parsers
     * push and pop onto it.
     */
    private FList<String> folderTree = new FList<>();
    /**
     * Set once any entry of the current archive imports; if it is still false afterwards, an
     * empty-archive error is added.
     */
    private boolean didSuccessfullyImportFileFromZip = false;
    /**
     * Non-null only while importZipFile runs; processFoundReferencesToOtherFilesInArchive reads it
     * to tell whether linked files can be extracted.
     */
    private File currentZipArchiveFile = null;
    /**
     * Paths of linked files already imported from the current archive, so that a file linked
     * twice, or two files that link to each other, is imported only once.
     */
    private FList<String> processedFilesInArchive = new FList<>();
    /**
     * Filled by parserDidFoundLinkToOtherFilesInArchive during one parse and cleared at the start
     * of each parseFile.
     */
    private FList<FileInArchiveReference> referencesToOtherFilesInArchive = new FList<>();

    /**
     * Cleared at the start of every importFile call, so each call reports only its own errors.
     */
    private final FList<FileImportError> importErrors = new FList<>();
    private final File temporaryDirectory;
    private final File zipExtractionDirectory;

    /**
     * Creates a new instance of BaseFileImportTask object.
     */
    public BaseFileImportTask(File temporaryDirectory) throws IOException {

        this.temporaryDirectory = temporaryDirectory;
        // A fresh random directory under the given temporary directory; if it cannot be created,
        // the constructor fails with an IOException.
        zipExtractionDirectory = FilesTools.generateRandomEmptyDirectory(temporaryDirectory);
        if (!FilesTools.checkIfExistsOrCreateDirectory(zipExtractionDirectory)) {
            throw new IOException("Could not create directory: " + zipExtractionDirectory);
        }
    }

    /**
     * Failures are ignored here; File.delete removes only an empty directory, so the temporary
     * directory survives if it still holds anything.
     */
    public void cleanTemporaryDirectory() {
        try {
            FilesTools.deleteRecursively(zipExtractionDirectory);
        } catch (Exception excp) {
            // Ignore
        }
        //noinspection ResultOfMethodCallIgnored
        temporaryDirectory.delete();
    }

    // Main task: reading a file from the disk and using the right file reader
    public void importFile(File file, SuggestedImportProperties suggestedImportProperties) {

        importErrors.clear();
        this.suggestedImportProperties = suggestedImportProperties;

        // Fails only when neither the extension path nor the archive path succeeded, and then adds
        // one generic reading error named after the suggested title, which may be null.
        if (!performImport(file)) {

            String fileName = (this.suggestedImportProperties != null) ? this.suggestedImportProperties.title : null;
            importErrors.add(FileImportError.createReadingError(fileName));
        }

        // Runs on every call, including when the error list is empty.
        didFinishImporting(importErrors);
    }

    private boolean performImport(File file) {
        String suggestedFileTitle = (suggestedImportProperties != null) ? suggestedImportProperties.title : null;

        String fileExtension = FilesTools.getExtension(file);
        // Extension-based import comes first. For example, "trip.gpx" is parsed by the GPX parser,
        // while "trip.zip" returns false here and falls through to the archive path, as does a
        // file with no extension.
        if (fileExtension != null && importFile(file, file.getName(), fileExtension, suggestedFileTitle, 0, 1)) {
            return true;
        }
        // A known-format file whose parse failed is also tried as an archive; if it is not a
        // supported archive, this returns false.
        return importZipFile(file, suggestedFileTitle);
    }

    public void setParserListener(ParserListener parserListener) {
        this.parserListener = parserListener;
    }

    private boolean importZipFile(File file, String zipFileName) {

        // Resets the per-archive state before reading, so nothing carries over from an earlier
        // archive.
        didSuccessfullyImportFileFromZip = false;
        currentZipArchiveFile = file;
        processedFilesInArchive.clear();
        folderTree.clear();

        try {

            if (!file.exists()) {
                return false;
            }

            ZipFileImporter zipFileImporter = new ZipFileImporter(zipExtractionDirectory);
            // Only entries with these extensions are extracted as geodata; the JPEG images are
            // extracted into zipExtractionDirectory, where the parsers look for images.
            zipFileImporter.setDataFileExtensions(new String[]{"gpx", "kml", "plt"});
            zipFileImporter.setImageFileExtensions(new String[]{"jpg", "jpeg"});
            ZipFileInfo info = zipFileImporter.readInfo(file);
            totalNumberOfGeoDataFiles = info.numberOfAcceptableGeodataFiles;

            switch (info.archiveType) {

                case NORMAL:

                    // NORMAL archives: the importer extracts each data file and passes it, with
                    // its index and count, to processZipDataFile.
                    zipFileImporter.setListener(this::processZipDataFile);
                    zipFileImporter.extractAllImagesAndGeodata(file); // Callback will do the parsing
                    break;

                case KMZ:

                    // KMZ archives: only doc.kml is imported as the root document. Its images are
                    // extracted first so it can refer to them, and other KML files are reached
                    // only through links it contains.
                    File kmlFile = zipFileImporter.extractSpecificFile(file, "doc.kml");
                    if (kmlFile != null) {
                        zipFileImporter.extractAllImages(file);
                        // Set before parsing, so a KMZ that has a doc.kml never gets an
                        // empty-archive error, even if that parse fails.
                        didSuccessfullyImportFileFromZip = true;
                        currentFileNumber = 0;
                        totalNumberOfFiles = info.numberOfAcceptableGeodataFiles;
                        // Passing no name keeps the caller's suggested title for doc.kml.
                        importFile(kmlFile, "doc.kml", "kml", null);
                    }
                    break;

                default:

                    // Archive types other than NORMAL and KMZ are not handled; the finally block
                    // still runs.
                    return false;
            }

            // The empty-archive error is added, but the method still returns true, so importFile
            // does not add a second, generic reading error.
            if (!didSuccessfullyImportFileFromZip) {
                importErrors.add(FileImportError.createEmptyArchiveError(zipFileName));
            }

        } catch (Exception e) {

            // Any exception while reading the archive makes importFile report a reading error.
            return false;

        } finally {

            try {
                FilesTools.deleteRecursively(zipExtractionDirectory);
            } catch (Exception excp) {
                // Ignore
            }
            // Cleared so that a later parse outside an archive does not try to extract linked
            // files from this one.
            currentZipArchiveFile = null;
        }
        return true;
    }

    /**
     * Seeds the folder tree from the entry's directories. For example, "a/b/track.gpx" gives [a,
     * b], and a top-level "track.gpx" gives an empty tree.
     */
    private void setFolderTree(String zipEntryPath) {

        String pathComponents[] = zipEntryPath.split("/");
        folderTree.clear();
        for (int i = 0; i < (pathComponents.length - 1); i++) { // pathComponents[pathComponents.length-1] is filename
            folderTree.add(pathComponents[i]);
        }
    }

    /**
     * Callback for each extracted archive data file; entries without a name or an extension are
     * skipped silently.
     */
    private void processZipDataFile(File extractionFilePath, ZipEntry zipEntry,
                                    int currentFileNumber, int totalNumberOfFiles) {
        String filePath = zipEntry.getName();
        if (filePath == null) {
            return;
        }

        String fileExtension = StringTools.getLowercasedExtension(filePath);
        if (fileExtension == null) {
            return;
        }

        // For example, "a/b/track.gpx" gives the title "track".
        String fileTitle = StringTools.stripExtension(StringTools.lastPathComponent(filePath));
        setFolderTree(filePath);
        if (importFile(extractionFilePath, filePath, fileExtension, fileTitle, currentFileNumber, totalNumberOfFiles)) {
            didSuccessfullyImportFileFromZip = true;
        }
    }

    private String getFolderPath(String filePath) {

        // remove last component (filename) from filePath and add "/"
        String folderPath = "";
        String[] filePathComponents = StringTools.splitPathIntoComponents(filePath);
        for (int i = 0; i < filePathComponents.length - 1; i++) {
            folderPath = folderPath + filePathComponents[i] + "/";
        }
        return StringTools.trimStringByString(folderPath, "/");
    }

    /**
     * Stores the counters first, so the getters describe the file being parsed while its parser
     * calls back.
     */
    private boolean importFile(File file, String filePath, String fileExtension, String name, int currentFileNumber, int totalNumberOfFiles) {
        this.currentFileNumber = currentFileNumber;
        this.totalNumberOfFiles = totalNumberOfFiles;
        return importFile(file, filePath, fileExtension, name);
    }

    private boolean importFile(File file, String filePath, String fileExtension, String name) {
        FileImportParameters fileImportParameters = new FileImportParameters(
                file, file.length(), filePath, fileExtension);
        fileImportParameters.suggestedImportProperties = mergeSuggestedImportProperties(name);
        return importWithFormatDeterminedFromFileExtension(fileImportParameters);
    }

    private boolean importWithFormatDeterminedFromFileExtension(FileImportParameters fileImportParameters) {

        // A missing file fails without adding any error entry.
        if (!fileImportParameters.dataPath.exists()) {
            return false;
        }

        // Use specific importers if a typical file extension is given
        switch (fileImportParameters.fileExtension.toLowerCase()) {
            case "kmz":
            case "zip":
                // zip and kmz files are handled by importZipFile()
                return false;
            case "kml":
                // ALWAYS reports a parse error whenever the XML content is malformed or has the
                // wrong root element.
                return importKML(fileImportParameters, ParserErrorReportingCondition.ALWAYS);
            case "gpx":
                return importGPX(fileImportParameters, ParserErrorReportingCondition.ALWAYS);
            case "plt":
                return importPLT(fileImportParameters, ParserErrorReportingCondition.ALWAYS);
            case "csv":
                return importCSV(fileImportParameters, true);
            // Unknown extensions are recognized by their contents; PLT and CSV are never tried
            // this way.
            default:
                // Recognition based on contents
                return importWithTryingAllFormats(fileImportParameters);
        }
    }

    private boolean importWithTryingAllFormats(FileImportParameters fileImportParameters) {

        // GPX is tried first; KML is tried only if GPX does not succeed, and either one adds an
        // error only when the content really looked like its own type.
        if (importGPX(fileImportParameters, ParserErrorReportingCondition.ONLY_IF_CORRECT_FILE_TYPE)) {
            return true;
        }
        return importKML(fileImportParameters, ParserErrorReportingCondition.ONLY_IF_CORRECT_FILE_TYPE);
    }

    /**
     * With a null name, the shared instance is returned unchanged. Otherwise a new object gets the
     * name as its title, so the caller's title is left alone; for example, a suggested title
     * "Holiday" with entry "a/route.gpx" yields a new object titled "route".
     */
    private SuggestedImportProperties mergeSuggestedImportProperties(String name) {

        SuggestedImportProperties fileSpecificSuggestedImportProperties;
        if (name == null) {
            fileSpecificSuggestedImportProperties = suggestedImportProperties;
        } else if (suggestedImportProperties == null) {
            fileSpecificSuggestedImportProperties = new SuggestedImportProperties();
            fileSpecificSuggestedImportProperties.title = name;
        } else {
            fileSpecificSuggestedImportProperties = new SuggestedImportProperties(suggestedImportProperties);
            fileSpecificSuggestedImportProperties.title = name;
        }
        return fileSpecificSuggestedImportProperties;
    }

    private boolean importPLT(FileImportParameters fileImportParameters, ParserErrorReportingCondition errorReportingCondition) {

        try {
            // Any exception, including one from the parser's construction, returns false without
            // an error entry.
            BaseParser pltParser = new OziTrackFileParser();
            return parseFile(fileImportParameters, pltParser, errorReportingCondition);

        } catch (Exception importException) {
            return false;
        }
    }

    private boolean importKML(FileImportParameters fileImportParameters, ParserErrorReportingCondition errorReportingCondition) {

        BaseParser parser = new KMLParser();
        return parseFile(fileImportParameters, parser, errorReportingCondition);
    }

    private boolean importGPX(FileImportParameters fileImportParameters, ParserErrorReportingCondition errorReportingCondition) {

        BaseParser parser = new GPXParser();
        return parseFile(fileImportParameters, parser, errorReportingCondition);
    }

    private boolean importCSV(FileImportParameters fileImportParameters, boolean alsoReportUserReadableErrors) {

        WaypointCSVParser csvParser = new WaypointCSVParser();
        csvParser.setSuggestedImportProperties(fileImportParameters.suggestedImportProperties);
        if (fileImportParameters.filename != null) {
            // For example, "walks.csv" looks for images in "walks_images" under the extraction
            // directory. The pattern strips only a lowercase ".csv" ending, so "walks.CSV" gives
            // "walks.CSV_images".
            String imageSubFolderName = fileImportParameters.filename.replaceAll("\\.csv$", "") + "_images";
            csvParser.setBaseImageFilePath(new File(zipExtractionDirectory, imageSubFolderName));
        } else {
            csvParser.setBaseImageFilePath(zipExtractionDirectory);
        }
        csvParser.setListener(parserListener);

        try {
            csvParser.parse(fileImportParameters.dataPath);
            // A file that parsed without exception but held no data gets a no-contents error and
            // still counts as imported.
            if (!csvParser.didFoundData()) {
                reportNoData(fileImportParameters);
            }
            return true;

        } catch (CSVParserException e) {
            if (alsoReportUserReadableErrors) {
                // The column is given as 0, because only a line number is passed along from the
                // CSV error.
                importErrors.add(FileImportError.createParseError(fileImportParameters.filename, e.getLineNumber(), 0));
            }
            return false;

        } catch (WaypointCSVParserException waypointCSVException) {
            if (alsoReportUserReadableErrors) {
                importErrors.add(FileImportError.createReadingError(fileImportParameters.filename));
            }
            return false;

        } catch (OutOfMemoryError outOfMemoryError) {

            // No error mentioned to user
            return false;

        } catch (Exception exception) {

            // No error mentioned to user
            return false;
        }
    }

    // Tools

    private boolean parseFile(FileImportParameters fileImportParameters, BaseParser parser, ParserErrorReportingCondition errorReportingCondition) {

        parser.setSuggestedImportProperties(fileImportParameters.suggestedImportProperties);
        parser.setListener(parserListener);
        parser.setBaseImageFilePath(zipExtractionDirectory);
        // This object is the archive and folder listener, so the parser's link and folder
        // callbacks update folderTree and referencesToOtherFilesInArchive.
        parser.setArchiveManagerListener(this);
        parser.setFolderManagerListener(this);
        parser.setSourceFilePath(fileImportParameters.dataPath);

        // Cleared so that only the links found by this parse are followed afterwards.
        referencesToOtherFilesInArchive.clear();

        try {

            parser.parse(fileImportParameters.dataPath);
            if (!parser.didFoundData()) {
                reportNoData(fileImportParameters);
            }

            // If this parser knows linked files (for instance KML),
            // these files are already known now, thanks to the parsing.
            // Process the references to these files.

            processFoundReferencesToOtherFilesInArchive(referencesToOtherFilesInArchive.shallowCopy());

            // The references are passed as a copy because each nested import clears the field
            // while the loop runs. An exception from extracting a linked file ends up in the
            // generic catch, so this file counts as failed.
            return true;

        } catch (XmlPullParserException xmlPullParserException) {

            // Both conditions report only when the parser judged the input to be XML, so non-XML
            // content tried in content-recognition mode stays silent.
            switch (errorReportingCondition) {

                case ALWAYS:
                case ONLY_IF_CORRECT_FILE_TYPE:
                    if (parser instanceof BaseXMLParser && ((BaseXMLParser) parser).isXML()) {
                        reportParsingError(fileImportParameters, xmlPullParserException.getLineNumber(), xmlPullParserException.getColumnNumber());
                    }
                    break;
            }

        } catch (InvalidXMLRootElementException invalidRootElementException) {

            switch (errorReportingCondition) {
                case ALWAYS:
                    // Show generic parse error
                    reportParsingError(fileImportParameters, 2, 0);
                    break;
            }

        } catch (Exception exception) {

            // No user readable error message

            exception.printStackTrace();
            // Logged only; nothing is added to importErrors.
            TL.v(this, "Exception: " + exception);
        }
        // Every failure path reaches here and returns false, so the caller may try another format.
        return false;
    }

    private void processFoundReferencesToOtherFilesInArchive(FList<FileInArchiveReference> referencesToOtherFilesInArchive) throws Exception {

        // Outside an archive, links found by the parser are ignored.
        if (currentZipArchiveFile == null) {
            return;
        }

        // Import all recognized files

        FList<String> originalFolderTree = folderTree.shallowCopy();
        for (FileInArchiveReference fileInArchiveReference : referencesToOtherFilesInArchive) {

            String fileInArchivePath = fileInArchiveReference.path;
            // Uses the folder tree from where the link was found, so the linked file's folders
            // nest under it; the original tree is restored after the loop.
            this.folderTree = fileInArchiveReference.folderTree;

            if (processedFilesInArchive.contains(fileInArchivePath)) {
                continue;
            }
            processedFilesInArchive.add(fileInArchivePath);

            // Incremented before extraction, so it also counts a linked file that cannot be
            // extracted.
            currentFileNumber++;
            ZipFileImporter zipFileImporter = new ZipFileImporter(zipExtractionDirectory);
            File fileInArchive = zipFileImporter.extractSpecificFile(currentZipArchiveFile, fileInArchivePath);
            if (fileInArchive != null) {
                String title = fileInArchiveReference.name;
                // Linked files are always parsed as KML, whatever their extension.
                importFile(fileInArchive, fileInArchivePath, "kml", title);
            }
        }
        folderTree = originalFolderTree;
    }

    // Overridables

    protected void didFinishImporting(FList<FileImportError> importErrors) {
        // Override
    }

    private void reportNoData(FileImportParameters fileImportParameters) {
        importErrors.add(FileImportError.createNoContentsError(fileImportParameters.filename));
    }

    private void reportParsingError(FileImportParameters fileImportParameters, int lineNumber, int columnNumber) {
        importErrors.add(FileImportError.createParseError(fileImportParameters.filename, lineNumber, columnNumber));
    }

    // Getters/setters

    protected int getTotalNumberOfFiles(){
        return this.totalNumberOfFiles;
    }

    public int getCurrentFileNumber(){
        return this.currentFileNumber;
    }

    @Override
    public void parserDidFoundLinkToOtherFilesInArchive(String fileInArchivePath, String name) {
        FileInArchiveReference reference = new FileInArchiveReference(fileInArchivePath, name);
        // A snapshot is needed because later push and pop calls change folderTree before the link
        // is processed.
        reference.folderTree = folderTree.shallowCopy(); // the folder the link was found in
        referencesToOtherFilesInArchive.add(reference);
    }

    @Override
    public void parserDidPopFolder() {
        // Ignores a pop when the stack is empty instead of failing.
        if (folderTree.size() > 0) {
            folderTree.removeLast();
        }
    }

    @Override
    public void parserDidPushFolder(String folderName, String description) {
        folderTree.add(folderName);
    }

    /**
     * For example, the tree [a, b] gives "a/b/", and an empty tree gives null.
     */
    public String getCurrentFolderPath() {
        // Last added item is the last component of the path
        if (folderTree.size() == 0) {
            return null;
        } else {
            return folderTree.collapse("/") + "/";
        }
    }

    public int getTotalNumberOfGeoDataFiles(){
        return this.totalNumberOfGeoDataFiles;
    }
}
