package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted when a vaccination record changed; the pet page reloads the pet.
 */
public class JieZhongEvent {
}
