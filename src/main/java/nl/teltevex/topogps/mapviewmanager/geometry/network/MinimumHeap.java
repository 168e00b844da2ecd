/*
 * Keeps elements in a binary min-heap stored flat in an FList. The children of index i sit at 2i+1
 * and 2i+2, and no child is less than its parent by isLessThan. insert appends and sifts the new
 * element up, while remove takes the root, moves the last element to index 0 and sifts it down.
 * removeAt and replace restore the order after a slot is removed or overwritten, and findIndex
 * walks the tree, skipping subtrees that cannot hold the element.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import java.util.Collection;

import nl.teltevex.topogps.tools.MyComparable;
import nl.teltevex.topogps.tools.functional.FList;

// MinimumHeap: Heap where the minimum is at the top.

public class MinimumHeap<T extends MyComparable<T>> {

    /**
     * Backing list of the heap, with the minimum at index 0. It is protected and also returned by
     * getElements, so writes made through it bypass the sifting.
     */
    protected final FList<T> elements;

    public MinimumHeap () {
        elements = new FList<>();
    }

    public final FList<T> getElements() { return elements; }

    public final boolean isEmpty() {
        return getSize() == 0;
    }

    public final int getSize() {
        return elements.size();
    }

    public final T getMinimumValue() {
        return elements.getFirst();
    }

    /**
     * Appending keeps the tree complete, and shiftUp then lifts the new last element above any
     * larger parents.
     */
    public final void insert(T element) {
        elements.add(element);
        shiftUp(elements.size() - 1);
    }

    public final void insert(Collection<T> e) {
        for(T element: e) {
            insert(element);
        }
    }

    public T remove() {
        if (elements.size() == 0) return null;
        if (elements.size() == 1) {
            return elements.removeLast();
        }

        // If more than one element
        T top = elements.get(0);
        // Taking the last element off before overwriting the root shrinks the list by one.
        // Example: [1,4,2,7] returns 1 and puts 7 at the root, giving [7,4,2]; shiftDown swaps 7
        // with its smaller child 2, giving [2,4,7].
        T bottom = elements.remove(elements.size() - 1);

        elements.set(0, bottom);
        shiftDown();

        return top;
    }

    /**
     * Swaps the target to the end and sifts the moved-in element down with end set to lastIndex,
     * so the target's slot is ignored. It then sifts up in case that element is smaller than its
     * new parent, and finally drops the last slot.
     */
    public T removeAt(int index) {
        if (index >= elements.size()) return null;

        int lastIndex = elements.size() - 1;
        if (index != lastIndex) {
            elements.swap(index, lastIndex);
            shiftDown(index, lastIndex);
            shiftUp(index);
        }
        return elements.removeLast();
    }

    /**
     * Only sifts upward, so the order holds only when the new element is not greater than the one
     * it overwrites.
     */
    public final void replace(int index, T element) {
        if (index >= elements.size()) return;

        elements.set(index, element);
        shiftUp(index);
    }

    /**
     * Holds the element aside and moves larger parents down into the gap, writing the element once
     * at the end. Example: adding 0 to [1,4,2,7] at index 4 moves 4 and then 1 down, giving
     * [0,1,2,7,4].
     */
    public final void shiftUp(int index) {
        T element = elements.get(index);
        int parentIndex = parentIndex(index);

        // While the element is not at the top and it is
        // less than its parent, swap the elements.
        while (index > 0 && element.isLessThan(elements.get(parentIndex))) {
            elements.set(index, elements.get(parentIndex));
            index = parentIndex;
            parentIndex = parentIndex(parentIndex);
        }

        elements.set(index, element);
    }

    public final void shiftDown() {
        shiftDown(0, elements.size());
    }

    /**
     * end is exclusive. Each step swaps the element with its smaller child that is less than it,
     * and stops when neither child qualifies.
     */
    public final void shiftDown(int start, int end) {
        int index = start;
        while (true) {
            int index1 = leftChildIndex(index);
            int index2 = index1 + 1;
            int newIndex = index;

            if (index1 < end && elements.get(index1).isLessThan(elements.get(newIndex))) {
                newIndex = index1;
            }

            if (index2 < end && elements.get(index2).isLessThan(elements.get(newIndex))) {
                newIndex = index2;
            }

            if (newIndex == index){
                return;
            }

            elements.swap(index, newIndex);
            index = newIndex;
        }
    }

    public Integer findIndex(T element) {
        return findIndex(element, 0);
    }

    /**
     * A node's subtree holds nothing less than the node, so a search value less than the node
     * cannot lie below it and that branch returns null.
     */
    private Integer findIndex(T element, int index) {
        if (index >= getSize()) return null;

        T elementAtIndex = elements.get(index);

        if (element.isLessThan(elementAtIndex)) return null;
        if (element.equals(elementAtIndex)) return index;

        Integer resultIndex = findIndex(element, leftChildIndex(index));
        if (resultIndex != null) return resultIndex;

        resultIndex = findIndex(element, rightChildIndex(index));
        if (resultIndex != null) return resultIndex;

        return null;
    }

    // Gets the index of the left child of the element at the given index.
    private static int leftChildIndex(int index) { return (index * 2) + 1; }

    // Gets the index of the right child of the element at the given index.
    private static int rightChildIndex(int index) { return (index * 2) + 2; }

    // Gets the index of the parent of the element at the given index.
    private static int parentIndex(int index) { return (int)(Math.floor((index - 1) / 2)); }

    @Override
    public String toString() { return elements.toString(); }

}
