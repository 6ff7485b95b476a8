package com.jc.cleaner.event;

/**
 * Posted when the junk scan is stopped.
 */
public class JunkCleanerStoppedEvent {
}
