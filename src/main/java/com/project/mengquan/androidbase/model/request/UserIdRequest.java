/*
 * Request body with a nullable Integer user_id; the empty constructor leaves it null.
 */
package com.project.mengquan.androidbase.model.request;

public class UserIdRequest {

    /**
     * user_id 关注的用户id 必须
     */
    public Integer user_id;

    public UserIdRequest(Integer id) {
        this.user_id = id;
    }

    public UserIdRequest() {

    }
}
