/*
 * Builds a key-value GET to the attachments path for one inbox entry.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class FileAttachmentRequest extends Request {
    private int inboxId;

    public int getInboxId() {
        return inboxId;
    }

    public void setInboxId(int inboxId) {
        this.inboxId = inboxId;
    }

    public FileAttachmentRequest() {
    }

    public FileAttachmentRequest(int inboxId) {
        this.inboxId = inboxId;
    }

    @Override
    public Pair[] getParams() {
        // inboxId is sent under fid rather than boxId, together with the fixed values s=0 and
        // c=100.
        return new Pair[]{p("fid", inboxId), p("s", 0), p("c", 100)};
    }

    @Override
    public void genMetaData() {
        mode = MODE_KEY_VALUE;
        setTypeAndAction("/workflowModule/attachs", REST_GET);
    }
}
