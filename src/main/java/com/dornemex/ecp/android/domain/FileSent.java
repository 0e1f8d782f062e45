/*
 * Pairs a target step id with the users chosen to handle that step.
 */
package com.dornemex.ecp.android.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 发送到某一步骤的处理人
 */
public class FileSent {
    private Integer stepId;
    /**
     * Starts empty, so getUsers returns no null until setUsers replaces it, and the list it
     * returns is this live field.
     */
    private List<User> users = new ArrayList<User>();

    public Integer getStepId() {
        return stepId;
    }

    public void setStepId(Integer stepId) {
        this.stepId = stepId;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
