/*
 * Keeps one process-wide connectivity monitor built from the application context, which classifies
 * the active network as Wi-Fi, cellular, other, none or unknown. Its constructor registers a
 * NetworkConnectivityReceiver for connectivity broadcasts. Each broadcast reaches
 * didUpdateNetworkStatus, which reads the status once and hands it to every registered listener.
 * Callers poll getStatus, canDownload and the has…Connection helpers, which re-query the
 * ConnectivityManager on every call rather than caching the last broadcast. The no-argument
 * getInstance returns null until getInstance(Context) has run at least once.
 */
package nl.teltevex.topogps.tools.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;

import nl.teltevex.topogps.misc.TL;

public class NetworkConnection implements NetworkConnectionInterface
{
    /**
     * Created lazily by getInstance(Context) and reused afterwards, including by the broadcast
     * receiver.
     */
    private static NetworkConnection mInstance;

    private final ConnectivityManager connectivityManager;

    public static NetworkConnection getInstance(Context context)
    {
        if (mInstance==null)
        {
            // The application context is used so the static instance never holds the caller's
            // Activity.
            mInstance = new NetworkConnection(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Returns null until the Context overload has created the instance.
     */
    public static NetworkConnection getInstance()
    {
        return mInstance;
    }


    private NetworkConnection(Context context)
    {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkConnectivityReceiver networkConnectivityReceiver = new NetworkConnectivityReceiver();
        // The receiver's onReceive goes back through getInstance and then didUpdateNetworkStatus,
        // so every connectivity broadcast notifies the listeners.
        context.registerReceiver(networkConnectivityReceiver, intentFilter);

    }

    @Override
    public synchronized NetworkStatus getStatus()
    {
        if (connectivityManager == null)
        {
            // Without a ConnectivityManager the type cannot be read; canDownload still allows
            // UNKOWN, since only NO_CONNECTION is refused.
            return NetworkStatus.UNKOWN;
        }

        // API 23 and later use Network plus NetworkCapabilities, while older releases fall back to
        // NetworkInfo types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return getNetworkStatusFromNetwork(connectivityManager);
        }
        else
        {
            return getNetworkStatusFromNetworkInfo(connectivityManager);
        }
    }

    private NetworkStatus getNetworkStatusFromNetwork(ConnectivityManager cm)
    {
        Network network = cm.getActiveNetwork();
        if (network == null)
        {
            return NetworkStatus.NO_CONNECTION;
        }
        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        if (nc == null)
        {
            return NetworkStatus.NO_CONNECTION;
        }
        // Wi-Fi is tested before cellular, so a network reporting both transports is classed as
        // WIFI.
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        {
            return NetworkStatus.WIFI;
        }
        else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        {
            return NetworkStatus.CELLULAR;
        }
        else
        {
            return NetworkStatus.OTHER;
        }
    }

    private NetworkStatus getNetworkStatusFromNetworkInfo(ConnectivityManager cm)
    {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
        {
            return NetworkStatus.NO_CONNECTION;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return NetworkStatus.WIFI;
        }
        else if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            return NetworkStatus.CELLULAR;
        }
        else
        {
            return NetworkStatus.OTHER;
        }
    }



    @Override
    public boolean canDownload(boolean allowCellular)
    {
        // NO_CONNECTION always refuses and CELLULAR refuses unless allowCellular is true; for
        // example OTHER with allowCellular false gives true.
        return getStatus().canDownload(allowCellular);
    }


    public boolean hasInternetConnection()
    {
        // UNKOWN and OTHER count as connected here, because only NO_CONNECTION returns false.
        return getStatus() != NetworkStatus.NO_CONNECTION;

    }


    public boolean hasCellularConnection()
    {
        return getStatus() == NetworkStatus.CELLULAR;
    }


    /**
     * Listeners are notified in the order they were added; null and duplicate entries are never
     * stored.
     */
    private ArrayList<NetworkConnectionListener> networkConnectionListeners = new ArrayList<>();

    public void addNetworkConnectionListener(NetworkConnectionListener c){
        if (c == null){
            return;
        }
        if (!networkConnectionListeners.contains(c))
        {
            networkConnectionListeners.add(c);
        }
        TL.v(this, "NETWORK CONNECTION LISTENERS count: " + networkConnectionListeners.size());
    }

    public void removeNetworkConnectionListener(NetworkConnectionListener c){
        if (c == null){
            return;
        }
        networkConnectionListeners.remove(c);
    }

    public void didUpdateNetworkStatus(){
        // The status is read once, so every listener in one round receives the same value even if
        // the network changes mid-loop.
        NetworkStatus networkStatus = getStatus();

        for (NetworkConnectionListener c : networkConnectionListeners){
            c.networkConnectionDidChange(networkStatus);
        }

    }

}
