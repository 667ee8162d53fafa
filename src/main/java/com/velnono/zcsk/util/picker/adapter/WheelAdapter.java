package com.velnono.zcsk.util.picker.adapter;

/**
 * Adapter interface
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * get a item
     *
     * @param index the item index
     * @return the item or null
     */
    T getItem(int index);

    /**
     * Gets the index of an item
     *
     * @return the index of the item
     */
    int indexOf(T type);
}
