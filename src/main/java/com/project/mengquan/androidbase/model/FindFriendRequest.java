/*
 * Holds a list of tag ids that starts empty rather than null.
 */
package com.project.mengquan.androidbase.model;

import java.util.ArrayList;
import java.util.List;

public class FindFriendRequest {
    public List<Integer> tag_ids = new ArrayList<>();
}
