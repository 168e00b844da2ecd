/*
 * Declares a class with no fields or methods.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

public class ParserErrorInfo {

}
