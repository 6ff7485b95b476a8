package com.jc.cleaner.event;

/**
 * Asks for the ignore lists; WhiteListDbManager answers with a StringListHolder.
 */
public class IgnoreListAskEvent {
}
