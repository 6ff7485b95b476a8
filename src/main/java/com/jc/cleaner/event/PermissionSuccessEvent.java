package com.jc.cleaner.event;

/**
 * Posted by the notification listener once notification access is on.
 */
public class PermissionSuccessEvent {
}
