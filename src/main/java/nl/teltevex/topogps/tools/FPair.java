/*
 * Immutable holder of two values of any type in public fields.
 */
package nl.teltevex.topogps.tools;

public class FPair<U,V> {

    public final U first;
    public final V second;

    public FPair(U first, V second){
        this.first = first;
        this.second = second;
    }
}
