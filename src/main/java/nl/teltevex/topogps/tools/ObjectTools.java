/*
 * Null-tolerant equality: two nulls are equal, while a null and a non-null are not.
 */
package nl.teltevex.topogps.tools;

public class ObjectTools {

    public static boolean equals(Object object1, Object object2){
        if (object1 == null){
            return (object2 == null);
        }
        return object1.equals(object2);
    }
}
