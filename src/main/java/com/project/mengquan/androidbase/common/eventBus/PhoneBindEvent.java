package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted when the user has (or just got) a bound phone number.
 */
public class PhoneBindEvent {
}
