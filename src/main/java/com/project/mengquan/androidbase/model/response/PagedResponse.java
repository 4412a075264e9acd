package com.project.mengquan.androidbase.model.response;

import java.util.List;

/**
 * One page of a list: the rows of the page, the total count on the server and the page numbers.
 */
public class PagedResponse<T> {
    public List<T> data;
    public int total;
    /**
     * The presenters here ask for page 1 first, so pages count from 1.
     */
    public int current_page;
    public int last_page;
}
