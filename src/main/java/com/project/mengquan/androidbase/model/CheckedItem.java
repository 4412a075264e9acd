/*
 * Generic wrapper that pairs any item with a checked flag, both set at construction.
 */
package com.project.mengquan.androidbase.model;

public class CheckedItem<Item> {
    public boolean checked;
    public Item item;

    public CheckedItem(boolean checked, Item item){
        this.checked = checked;
        this.item = item;
    }
}
