/*
 * Describes one co-handler entry: the inbox entry id and the user's id and name.
 */
package com.dornemex.ecp.android.domain;

/**
 * description: 协办人信息
 */
public class SpecialInfo {
    private int inboxId;
    private int userId;
    private String userName;

    public int getInboxId() {
        return inboxId;
    }

    public void setInboxId(int inboxId) {
        this.inboxId = inboxId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Returns the name so an adapter that prints items through toString shows it; a null name
        // gives null.
        return userName;
    }
}
