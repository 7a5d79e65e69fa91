/*
 * A mutable pair of status code and response text; the constructor sets only the status, so result
 * stays null until setResult is called.
 */
package com.solvaria.sdk.model;

/**
 * 网络请求结果：status 0 为已读到返回内容
 */
public class ResponeResult {
    private int status;
    private String result;

    public ResponeResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
