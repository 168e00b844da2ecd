/*
 * Sends a multipart/form-data POST over HTTPS and returns the server's reply as a string. submit
 * is the only entry point. The private constructor opens a connection to the rewritten URL, picks
 * a random boundary and can limit trust to one supplied CA certificate. Headers, text parameters,
 * file parts and the closing boundary are then written in that order, the body stream is closed,
 * and the response is read. The finally block disconnects the connection even when writing or
 * reading fails.
 */
package nl.teltevex.topogps.tools.multipartform;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.tools.mime.MimeType;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

public class MultiPartFormSubmitter {

     private final HttpsURLConnection connection;
     /**
      * Random for each request, so it is unlikely to appear inside file data; the same value is
      * used in the Content-Type header, every part delimiter and the closing delimiter.
      */
     private final String boundary;
     /**
      * Opening line of every part: two dashes, the boundary, then CRLF.
      */
     private final String boundaryPrefix;

     /**
      * Sends multipartform with files to server.
      *
      * @param certificate (may be null)
      *
      * @return server response
      */
     public static
     String submit(URL url, FMap<String, String> staticHeaders, MultiPartFormData multipartFormData, InputStream certificate) throws IOException {

         MultiPartFormSubmitter mps = new MultiPartFormSubmitter(url, certificate);
         try {
         // Headers must be set before the first write, because getOutputStream starts the request
         // and later setRequestProperty calls throw IllegalStateException.
         mps.setHeaderFiels(staticHeaders);
         mps.writeFormParameters(multipartFormData.parameters);
         mps.writeFormFileData(multipartFormData);
         // The boundary followed by two dashes ends the body; without it the form is left
         // unterminated.
         mps.write("--" + mps.boundary + "--\r\n");
         // Closing the output stream completes the body before the response is requested.
         mps.connection.getOutputStream().close();
         // getInputStream throws IOException for error statuses such as 404 or 500, so those reach
         // the caller instead of a body.
         String response = mps.readResponse();
         return response;
         } finally {
             mps.close();
         }
     }

     private
     MultiPartFormSubmitter(URL url, InputStream certificate) throws IOException {

         // The result is cast to HttpsURLConnection, so the rewritten URL must use https or a
         // ClassCastException follows.
         connection = (HttpsURLConnection) ServerURLRewriter.rewriteSecure(url).openConnection();
         boundary = "Boundary-" + Crypto.randomStringOfLength(20);
         boundaryPrefix = "--" + boundary + "\r\n";

         // Without a certificate, the platform's default trust store applies.
         if (certificate != null) {
             // Load CAs from an InputStream
             // (could be from a resource or ByteArrayInputStream or ...)
             setCertificate(certificate);
         }

         connection.setUseCaches(false);
         connection.setRequestMethod("POST");

         connection.setDoOutput(true);
         connection.setDoInput(true);
         // This boundary must match the one written between parts, or the server cannot split the
         // body.
         connection.setRequestProperty("Content-Type", "multipart/form-data; charset=utf-8; boundary=" + boundary);
     }

     private void setCertificate(InputStream certificate) throws IOException {
         try {
             // Load CAs from an InputStream
             // (could be from a resource or ByteArrayInputStream or ...)
             CertificateFactory cf = CertificateFactory.getInstance("X.509");
             Certificate ca;

             try {
                 // The caller's stream is consumed and closed here, even when parsing fails.
                 ca = cf.generateCertificate(certificate);
             } finally {
                 certificate.close();
             }

             // Create a KeyStore containing our trusted CAs
             String keyStoreType = KeyStore.getDefaultType();
             KeyStore keyStore = KeyStore.getInstance(keyStoreType);
             // Loading with null creates an empty keystore, so the trust manager built from it
             // knows only this one CA.
             keyStore.load(null, null);
             keyStore.setCertificateEntry("ca", ca);

             // Create a TrustManager that trusts the CAs in our KeyStore
             String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
             TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
             tmf.init(keyStore);

             // Create an SSLContext that uses our TrustManager
             SSLContext context = SSLContext.getInstance("TLS");
             context.init(null, tmf.getTrustManagers(), null);
             connection.setSSLSocketFactory(context.getSocketFactory());
         } catch (GeneralSecurityException e) {
             // Security setup errors are wrapped so callers only need to handle IOException.
             throw new IOException("Could not set up certificate", e);
         }
     }

     private String readResponse() throws IOException {
         InputStream is = connection.getInputStream();
         return StreamTools.readUTF8String(is);
     }

