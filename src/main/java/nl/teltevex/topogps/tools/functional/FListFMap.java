package nl.teltevex.topogps.tools.functional;

import androidx.annotation.Nullable;

/**
 * Multimap: each key maps to a list of values, kept in insertion order per key.
 */
public class FListFMap<K,E>
        extends FMap<K,FList<E>>
{

    public FListFMap() {
        super();
    }

    public FListFMap(int initialCapacity) {
        super(initialCapacity);
    }

    public FListFMap(FListFMap<K, E> otherMap) {
        super(otherMap);
    }

    /**
     * Add e to a FList associated with key
     */
    public void add(K key, E e) {
        // A missing key and a key mapped to null both get a fresh list holding e.
        FList<E> eFList = this.get(key);
        if(eFList == null) {
            eFList = new FList<E>();
            eFList.add(e);
            this.put(key, eFList);
        }
        else {
            eFList.add(e);
        }
    }
    /**
     * Add e to a FList associated with key
     * unless e is null.
     */
    public void addIfNotNull(K key, @Nullable E e) {
        if(e == null) {
            return;
        }
        add(key, e);
    }
}
