package com.jc.cleaner.event;

/**
 * Posted after photos are deleted; the storage overview and the album list reload on it.
 */
public class PhotoDeleteClearEvent {
}
