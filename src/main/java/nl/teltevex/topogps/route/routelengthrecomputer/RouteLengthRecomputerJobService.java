/*
 * Runs the route length recomputation as queued job work, with the service itself as the context.
 */
package nl.teltevex.topogps.route.routelengthrecomputer;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class RouteLengthRecomputerJobService extends JobIntentService
{
  @Override
  protected void onHandleWork(Intent intent)
  {
    new RouteLengthRecomputerCore().process(this);
  }
}
