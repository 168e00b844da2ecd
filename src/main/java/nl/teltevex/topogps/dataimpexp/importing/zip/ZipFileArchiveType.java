/*
 * Archive kinds told apart by readInfo: a plain zip, or KMZ when a root doc.kml is present.
 */
package nl.teltevex.topogps.dataimpexp.importing.zip;

public enum ZipFileArchiveType {
    NORMAL,
    KMZ
}
