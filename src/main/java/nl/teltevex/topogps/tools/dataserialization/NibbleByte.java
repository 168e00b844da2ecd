package nl.teltevex.topogps.tools.dataserialization;

public class NibbleByte {

    // Takes bytes containing nibbles and returns a compressed byte array.
    // Description of in/out:
    // in: [nibble,nibble,nibble]
    // out: [byte,byte]
    public static byte[] mergeNibblesIntoBytes(byte[] in){
        int n = in.length;
        byte[] data = new byte[(n+1)/2];     // always round up
        int p = 0;
        for(int i=0;i<n;i++){
            byte n2 = (byte)(in[i] << 4);
            if (i+1 < n){
                // Adding works only while each input value is within 0..15.
                n2 += in[i+1];
                i++;
            }
            data[p] = n2;
            p++;
        }
        return data;
    }

    // Extracts nibbles from bytes and returns a "nibble" array
    // Description of in/out:
    // in: [byte,byte]
    // out: [nibble,nibble,nibble]
    public static byte[] extractNibblesFromBytes(byte[] in, int offset, int lengthInBytes){
        int n_end = Math.min(offset+lengthInBytes,in.length);
        byte[] data = new byte[lengthInBytes*2];
        int p = 0;
        for(int i=offset;i<n_end;i++){
            byte b = in[i];
            byte byte_leftNibble = (byte)((b >>> 4) & 0x0F);
            byte byte_rightNibble = (byte)(b & 0x0F);
            data[p++] = byte_leftNibble;
            data[p++] = byte_rightNibble;
        }
        return data;
    }

}
