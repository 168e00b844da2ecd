/*
 * IntentService entry point for imports: each intent, handled on the service's worker thread, goes
 * to a new DataImportServiceCore, and null intents are skipped.
 */
package nl.teltevex.topogps.dataimpexp.importing.importservice;

import android.app.IntentService;
import android.content.Intent;

public class DataImportService extends IntentService {

    public DataImportService() {
        super("dataImportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        DataImportServiceCore core = new DataImportServiceCore(this);
        core.processIntent(intent);
    }
}
