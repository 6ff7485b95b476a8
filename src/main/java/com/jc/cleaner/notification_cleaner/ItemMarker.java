/*
 * Empty interface that declares no methods, usable as a type tag.
 */
package com.jc.cleaner.notification_cleaner;

public interface ItemMarker {
}
