package com.norletix.audio.interfaces;

import java.io.IOException;

/**
 * Where a file recorder writes its encoded frames: a file that starts with the given header.
 */
public interface IAudioStrorage {
    /**
     * In AudioStrorageImpl, opening again replaces the file being written.
     */
    void open(String path, byte[] head) throws IOException;

    void write(byte[] data, int offset, int length) throws IOException;

    void close();
}
