/*
 * Names one delegable item, either a flow category or a concrete flow as told by type, and can be
 * passed whole as a serialized object.
 */
package com.dornemex.ecp.android.domain;

import java.io.Serializable;

/**
 * description: 可委托的流程，type为0是流程分类，1是具体流程
 */
public class FlowInfo implements Serializable {
    private static final long serialVersionUID = -1917322414590806402L;

    private int id;
    private String name;
    /**
     * An Integer, so a missing type stays null and matches neither 0 nor 1.
     */
    private Integer type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
