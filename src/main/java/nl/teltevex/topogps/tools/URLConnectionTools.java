/*
 * Closes a URLConnection when it is an HttpURLConnection; null and other connection types are
 * ignored.
 */
package nl.teltevex.topogps.tools;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public class URLConnectionTools {

    public static void disconnect(URLConnection connection){
        if (connection == null){
            return;
        }
        if (connection instanceof HttpURLConnection){
            ((HttpURLConnection)connection).disconnect();
        }
    }

}
