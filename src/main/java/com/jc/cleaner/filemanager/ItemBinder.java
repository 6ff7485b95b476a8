package com.jc.cleaner.filemanager;

/**
 * Implementations bind one item of type T; release takes no item.
 */
public interface ItemBinder<T extends Selectable> {

    void bindItem(T item);

    void release();
}
