/*
 * Adds one NoticeBean, under data, to the common reply fields.
 */
package com.lanritra.basicprj.bean.response;

import com.lanritra.basicprj.bean.NoticeBean;

/**
 * Reply of noticeUrl.
 */
public class NoticeResponse extends ResultWrapper {
    private NoticeBean data;

    public NoticeBean getData() {
        return data;
    }
}