     private void setHeaderFiels(FMap<String, String> staticHeaders) {

         Iterator it = staticHeaders.entrySet().iterator();
         while (it.hasNext()) {
             Map.Entry<String, String> header = (Map.Entry)it.next();
             // setRequestProperty replaces any earlier value, so a Content-Type entry here
             // overrides the boundary header set in the constructor.
             connection.setRequestProperty(header.getKey(), header.getValue());
         }
     }

     private void writeFormParameters(HashMap<String, String> formParameters) throws IOException {

         Iterator it = formParameters.entrySet().iterator();
         while (it.hasNext()) {
             Map.Entry<String, String> parameter = (Map.Entry)it.next();
             // Each text part is the delimiter, a Content-Disposition line, a blank line, then the
             // value and CRLF; for example, key mode with value x writes name="mode", an empty
             // line, then x.
             write(boundaryPrefix);
             write("Content-Disposition: form-data; name=\"" + parameter.getKey() + "\"\r\n\r\n");
             write(parameter.getValue() + "\r\n");
         }
     }

     /**
      * Write single or multiple files to server.
      *
      * Uses some functionality to write filelist:
      * For single file: <fileKey> = <data>
      * For multiple files: <fileKey>[] = <data, data, data>
      */
     private void writeFormFileData(MultiPartFormData multipartFormData) throws IOException {

         String fileKey = multipartFormData.fileKey;
         // Without a fileKey no file parts are written, even when fileData has entries.
         if (fileKey == null) {
             return;
         }
         switch (multipartFormData.fileModus) {
             case SINGLE_FILE : {
                 // Single mode sends only the first entry and ignores the rest; the null check
                 // skips the upload when there is no entry.
                 MultiPartFormFileData mpfd = multipartFormData.fileData.getFirst();
                 if (mpfd != null) {
                    writeSingleFile(fileKey, mpfd);
                 }
                 break;
             }
             case MULTIPLE_FILES : {
                 FList<MultiPartFormFileData> fileData = multipartFormData.fileData;
                 writeMultipleFiles(fileKey, fileData);
                 break;
             }
         }
     }

     private void writeSingleFile(String fileKey, MultiPartFormFileData fileData) throws IOException {

         // The fallback name is built from the MIME type, so an unnamed gpx+xml file is sent as
         // file.gpx.
         String filename = NT.nonNull(fileData.filename, "file." + fileData.mimeType.getFilenameExtension());
         writeFile(fileKey, filename, fileData.mimeType, fileData.data);
     }

     private void writeMultipleFiles(String fileKey, FList<MultiPartFormFileData> fileList) throws IOException {

         // Special: in case of multiple processing each file has key filekey[] = data
         String multiFileKey = fileKey + "[]";
         int fileNumber = 0;
         for (MultiPartFormFileData fileData : fileList) {
             // The counter starts at 1 and counts every entry, named or not, so an unnamed third
             // png becomes file3.png.
             fileNumber++;
             String filename = NT.nonNull(fileData.filename, "file" + fileNumber + "." + fileData.mimeType.getFilenameExtension());
             // Every part shares the field name fileKey[], for example photos[], so the server can
             // collect the parts as one list.
             writeFile(multiFileKey, filename, fileData.mimeType, fileData.data);
         }
     }


     private void close() throws IOException {
         // Releases the connection; submit calls this from its finally block.
         connection.disconnect();
     }

     private void write(String text) throws IOException {

         // workaround for API <19
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             connection.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
         }
         else {
             connection.getOutputStream().write(text.getBytes("UTF-8"));
         }
     }

     private void write(byte[] data) throws IOException {
         // File bytes are written unchanged, with no transfer encoding.
         connection.getOutputStream().write(data);
     }

     /**
      * Write file to server.
      *
      * For single file: <fileKey> = <data>
      * For multiple files: <fileKey>[] = <data, data, data>
      */
     private void writeFile(String fieldName, String filename, MimeType mimeType, byte[] data) throws IOException {

         // A file part is the delimiter, a disposition line with the field and file name, a
         // Content-Type line such as application/gpx+xml, a blank line, then the raw bytes.
         write(boundaryPrefix);
         write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + filename + "\"\r\n");
         write("Content-Type: " + mimeType.toString() + "\r\n\r\n");
         write(data);
         // The trailing CRLF belongs to the next delimiter rather than to the file data, so the
         // next part starts on its own line.
         write("\r\n");
      }

 }
