/*
 * Callback receiving the newly read status after each connectivity broadcast.
 */
package nl.teltevex.topogps.tools.network;

public interface NetworkConnectionListener
{

    public void networkConnectionDidChange(NetworkStatus networkStatus);

}
