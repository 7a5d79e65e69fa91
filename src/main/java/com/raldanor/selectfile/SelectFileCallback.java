package com.raldanor.selectfile;

import android.net.Uri;

/**
 * Result of SelectFileFragment: the chosen file's path and Uri, or a failure code (301-309) with
 * its message.
 */
public interface SelectFileCallback {

    /**
     * Called with the chosen file once selection succeeds.
     */
    void succeed(String path, Uri uri);

    /**
     * Called instead of succeed; msg is the text for code.
     */
    void failure(int code, String msg);
}
