package nl.teltevex.topogps.dataimpexp.importing.importservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.net.URL;

import nl.teltevex.topogps.database.CurrentFolder;
import nl.teltevex.topogps.dataimpexp.importing.SuggestedImportProperties;
import nl.teltevex.topogps.misc.JobIntentServiceJobID;

/**
 * Builds the import intent and dispatches it to the job service on API 26+ or to DataImportService
 * below that.
 */
public class DataImportServiceStarter {



    /* ********************************************************************************************
     *   -----[] STARTING A SERVICE []-----                                                        */

    /** Starts a DataImportService that will try to import the data the provided uri points to.
     * If the current folder is provided, it will be used as the current folder. */
    public static void startService(Context context,
                                    Uri dataUri,
                                    CurrentFolder currentFolder) {
        startService(context, dataUri, null, null, null, currentFolder);
    }

    /** Starts a DataImportService that will try to download a file located at the provided URL and
     * attempt to import it. If the current folder is provided, it will be used as the current folder. */
    public static void startService(Context context,
                                    URL url,
                                    CurrentFolder currentFolder) {
        startService(context, null, url, null, null, currentFolder);
    }

    /** Starts a DataImportService that will try to import the provided file.
     * If the current folder is provided, it will be used as the current folder. */
    public static void startService(Context context,
                                    File file,
                                    CurrentFolder currentFolder) {
        startService(context, null, null, file, null, currentFolder);
    }

    /** Starts a DataImportService that will try to download a file located at the provided URL and
     * attempt to import it. If the suggested import properties and current folder are provided,
     * they will be used as the suggested and current folder. */
    public static void startService(Context context,
                                    URL url,
                                    SuggestedImportProperties suggestedImportProperties,
                                    CurrentFolder currentFolder) {
        startService(context, null, url, null, suggestedImportProperties, currentFolder);
    }



    /** Create an intent and starts a DataImportService.
     * The intent contains the provided data uri, url or file. If the suggested import properties and current folder are provided, they will be used as the suggested and current folder. */
    private static void startService(Context context,
                                     Uri contentUri,
                                     URL url,
                                     File file,
                                     SuggestedImportProperties suggestedImportProperties,
                                     CurrentFolder currentFolder) {
        Intent intent = createIntent(context, contentUri, url, file, suggestedImportProperties, currentFolder);

        // From API 26, background execution limits restrict startService, so work is enqueued on
        // the JobIntentService instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every import uses the same job ID, so enqueued imports run one after another in the
            // one job service.
            DataImportJobService.enqueueWork(context, DataImportJobService.class, JobIntentServiceJobID.DATA_IMPORT_SERVICE.getJobID(), intent);
        }
        else {
            intent.setClass(context, DataImportService.class);
            context.startService(intent);
        }
    }

    /** Creates an intent with the provided data uri, url or file, suggested import properties, and current folder. All of these can be null.*/
    private static Intent createIntent(Context context,
                                       Uri contentUri,
                                       URL url,
                                       File file,
                                       SuggestedImportProperties suggestedImportProperties,
                                       CurrentFolder currentFolder) {
        Intent intent = new Intent();

        // Only one source is stored, in the same priority the core tries them: Uri, then URL, then
        // file. If all are null, the core imports nothing.
        if (contentUri != null) {
            intent.setData(contentUri); // what we import
        }
        else if (url != null) {
            intent.putExtra(DataImportServiceCore.INTENT_KEY_URL, url.toString());
        }
        else if (file != null) {
            intent.putExtra(DataImportServiceCore.INTENT_KEY_FILE, file.toString());
        }

        // A description sent without a title is ignored by the core, which builds properties only
        // when a title is present.
        if (suggestedImportProperties != null) {
            if (suggestedImportProperties.title != null) {
                intent.putExtra(DataImportServiceCore.INTENT_KEY_SUGGESTED_TITLE, suggestedImportProperties.title);
            }
            if (suggestedImportProperties.description != null) {
                intent.putExtra(DataImportServiceCore.INTENT_KEY_SUGGESTED_DESCRIPTION, suggestedImportProperties.description);
            }
        }

        // current folder is needed to add the imported items
        if (currentFolder != null) {
            // Without this extra the core keeps a new default CurrentFolder.
            intent.putExtra(DataImportServiceCore.INTENT_KEY_CURRENT_FOLDER, currentFolder);
        }



        return intent;
    }





}
