/*
 * Runs each enqueued import intent on the JobIntentService worker thread by handing it to a new
 * DataImportServiceCore.
 */
package nl.teltevex.topogps.dataimpexp.importing.importservice;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class DataImportJobService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        DataImportServiceCore core = new DataImportServiceCore(this);
        core.processIntent(intent);
    }
}
