package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted after a pet was edited or deleted; the pet page reloads.
 */
public class RefreshPetEvent {
}
