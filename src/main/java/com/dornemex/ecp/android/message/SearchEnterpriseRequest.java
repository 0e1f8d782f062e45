/*
 * Searches enterprises on the BOS server by keyword with a key-value GET.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * description: 企业搜索请求报文（BOS）
 */
public class SearchEnterpriseRequest extends Request {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public Pair[] getParams() {
        // key is listed even when it is null.
        return new Pair[] { p("key", key) };
    }

    @Override
    public void genMetaData() {
        mode = MODE_KEY_VALUE;
        setTypeAndAction("/enterprise/search", REST_GET);
    }
}
