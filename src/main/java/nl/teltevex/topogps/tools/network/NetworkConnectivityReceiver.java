/*
 * Forwards connectivity broadcasts to the shared NetworkConnection, creating it if needed, so its
 * listeners receive the fresh status.
 */
package nl.teltevex.topogps.tools.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// BroadcastReceiver for CONNECTIVITY_CHANGE
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkConnection.getInstance(context).didUpdateNetworkStatus();
    }
}
