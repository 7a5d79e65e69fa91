/*
 * Writes a recording to disk through a buffered stream. All methods share the one synchronized
 * stream, so open, write and close can come from different threads.
 */
package com.norletix.audio.base;

import com.lib.commonlib.utils.MLog;
import com.norletix.audio.interfaces.IAudioStrorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a recording to a file: the header, then the frames as they come.
 */
public class AudioStrorageImpl implements IAudioStrorage {

    private OutputStream out;

    @Override
    public synchronized void open(String path, byte[] head) throws IOException {
        // A file still open from an earlier open() is flushed and closed first.
        close();
        File parent = new File(path).getParentFile();
        if (parent != null) {
            // Creates missing folders; its result is not checked, so a failure shows up when the
            // stream is opened.
            parent.mkdirs();
        }
        out = new BufferedOutputStream(new FileOutputStream(path));
        out.write(head);
    }

    @Override
    public synchronized void write(byte[] data, int offset, int length) throws IOException {
        // Writes before open() or after close() are dropped without error.
        if (out != null) {
            out.write(data, offset, length);
        }
    }

    @Override
    public synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                MLog.e("audio file close error", e);
            }
            out = null;
        }
    }
}
