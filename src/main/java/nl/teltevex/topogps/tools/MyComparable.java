/*
 * Adds less-than and larger-than helpers to Comparable types, each derived from compareTo
 * returning -1, 0 or 1.
 */
package nl.teltevex.topogps.tools;

public interface MyComparable<T extends Comparable> extends Comparable<T> {
    default boolean isLessThan(T other){
        return compareTo(other) == -1;
    }

    default boolean isLessThanOrEqualTo(T other){
        return compareTo(other) != 1;
    }

    default boolean isLargerThan(T other){
        return compareTo(other) == 1;
    }

    default boolean isLargerThanOrEqualTo(T other){
        return compareTo(other) != -1;
    }
}
