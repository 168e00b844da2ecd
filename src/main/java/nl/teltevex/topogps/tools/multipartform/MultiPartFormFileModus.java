/*
 * Chooses whether a form sends only its first file or every file in its list.
 */
package nl.teltevex.topogps.tools.multipartform;

public enum MultiPartFormFileModus {

    SINGLE_FILE,
    MULTIPLE_FILES
}
