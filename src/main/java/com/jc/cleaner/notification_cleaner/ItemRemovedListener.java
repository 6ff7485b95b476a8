/*
 * Callback that receives the list position of an item that was removed.
 */
package com.jc.cleaner.notification_cleaner;

public interface ItemRemovedListener {
    void onItemRemoved(int position);
}
