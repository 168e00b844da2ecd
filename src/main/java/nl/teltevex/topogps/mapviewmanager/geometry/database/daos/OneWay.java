/*
 * Bit set of vehicle kinds held in an int: add sets an option's bit and contains tests it.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.daos;

public class OneWay {

    private int rawValue;

    public OneWay(int rawValue){
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public void add(Option option) {
        rawValue |= option.getRawValue();
    }

    public boolean contains(Option option) {
        return (rawValue & option.getRawValue()) != 0;
    }

    /**
     * Bits 1 to 3 give the values 2, 4 and 8, and bit 0 belongs to no option. A raw value of 6
     * contains CAR and BICYCLE.
     */
    public enum Option {
        CAR(1 << 1),
        BICYCLE(1 << 2),
        MOTORCYCLE(1 << 3);

        private int rawValue;

        Option(int rawValue) {
            this.rawValue = rawValue;
        }

        public int getRawValue() {
            return rawValue;
        }
    }

}
