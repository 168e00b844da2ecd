/*
 * Contract for reading network status and the download permission derived from it.
 */
package nl.teltevex.topogps.tools.network;

public interface NetworkConnectionInterface
{
    NetworkStatus getStatus();

    boolean canDownload(boolean allowCellular);

}
