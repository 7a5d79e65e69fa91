package com.quadatra.voice.lib.cache;

/**
 * A folder of voice files kept to a bounded count.
 */
public interface FileCache {

    /**
     * The folder whose files addFile counts and trim deletes.
     */
    void setPath(String path);

    String getPath();

    /** Drops files over the bound. */
    void trim();

    /** Counts a new file in. */
    void addFile(String filePath);
}
