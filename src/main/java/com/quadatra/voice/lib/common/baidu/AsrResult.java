package com.quadatra.voice.lib.common.baidu;

/**
 * Recognition answer: err_no "0" on success, result.word the candidate texts, best first.
 */
public class AsrResult {
    /**
     * A string, so success is compared with "0", not the number 0.
     */
    private String err_no;
    private Result result;

    public String getErr_no() {
        return err_no;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String[] word;

        public String[] getWord() {
            return word;
        }
    }
}
