package com.rendara.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A log file under Utils.getRootPath: each writeLog appends one line with the GMT+8 time; a file
 * past VAL.LOG_LIMIT_SIZE bytes is started again.
 */
public class FileLog {
    private File file;

    /**
     * @param mode VAL.WRITE_MODE or VAL.READ_MODE; only writing is done here
     */
    public FileLog(Context ctx, String name, int mode) {
        file = new File(Utils.getRootPath(ctx), name);
    }

    public void writeLog(String log) {
        if (file == null) {
            return;
        }
        // Checked before writing, so a file can end one line past the limit; once past it the
        // whole log is dropped, not trimmed.
        if (file.length() > VAL.LOG_LIMIT_SIZE) {
            file.delete();
        }
        // true appends, and the file is created when missing.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            String line = Utils.genGMT8_FullTime() + " " + log + "\n";
            out.write(line.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, writeLog does nothing.
     */
    public void release() {
        file = null;
    }
}
