/*
 * A single-method callback invoked when the read-more link of a description row is pressed.
 */
package nl.teltevex.topogps.table.old;

@FunctionalInterface
public interface TitleDescriptionReadMoreRowListener {
    void didPressReadMoreButton();
}
