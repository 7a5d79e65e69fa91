package com.lanritra.basicprj.bean;

/**
 * The notice of the noticeUrl reply: a page to show, its title, and when: showWhere 0 before the
 * channel login (once per process), 1 after each server login.
 */
public class NoticeBean {
    private String url;
    private String title;
    /**
     * Left at 0, meaning before the channel login, when the reply has no showWhere.
     */
    private int showWhere;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getShowWhere() {
        return showWhere;
    }
}
