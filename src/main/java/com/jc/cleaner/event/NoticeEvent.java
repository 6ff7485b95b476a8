package com.jc.cleaner.event;

/**
 * Empty marker class.
 */
public class NoticeEvent {
}
