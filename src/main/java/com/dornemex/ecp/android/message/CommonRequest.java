/*
 * Builds a parameterless GET request whose path is the URL passed to the constructor.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class CommonRequest extends Request {
    private String url ;
    public CommonRequest(String url) {
        this.url = url;
        // Must run after url is assigned, because genMetaData passes url to setTypeAndAction.
        genMetaData();
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(url, REST_GET);
    }
}
