/*
 * Uploads a prepared route zip to the route sharing server on an IntentService thread and reports
 * back through ordered broadcasts limited to this app's package. onHandleIntent checks the intent
 * extras, the zip file and the internet connection. It then builds a URL carrying a SHA-1 hash
 * over the user ID and the zip bytes and POSTs the zip in chunks, broadcasting progress as it
 * goes. The XML reply is parsed, a successful uid and password are written back to the stored
 * route, and the mapped result code is broadcast.
 */
package nl.teltevex.topogps.route.toposhare;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

  public class TopoGPSRouteUploadService extends IntentService
  {

    // this intent values are used to identify what to upload and where
    public static final String INTENT_KEY_ROUTE = "rt";
    /**
     * Extra keys for the Route parcelable and the zip path. Both must be present, and the file
     * must exist, or ERROR_UNKNOWN is broadcast.
     */
    public static final String INTENT_KEY_ZIP_PATH = "zp";

    // define the broadcast bundle keys
    public static final String BROADCAST_ACTION = "nl.teltevex.topogps.route.toposhare.TopoGPSRouteUploadService";
    /**
     * Every result broadcast carries the result key; uid and uid password only come with a parsed
     * server reply. Progress broadcasts carry only the progress key, which lets receivers tell
     * them apart.
     */
    public static final String BROADCAST_KEY_UID = "uid";
    public static final String BROADCAST_KEY_RESULT = "res";
      public static final String BROADCAST_KEY_PROGRESS = "pro";
    public static final String BROADCAST_KEY_UID_PASSWORD = "uidpassword";


    // define the broadcast result values
    public static final int SUCCES = 0;
    /**
     * Codes sent under BROADCAST_KEY_RESULT. The server's own codes are mapped onto these in
     * broadCastResult(TopoGPSRouteUploadResult).
     */
    public static final int ERROR_NO_INTERNET = 1;
    public static final int ERROR_SERVER_ERROR = 2;
    public static final int ERROR_UNKNOWN_NETWORK_ERROR = 3;
    public static final int ERROR_ALREADY_SHARED = 4;
    public static final int ERROR_DEVICE_NOT_ALLOWED = 5;
    public static final int ERROR_BASED_ON_OTHER_AUTHOR = 6;
    public static final int ERROR_UNKNOWN = 7;


    public TopoGPSRouteUploadService(){
      super("topogpsuploader");
    }


    /**
     * Set per intent in onHandleIntent and read by computeHash, makeURL, uploadZipFileToURL and
     * processResult. Those helpers only work after onHandleIntent has filled these fields.
     */
    private Route route;
    private File zipFile;


    @Override
    protected void onHandleIntent(Intent intent) {
      TL.v(this,"STARTING TOPO GPS ROUTE UPLOAD SERVICE");

      route = intent.getParcelableExtra(INTENT_KEY_ROUTE);
      String zipPath = intent.getStringExtra(INTENT_KEY_ZIP_PATH);

      TL.v(this,"ROUTE: " + route);
      TL.v(this,"zipPath: " + zipPath);

      // The checks run before any hashing or connection. A missing path, a missing route or an
      // absent file each end with ERROR_UNKNOWN; no internet ends with ERROR_NO_INTERNET.
      if (zipPath == null)
      {
        broadCastResult(ERROR_UNKNOWN);
        return;
      }
      if (route == null)
      {
        broadCastResult(ERROR_UNKNOWN);
        return;
      }
      zipFile = new File(zipPath);
      if (!zipFile.exists())
      {
        broadCastResult(ERROR_UNKNOWN);
        return;
      }

      if (!NetworkConnection.getInstance(this).hasInternetConnection())
      {
        broadCastResult(ERROR_NO_INTERNET);
        return;
      }



      try
      {
        URL url = makeURL();
        // A null URL means hashing or URL building failed, and it is reported as ERROR_UNKNOWN.
        if (url == null) { broadCastResult(ERROR_UNKNOWN); return; }
        uploadZipFileToURL(url);
      }
      catch (IOException exception)
      {
        // IO failures while connecting or transferring map to ERROR_UNKNOWN_NETWORK_ERROR; any
        // other exception maps to ERROR_UNKNOWN.
        exception.printStackTrace();
        broadCastResult(ERROR_UNKNOWN_NETWORK_ERROR);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        broadCastResult(ERROR_UNKNOWN);
      }


    }

   /**
    * Concatenates a fixed string, the UTF-8 user ID, a second fixed string, the whole zip file and
    * a third fixed string, in that order, and hashes the result with SHA-1; changing the order
    * changes the hash. Any failure, including a null user ID, returns null, which makeURL treats
    * as failure.
    */
   private String computeHash(String userID)
   {
      String returnValue = null;
      try {

        byte[] bytes1 = "SALT_PLACEHOLDER_1".getBytes("UTF-8");

        // add user ID
        byte[] bytes2 = userID.getBytes("UTF-8");
        byte[] bytes3 = "SALT_PLACEHOLDER_2".getBytes("UTF-8");
        byte[] bytes4 = readFile(zipFile);
        byte[] bytes5 = "SALT_PLACEHOLDER_3".getBytes("UTF-8");

        // Example: with fixed strings of 5, 6 and 7 bytes, a 10-byte user ID and a 100-byte zip,
        // the length is 128. The zip bytes then start at offset 21.
        int length = bytes1.length + bytes2.length + bytes3.length + bytes4.length + bytes5.length;

        byte[] bytes = new byte[length];

        int currentPosition = 0;
        System.arraycopy(bytes1, 0, bytes, currentPosition, bytes1.length);

        currentPosition = currentPosition + bytes1.length;
        System.arraycopy(bytes2, 0, bytes, currentPosition, bytes2.length);

        currentPosition = currentPosition + bytes2.length;
        System.arraycopy(bytes3, 0, bytes, currentPosition, bytes3.length);

        currentPosition = currentPosition + bytes3.length;
        System.arraycopy(bytes4, 0, bytes, currentPosition, bytes4.length);

        currentPosition = currentPosition + bytes4.length;
        System.arraycopy(bytes5, 0, bytes, currentPosition, bytes5.length);

        returnValue = Crypto.sha1WithBytes(bytes);
      }
      catch (Exception e){ e.printStackTrace(); }
      return returnValue;
    }

    // default file length max is 2gb
    public static byte[] readFile(File file) throws IOException {
      // Open file
      RandomAccessFile f = new RandomAccessFile(file, "r");
      try {
        // Get and check length
        long longlength = f.length();
        // The int cast truncates lengths of 2^31 bytes or more. Comparing the int back to the long
        // detects files too large for one array.
        int length = (int) longlength;
        if (length != longlength)
          throw new IOException("File size >= 2 GB");
        // Read file and return data
        byte[] data = new byte[length];
        // readFully fills the whole array or throws, so a partial read never yields a short array.
        f.readFully(data);
        return data;
      } finally {
        f.close();
      }
    }


    /**
     * Reads the user ID from Preferences. It is both hashed and sent as the d parameter of the
     * URL.
     */
    private String getDevicedID()
    {
      String returnValue = null;
      Preferences preferences = new Preferences(this);
      returnValue = preferences.getUserID();
      TL.v(this,"USER ID:" + returnValue);

      return returnValue;
    }


    /**
     * Builds the upload URL from the hash, the user ID and a password. A route that already has a
     * server uid sends its uid password as an update; otherwise its direct-source password is sent
     * for a new upload. Returns null on any failure.
     */
    private URL makeURL(){
      URL returnValue = null;
      try
      {
        String userID = getDevicedID();
        String hash = computeHash(userID);
        if (hash == null) { return null; }
        String urlString;
        if (route.getUID() != 0)
        {
          // we are updating an existing route
          urlString = String.format(Locale.US, "https://www.uploads.example/routes/upload-v3.php?h=%s&d=%s&p=%s",hash,userID,route.getUIDPassword());
        }
        else
        {
          // we are creating a new route
          urlString = String.format(Locale.US, "https://www.uploads.example/routes/upload-v3.php?h=%s&d=%s&p=%s",hash,userID,route.getUIDDirectSourcePassword());
        }
        returnValue = new URL(urlString);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        returnValue = null;
      }
      return returnValue;
    }

    private HttpURLConnection createConnectionWithURL(URL destinationURL) throws IOException
    {
      HttpURLConnection returnValue;

      // The connection is opened on the URL returned by ServerURLRewriter.rewrite, not on
      // destinationURL directly.
      HttpURLConnection conn = (HttpURLConnection) ServerURLRewriter.rewrite(destinationURL).openConnection();

        conn.setUseCaches(false);

      // POST with output enabled so the zip can be written as the request body, and input enabled
      // to read the XML reply.
      conn.setRequestMethod("POST");
      conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
      // Allow Inputs & Outputs
      conn.setDoInput(true);
      conn.setDoOutput(true);
      returnValue = conn;
      return returnValue;
    }

    /**
     * Broadcasts a result code alone, with no uid or password. setPackage limits delivery to this
     * app.
     */
    private void broadCastResult(int result){
      Intent localIntent = new Intent();
      localIntent.setAction(BROADCAST_ACTION);
      localIntent.addCategory(Intent.CATEGORY_DEFAULT);
      localIntent.putExtra(BROADCAST_KEY_RESULT,result);
      localIntent.setPackage(getPackageName());
      sendOrderedBroadcast(localIntent, null);
    }

    private void broadCastResult(TopoGPSRouteUploadResult topoGPSRouteUploadResult){
      Intent localIntent = new Intent();
      localIntent.setAction(BROADCAST_ACTION);
      localIntent.addCategory(Intent.CATEGORY_DEFAULT);

      int errorCode;
      // Server codes: 0 is success, 50 and 51 both become ERROR_ALREADY_SHARED, 52 is device not
      // allowed, 53 is based on another author, and anything else is ERROR_UNKNOWN. A reply with
      // no error key leaves the code at 0, which counts as success. Example: error 51 broadcasts
      // result 4.
      switch (topoGPSRouteUploadResult.getResult())
      {
        case 50: ;
        case 51:
              errorCode = ERROR_ALREADY_SHARED; // (SHOWS THE SAME ERROR AS ALREADY_SHARED)
              break;
        case 52: errorCode = ERROR_DEVICE_NOT_ALLOWED;break;
        case 53: errorCode = ERROR_BASED_ON_OTHER_AUTHOR;break;
        case 0: errorCode = SUCCES;break;
        default: errorCode = ERROR_UNKNOWN;break;
      }

      localIntent.putExtra(BROADCAST_KEY_RESULT,errorCode);
      // The uid and password are sent even when the mapped code is not success.
      localIntent.putExtra(BROADCAST_KEY_UID, topoGPSRouteUploadResult.getUID());
      localIntent.putExtra(BROADCAST_KEY_UID_PASSWORD,topoGPSRouteUploadResult.getPassword());
      localIntent.setPackage(getPackageName());
      sendOrderedBroadcast(localIntent, null);
    }


    /**
     * Progress is the fraction of zip bytes sent so far, from 0 to 1.
     */
    private void broadCastProgress(double progress){
      Intent localIntent = new Intent();
      localIntent.addCategory(Intent.CATEGORY_DEFAULT);
      localIntent.setAction(BROADCAST_ACTION);
      localIntent.putExtra(BROADCAST_KEY_PROGRESS,progress);
      localIntent.setPackage(getPackageName());
      sendOrderedBroadcast(localIntent, null);
    }


    private void uploadZipFileToURL(URL destinationURL) throws IOException
    {
      // here we tranfer the data to our server and reicieve a response
      TL.v(this,"UPLOAD FILE TO URL: " + destinationURL);

      HttpURLConnection connection = createConnectionWithURL(destinationURL);

      try {
        // The body must be fully written and the output stream closed before getInputStream is
        // called to read the server reply.
        OutputStream outputStream = connection.getOutputStream();

        // Open a data input stream to our zip file
        InputStream inputStream = new FileInputStream(zipFile);
        try {

        long totalSize = zipFile.length();

        // Transfer the zip file to the server in chunks
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        int totalBytesRead = 0;
        // Loops until read reports end of file; each chunk is written and followed by one progress
        // broadcast. Example: a 3000-byte zip sends 1024, 1024 and 952 bytes, with progress of
        // about 0.34, 0.68 and 1.0. An empty file sends nothing and broadcasts no progress.
        while( (bytesRead = inputStream.read(buffer) ) > 0 ){
          outputStream.write(buffer,0,bytesRead);
          totalBytesRead += bytesRead;
          double progress = (double) totalBytesRead / (double)totalSize;
          broadCastProgress(progress);
        }

        } finally {
          // The file stream is closed even if writing to the connection throws.
          inputStream.close();
        }
        outputStream.close();

        // Now listen to server response
        InputStream responseInputStream = connection.getInputStream();
        TopoGPSRouteUploadResultParser parser  = new TopoGPSRouteUploadResultParser();
        // The parsed result is first written into the stored route and only then broadcast, so
        // receivers see success after the database is updated.
        TopoGPSRouteUploadResult result = parser.parseWithInputStream(responseInputStream);
        TL.v(this,"RESULT: " + result);
        responseInputStream.close();
        // update the route
        processResult(result);
        // Tell the ui we are done
        broadCastResult(result);

      }
      finally {
        // The connection is disconnected whether the upload succeeded or threw.
        connection.disconnect();
      }


    }
    /**
     * Stores the server uid and password on the route only for a success code with a positive uid
     * and a non-null password. The route is reloaded by its LID and saved with track and waypoint
     * saving off. Any exception here, such as the route no longer being in the cache, is caught
     * and does not change the broadcast; the cache is closed in every case.
     */
    private void processResult(TopoGPSRouteUploadResult result){
      if (result == null) {return; }

      if (result.getResult() != TopoGPSRouteUploadService.SUCCES) {return;}
      if (result.getUID() <= 0) {return;}
      if (result.getPassword() == null) { return;}

      RouteCache cache = new RouteCache(this);
      try {
        cache.setSaveTracks(false);
        cache.setSaveWaypoints(false);
        Route loadedRoute = cache.loadItemWithLID(route.getLID());
        TL.v(this,"Setting uid=" + result.getUID() + " uidpassword to route" + route);
        loadedRoute.setUID(result.getUID());
        loadedRoute.setUIDPassword(result.getPassword());
        cache.saveItem(loadedRoute);
      }
      catch (Exception e) {}
      finally
      {
        cache.close();
      }
    }
  }
