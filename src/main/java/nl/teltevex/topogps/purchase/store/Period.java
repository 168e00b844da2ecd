/*
 * Plain holder for a parsed period's day, week, month and year counts, each zero unless set.
 */
package nl.teltevex.topogps.purchase.store;

public class Period {
    int days = 0;
    int weeks = 0;
    int months = 0;
    int years = 0;
}
