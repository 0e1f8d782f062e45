/*
 * Describes one attachment as a plain bean: its id, display name, file URL, extension and size,
 * with no checks on any of them.
 */
package com.dornemex.ecp.android.domain;

/**
 * description: 附件
 */
public class Attachment {
    private int id;
    private String name;
    private String fileURL;
    private String fileExt;
    /**
     * A long, so sizes beyond the int range fit; the unit is not fixed by this class.
     */
    private long fileSize;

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

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
