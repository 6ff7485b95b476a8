/*
 * Marker interface with no methods; ItemBinder requires its item type to implement it.
 */
package com.jc.cleaner.filemanager;

public interface Selectable {
}
