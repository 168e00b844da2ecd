/*
 * Runs the route length recomputation on the IntentService worker thread, with the service as the
 * context; the constructor names that thread.
 */
package nl.teltevex.topogps.route.routelengthrecomputer;

import android.app.IntentService;
import android.content.Intent;

public class  RouteLengthRecomputerService extends IntentService {


  public RouteLengthRecomputerService() {
    super("routeLengthRecomputerService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    new RouteLengthRecomputerCore().process(this);
  }

}
