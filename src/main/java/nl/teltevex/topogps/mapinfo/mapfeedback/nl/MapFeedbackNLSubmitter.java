/*
 * Validates the attachments, builds the report JSON and posts both as a multipart form to the
 * chosen environment, then parses the JSON reply into a MapFeedbackNLResponse. submitFeedback runs
 * these steps in a fixed order: check, then createJSON, then submitRequest.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import nl.teltevex.topogps.dataimpexp.dataformats.geojson.GeoJSONExportException;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.tools.mime.MimeType;
import nl.teltevex.topogps.tools.multipartform.MultiPartFormData;
import nl.teltevex.topogps.tools.multipartform.MultiPartFormFileData;
import nl.teltevex.topogps.tools.multipartform.MultiPartFormFileModus;
import nl.teltevex.topogps.tools.multipartform.MultiPartFormSubmitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFeedbackNLSubmitter {

    private final Context                                                  context;

    public MapFeedbackNLSubmitter(Context context) {
        // Keeps the application context, which stays valid after the calling activity ends, for
        // opening assets.
        this.context = context.getApplicationContext();
    }

    public MapFeedbackNLResponse submitFeedback(MapFeedbackNLParameters parameters,
                                                FList<MultiPartFormFileData> fileData,
                                                MapFeedbackNLEnvironment environment) throws JSONException, MapFeedbackNLException, GeoJSONExportException, IOException {
        MapFeedbackNLJSONCreator jsonCreator = new MapFeedbackNLJSONCreator();

        // Validation comes first, so a rejected set of attachments throws MapFeedbackNLException
        // before any JSON is built or any request is sent.
        check(fileData);
        String json = jsonCreator.createJSON(parameters);
        return submitRequest(environment, json, fileData);
    }

    /**
     * Limits: at most 5 files, each png or jpeg, each non-null filename 4 to 99 characters, and a
     * total of at most 19,000,000 bytes. Type and filename errors are thrown inside the loop, so
     * they take precedence over a size error. For example, three 7,000,000-byte jpegs sum to
     * 21,000,000 and throw FILES_TOO_LARGE only after all three have passed the other checks.
     */
    private void check(FList<MultiPartFormFileData> fileData) throws MapFeedbackNLException {

        if (fileData.size() > 5) {
            throw new MapFeedbackNLException(MapFeedbackNLException.Type.TOO_MANY_FILES);
        }

        int totalSize = 0;
        for (MultiPartFormFileData data : fileData) {

            totalSize += data.data.length;

            if (!accept(data.mimeType)) {
                throw new MapFeedbackNLException(MapFeedbackNLException.Type.INVALID_FILE_TYPE);
            }

            if (data.filename != null && !IntTools.inClosedRange(data.filename.length(), 4, 99)) {
                throw new MapFeedbackNLException(MapFeedbackNLException.Type.INVALID_FILENAME);
            }
        }

        if (totalSize > 19_000_000) {
            throw new MapFeedbackNLException(MapFeedbackNLException.Type.FILES_TOO_LARGE);
        }
    }

    private boolean accept(MimeType mimeType) {
        // Only the MIME subtype is compared, and exactly, so a subtype spelled "jpg" is rejected.
        switch (mimeType.subType) {
            case "png":
            case "jpeg":
                return true;
            default:
                return false;
        }
    }

    private MapFeedbackNLResponse submitRequest(MapFeedbackNLEnvironment environment, String json, FList<MultiPartFormFileData> fileData) throws IOException, JSONException {

        MultiPartFormData multiPartFormData = new MultiPartFormData();
        multiPartFormData.fileKey           = "files";
        // The report JSON travels as the form field melding, and the files travel under the key
        // files.
        multiPartFormData.parameters.put("melding", json);
        multiPartFormData.fileModus         = MultiPartFormFileModus.MULTIPLE_FILES;
        multiPartFormData.fileData          = fileData;

        FMap<String, String> httpHeaders = new FMap<>();
        httpHeaders.put("apikey", environment.getApiKey());
        httpHeaders.put("API-Version", "1.1.0");

        URL url = environment.getURL();

        // The certificate stream from the app's assets is handed to the multipart submitter along
        // with the request.
        InputStream cacertInputStream = context.getAssets().open("EVRootCA.cer");

        String response = MultiPartFormSubmitter.submit(url, httpHeaders, multiPartFormData, cacertInputStream);

        JSONObject jsonResponse = new JSONObject(response);
        MapFeedbackNLResponse responseData = new MapFeedbackNLResponse();

        // The report number is optional in the reply and stays null when it is absent.
        if (jsonResponse.has("meldingsNummerVolledig")) {
            responseData.meldingsNummerVolledig = jsonResponse.getString("meldingsNummerVolledig");
        }

        // getJSONArray throws JSONException if reden is missing, so every accepted reply must
        // carry that array, even if it is empty.
        JSONArray jsonArray = jsonResponse.getJSONArray("reden");
        for (int i = 0; i < jsonArray.length(); i++) {
            responseData.reden.add(jsonArray.getString(i));
        }
        return responseData;
    }
}
