/*
 * Holds one row of the pending or done file lists: file and inbox ids, attachment count, read
 * flag, status, priority, title, sender, send date and whether the row can be approved on the
 * phone. It implements Serializable so a row can be passed whole. Its fields are primitives,
 * String or Integer, so serialization needs nothing more.
 */
package com.dornemex.ecp.android.domain;

import java.io.Serializable;

/**
 * description: 流程文件（待办、已办列表项）
 */
public class FlowFile implements Serializable {
    private static final long serialVersionUID = 8209474166353315830L;

    private int fileId;
    private int inboxId;
    /**
     * The int fields start at 0 when never set, which reads as unread for isRead, normal for
     * status and not approvable for approval.
     */
    private int attachCount;
    private int isRead; // 0 未读
    private int status; // 0 正常，2 协办
    /**
     * Defaults to -9999 rather than null, so a row whose priority is never set shows no icon.
     * getPriority returns null only after setPriority(null), so callers should test for -9999, not
     * for null.
     */
    private Integer priority = -9999; // -9999 不显示优先级图标
    private String fileName;
    private String sender;
    private Integer senderId;
    private String sendDate;
    private int approval; // 1 可在手机上审批

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getInboxId() {
        return inboxId;
    }

    public void setInboxId(int inboxId) {
        this.inboxId = inboxId;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public int getApproval() {
        return approval;
    }

    public void setApproval(int approval) {
        this.approval = approval;
    }
}
