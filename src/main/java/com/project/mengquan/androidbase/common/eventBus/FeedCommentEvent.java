package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted after a feed comment; brings the home screen back to its first tab.
 */
public class FeedCommentEvent {
}
