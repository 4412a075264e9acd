package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted after a moment was deleted; lists drop the moment with this id.
 */
public class MomentDeleteEvent {
    public int id;

    /**
     * id is the id of the deleted moment.
     */
    public MomentDeleteEvent(int id) {
        this.id = id;
    }
}
