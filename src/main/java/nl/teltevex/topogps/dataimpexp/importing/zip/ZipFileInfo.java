/*
 * Result of readInfo: the archive kind and how many entries it counted as acceptable data files.
 */
package nl.teltevex.topogps.dataimpexp.importing.zip;

public class ZipFileInfo {
    public ZipFileArchiveType archiveType;
    public int numberOfAcceptableGeodataFiles;

    public ZipFileInfo(ZipFileArchiveType archiveType, int numberOfAcceptableGeodataFiles){
        this.archiveType = archiveType;
        this.numberOfAcceptableGeodataFiles = numberOfAcceptableGeodataFiles;
    }
}
