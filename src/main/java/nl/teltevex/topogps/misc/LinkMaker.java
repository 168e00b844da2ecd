/*
 * Turns a target and display text into a clickable Spanned by building an HTML anchor and parsing
 * it.
 */
package nl.teltevex.topogps.misc;

import android.text.Html;
import android.text.Spanned;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LinkMaker {

    @SuppressWarnings("deprecation")
    public static Spanned makeLink(String link, String string){
        return Html.fromHtml("<a href=\"" + link + "\">" + string + "</a>");
    }

    @SuppressWarnings("deprecation")
    public static Spanned makeEmailLink(String emailAddress, String string){
        // Same as makeLink, with the address given a mailto: prefix.
        return Html.fromHtml("<a href=\"mailto:" + emailAddress + "\">" + string + "</a>");
    }
}
