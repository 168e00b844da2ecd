/*
 * A single-method callback that reports a switch's new on/off state and the row's ID. Because it
 * is a functional interface, it can be given as a lambda.
 */
package nl.teltevex.topogps.table.old;

@FunctionalInterface
public interface SwitchRowListener {
    void didChangeSwitchState(boolean switchState, long rowID);
}
