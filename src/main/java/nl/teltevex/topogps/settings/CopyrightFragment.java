/*
 * Declares an empty class with no fields or methods.
 */
package nl.teltevex.topogps.settings;

public class CopyrightFragment{
}
