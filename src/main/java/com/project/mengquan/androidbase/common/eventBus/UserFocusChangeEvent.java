package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted after following (isFollow true) or unfollowing the user with this id.
 */
public class UserFocusChangeEvent {
    public int id;
    public boolean isFollow;

    /**
     * isFollow false means the user with this id was unfollowed.
     */
    public UserFocusChangeEvent(int id, boolean isFollow) {
        this.id = id;
        this.isFollow = isFollow;
    }
}
