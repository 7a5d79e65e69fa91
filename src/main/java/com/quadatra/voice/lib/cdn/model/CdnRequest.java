/*
 * Carries the token, remark and path list of a CDN query; create fills all three, and JSON
 * serialization turns them into the request body.
 */
package com.quadatra.voice.lib.cdn.model;

import java.util.List;

public class CdnRequest {
    private String token;
    private String remark;
    private List<String> paths;

    public static CdnRequest create(String token, String remark, List<String> paths) {
        CdnRequest req = new CdnRequest();
        req.token = token;
        req.remark = remark;
        req.paths = paths;

        return req;
    }
}
