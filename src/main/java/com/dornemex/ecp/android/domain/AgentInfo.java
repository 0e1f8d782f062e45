/*
 * Holds one delegation record: its id and name, the period from startDate to endDate, the user
 * recorded on it, the isAllFile code and the linked template IDs. It is a plain bean with getters
 * and setters and no checks, so keeping the dates, the code and the ID list consistent is left to
 * whoever fills it.
 */
package com.dornemex.ecp.android.domain;

/**
 * description: 委托信息
 */
public class AgentInfo {
    private int id;
    private String name;
    /**
     * Both dates stay as strings; nothing here parses, validates or compares them.
     */
    private String startDate;
    private String endDate;
    private User user; // 委托人
    /**
     * An Integer, so an unset value stays null and is distinct from both codes.
     */
    private Integer isAllFile; // 1 包含待办，2 不包含
    private String workflowIds; // 关联模板ID，逗号分隔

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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getIsAllFile() {
        return isAllFile;
    }

    public void setIsAllFile(Integer isAllFile) {
        this.isAllFile = isAllFile;
    }

    public String getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(String workflowIds) {
        this.workflowIds = workflowIds;
    }
}
