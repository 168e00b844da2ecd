/*
 * Three license kinds with int raw values; each License subclass passes its own kind to the base
 * constructor.
 */
package nl.teltevex.topogps.route.license;

public enum LicenseType {
    ALL_RIGHTS_RESERVED (0),
    CREATIVE_COMMONS (1),
    CUSTOM (2);

    int rawValue;

    LicenseType(int rawValue){
        this.rawValue = rawValue;

    }

}
