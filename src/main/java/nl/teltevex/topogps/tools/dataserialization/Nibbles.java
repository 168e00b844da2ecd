package nl.teltevex.topogps.tools.dataserialization;

public class Nibbles {

    // ... Convert negative numbers to odd numbers (0 -> 0; -1 -> 1; 1 -> 2; -2 -> 3; 2 -> 4; etc.)
    //     Positive numbers are even.
    // Extract the four least significant bits and store them in a byte.
    // Move the original number 4 bits to the right.
    // Keep doing that until there are no bits left.
    public static byte[] convertLongToNibbles(long i){
        long la = 0L;
        if (i >= 0){
            la = i << 1;                                // positive number is even
            return Nibbles.convertUnsignedLongBitRepresentationToNibbles(la);
        } else {
            // Adding 1 before negating keeps Long.MIN_VALUE from overflowing: it becomes MAX, then
            // 0xFF..FE, then all ones.
            la = ((i+1L) * -1L << 1) + 1L;              // negative number is odd
            return Nibbles.convertUnsignedLongBitRepresentationToNibbles(la);
        }
    }

    public static long convertNibblesToLong(byte[] a){
        long la = Nibbles.convertNibblesToUnsignedLongBitRepresentation(a);
        if ((la & 0x01L) == 0L) {               // positive numbers are even numbers
            return (la >>> 1L);
        } else {                                // odd numbers are negative numbers
            // All ones is what Long.MIN_VALUE encodes to.
            if (la == 0xFFFFFFFFFFFFFFFFL){    // -1
                return Long.MIN_VALUE;
            } else {
                return ((la >>> 1L) + 1L) * -1L;
            }
        }
    }

    /**
     * Nibbles are least significant first, each shifted 4 bits further.
     */
    private static long convertNibblesToUnsignedLongBitRepresentation(byte[] a){
        long l = 0L;
        long shiftCount = 0L;
        for(byte nibble : a){
            l += (((long)nibble) << shiftCount);
            shiftCount += 4;
        }
        return l;
    }

    /**
     * The do-while loops make zero encode as one nibble, [0], never as an empty array.
     */
    private static byte[] convertUnsignedLongBitRepresentationToNibbles(long l){
        // count number of nibbles
        long l2 = l;
        int bitCount = 0;
        do {
            l2 = l2 >>> 4;
            bitCount++;
        } while (l2 != 0L);

        // fill result array
        byte[] result = new byte[bitCount];
        int i = 0;
        do {
            byte nibble = (byte)(0xFL & l);
            result[i++] = nibble;
            l = l >>> 4;
        } while (l != 0L);
        return result;
    }

    /**
     * Each record is a length byte holding nibble count - 1, then the nibbles. 17 slots per value
     * fit the 16 nibbles of a 64-bit value, and count - 1 (at most 15) still fits in one nibble.
     * [5,-3] gives [0,0xA,0,5].
     */
    public static byte[] convertLongIntegersToNibbles(long[] longIntegers){

        byte[] nibblesBytes = new byte[17*longIntegers.length];
        int i = 0;

        for(long l : longIntegers){
            byte[] a = Nibbles.convertLongToNibbles(l);
            int n = a.length-1;
            nibblesBytes[i] = (byte)n;
            i++;
            for(byte b : a){
                nibblesBytes[i] = b;
                i++;
            }
        }

        byte[] result = new byte[i];
        System.arraycopy( nibblesBytes, 0, result, 0, i);
        return result;
    }

    public static long[] convertNibblesToLongIntegers(byte[] a){
        int freeSlots = 0;
        int j = 0;
        // Stopping before the last element skips a lone trailing nibble, such as the zero pad left
        // by merging an odd count.
        while (j < a.length-1){
            int n = a[j];       // n + 1 = number of nibbles
            j += (n + 1 + 1);   // n + 1 = number of nibbles, + 1 = length byte
            freeSlots++;
        }

        long[] longIntegers = new long[freeSlots];
        j = 0;
        int usedSlots = 0;
        while (j < a.length-1){
            // arraycopy throws if a record runs past the end of the array.
            int n = a[j++]+1;       // length byte contains nibble count - 1 (!)
            byte[] b = new byte[n];
            System.arraycopy( a, j, b, 0, n);
            long l = Nibbles.convertNibblesToLong(b);
            longIntegers[usedSlots] = l;
            j += n;
            usedSlots++;
        }
        return longIntegers;
    }


}
