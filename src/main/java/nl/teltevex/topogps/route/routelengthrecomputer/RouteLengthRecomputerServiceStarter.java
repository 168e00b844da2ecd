package nl.teltevex.topogps.route.routelengthrecomputer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import nl.teltevex.topogps.misc.JobIntentServiceJobID;

public class RouteLengthRecomputerServiceStarter
{
  public static void startService(Context context){
    Intent intent = new Intent();
    // From O on, the work is enqueued as a job under its fixed job ID.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      int requestCode = JobIntentServiceJobID.ROUTE_LENGTH_RECOMPUTER.getJobID();
      RouteLengthRecomputerJobService.enqueueWork(context, RouteLengthRecomputerJobService.class,requestCode,intent);
    }
    else
    {
      intent.setClass(context, RouteLengthRecomputerService.class);
      context.startService(intent);
    }
  }
}
