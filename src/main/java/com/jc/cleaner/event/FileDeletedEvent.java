package com.jc.cleaner.event;

/**
 * Posted after videos, audio or big files are deleted; the storage overview reloads on it.
 */
public class FileDeletedEvent {
}
