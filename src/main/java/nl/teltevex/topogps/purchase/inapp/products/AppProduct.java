/*
 * Base of every purchasable item: it holds a fixed SKU string and a Type, and each subclass sets
 * the Type in its constructor. Each Type carries a stable integer code that can be turned back
 * into a constant.
 */
package nl.teltevex.topogps.purchase.inapp.products;

public abstract class AppProduct {

    public enum Type {
        FULL_MAP(0),
        INITIAL_TILE(1),
        CONSUMABLE_TILE(2),
        SUBSCRIPTION(3),
        LAYER(4);

        private final int rawValue;

        Type(int rawValue) {
            this.rawValue = rawValue;
        }

        public int getRawValue() {
            return rawValue;
        }

        /**
         * Scans the five constants one by one; an unknown code such as 7 yields null rather than
         * an exception.
         */
        public static Type createWithRawValue(int rawValue){
            for (Type type : Type.values()){
                if (type.getRawValue() == rawValue){
                    return type;
                }
            }
            return null;
        }
    }

    private final String sku;
    private final Type type;

    public AppProduct(String sku, Type type) {
        this.sku = sku;
        this.type = type;
    }

    @SuppressWarnings("WeakerAccess")
    public String getSku(){
        return sku;
    }

    public Type getType(){
        return type;
    }

    @Override
    public String toString() {
        return "appProduct: SKU=" + sku +" type=" + type;
    }
}
