/*
 * Describes one workflow step: its id, type and name, how many users may be chosen and how,
 * whether handlers keep an order, and its candidate users. subSteps holds further Step objects, so
 * steps form a tree, for example under a branch step of type 11. The class is Serializable so the
 * whole tree can be passed at once, which also relies on User being Serializable.
 */
package com.dornemex.ecp.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 流程步骤
 */
public class Step implements Serializable {
    private static final long serialVersionUID = -6671585376473357264L;

    private Integer chooseNum; // 1 只能选一人
    private Integer stepId;
    private Integer stepTypeId; // 11 分支
    private String stepName;
    /**
     * chooseType and isCanChoose have no defaults, so they stay null until set.
     */
    private Integer chooseType;
    private Integer sequence = 0; // 0 处理人不分先后
    private Integer isCanChoose;
    /**
     * Both lists start empty and are returned live, so callers can add to them directly and get no
     * null unless a setter passes one.
     */
    private List<User> users = new ArrayList<User>();
    private List<Step> subSteps = new ArrayList<Step>();

    public Integer getChooseNum() {
        return chooseNum;
    }

    public void setChooseNum(Integer chooseNum) {
        this.chooseNum = chooseNum;
    }

    public Integer getStepId() {
        return stepId;
    }

    public void setStepId(Integer stepId) {
        this.stepId = stepId;
    }

    public Integer getStepTypeId() {
        return stepTypeId;
    }

    public void setStepTypeId(Integer stepTypeId) {
        this.stepTypeId = stepTypeId;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public Integer getChooseType() {
        return chooseType;
    }

    public void setChooseType(Integer chooseType) {
        this.chooseType = chooseType;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Integer getIsCanChoose() {
        return isCanChoose;
    }

    public void setIsCanChoose(Integer isCanChoose) {
        this.isCanChoose = isCanChoose;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<Step> getSubSteps() {
        return subSteps;
    }

    public void setSubSteps(List<Step> subSteps) {
        this.subSteps = subSteps;
    }

    @Override
    public String toString() {
        // Returns the step name so adapters and lists that print items show it; a null name gives
        // null.
        return stepName;
    }
}
