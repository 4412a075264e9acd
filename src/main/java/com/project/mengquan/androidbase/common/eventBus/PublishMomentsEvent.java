package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted after a moment was published; lists reload.
 */
public class PublishMomentsEvent {
}
