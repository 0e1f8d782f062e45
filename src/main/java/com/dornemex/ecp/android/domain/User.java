/*
 * Identifies a user by id, with a display name and a sex code, and offers no setters. Equality and
 * hash code use only id, so a User with the same id counts as the same person in lists and sets
 * whatever its name.
 */
package com.dornemex.ecp.android.domain;

import java.io.Serializable;

/**
 * description: 用户（处理人、委托人）
 */
public class User implements Serializable {
    private static final long serialVersionUID = 3190648527713398127L;

    private Integer id;
    private String name;
    private Integer sex; // 1 男，0 女

    /**
     * Leaves every field null; such a User equals every other User whose id is null.
     */
    public User() {
    }

    public User(Integer id, String name, Integer sex) {
        this.id = id;
        this.name = name;
        this.sex = sex;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSex() {
        return sex;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof User)) {
            return false;
        }
        User other = (User) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public String toString() {
        return name;
    }
}
