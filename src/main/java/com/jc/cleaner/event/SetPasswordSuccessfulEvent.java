package com.jc.cleaner.event;

/**
 * Posted when a new app lock pattern has been set and confirmed.
 */
public class SetPasswordSuccessfulEvent {
}
