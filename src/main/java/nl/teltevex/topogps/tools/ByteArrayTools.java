package nl.teltevex.topogps.tools;

/**
 * Implements byte[] related utility methods.
 */

public class ByteArrayTools {

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Returns the hex string representation of the given byte array
     * @param bytes the byte array to be converted
     * @return hex string
     */
    public static String toHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns the signed byte into 0..255. Without it, negative bytes would index
            // past hexArray after >>>.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns the hex string representation of the given byte array, without a leading zero
     * for bytes below 16
     * @param bytes the byte array to be converted
     * @return hex string
     */
    public static String bytesToHexB(byte[] bytes) {
        StringBuilder hexChars = new StringBuilder();
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            // Output length varies per byte, so the string cannot be split back into bytes.
            // {0x01,0x23} and {0x12,0x03} both give "123".
            if (v >= 16) {
                hexChars.append(hexArray[v >>> 4]);
            }
            hexChars.append(hexArray[v & 0x0F]);
        }
        return hexChars.toString();
    }

}
