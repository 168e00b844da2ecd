package nl.teltevex.topogps.tools.network;

public enum NetworkStatus
{

    NO_CONNECTION,              // No internet connection
    CELLULAR,                   // Cellular connection
    WIFI,                       // Wifi connection
    OTHER,                      // Other connection type
    UNKOWN;                     // Unknown internet connection type

    /**
     * Never with NO_CONNECTION. UNKOWN, OTHER and WIFI always may download; CELLULAR only when
     * allowCellular is true.
     */
    public boolean canDownload(boolean allowCellular)
    {
        if (this ==NetworkStatus.NO_CONNECTION)
        {
            return false;
        }
        if (allowCellular)
        {
            return true;
        }

        return this != CELLULAR;
    }



}
