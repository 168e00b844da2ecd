/*
 * Packs three sharing options into an int as bit flags: data 1, map 2, photos 4. Example: raw
 * value 5 sets data and photos, and getRawValue rebuilds 5 from them; higher bits are dropped.
 * canShare requires at least one option.
 */
package nl.teltevex.topogps.dataimpexp.share;

public class ShareMethod {

    public boolean includeData = false;
    public boolean includeMap = false;
    public boolean includePhotos = false;

    public ShareMethod() {}

    public ShareMethod(int rawValue) {
        this.includeData =(rawValue & 1) != 0;
        this.includeMap = (rawValue & 2) != 0;
        this.includePhotos = (rawValue & 4) != 0;
    }

    public int getRawValue() {
        int result = 0;
        if (includeData) result = result + 1;
        if (includeMap) result = result + 2;
        if (includePhotos) result = result + 4;
        return result;
    }

    public boolean canShare() {
        return getRawValue() != 0;
    }

    @Override
    public String toString() {
        return "ShareMethod{" +
                "includeData=" + includeData +
                ", includeMap=" + includeMap +
                ", includePhotos=" + includePhotos +
                '}';
    }
}
