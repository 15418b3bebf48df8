/*
 * Checks that FileLog and ActCls.wLog append timestamped lines to files under Utils.getRootPath,
 * and that each file is started over once its size goes past VAL.LOG_LIMIT_SIZE. grow() pads a
 * file to an exact byte length, so the limit can be reached without writing real log lines.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rendara.cls.ActCls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** Log lines are appended under Utils.getRootPath; a file past 2,000,000 bytes is started again. */
@RunWith(RobolectricTestRunner.class)
public class LogRollOverTest {

    /**
     * RandomAccessFile.setLength extends the file with zero bytes or truncates it, so the next
     * size check sees exactly size bytes.
     */
    private static void grow(File f, long size) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
    }

    @Test
    public void fileLogAppendsThenStartsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(Utils.getRootPath(app), VAL.LOGIN_LOG_NAME);
        FileLog log = new FileLog(app, VAL.LOGIN_LOG_NAME, VAL.WRITE_MODE);
        log.writeLog("one");
        log.writeLog("two");
        String text = Utils.getFileContentForPath(f.getAbsolutePath());
        // (?s) lets .* span newlines, so this matches two lines that each end in a space, the
        // message and a newline after their prefix.
        assertTrue(text, text.matches("(?s).* one\n.* two\n"));

        grow(f, VAL.LOG_LIMIT_SIZE);
        // At exactly the limit the file is not restarted: the line is appended and the length goes
        // past the limit.
        log.writeLog("three");
        assertTrue(f.length() > VAL.LOG_LIMIT_SIZE);
        grow(f, VAL.LOG_LIMIT_SIZE + 1);
        log.writeLog("four");
        // One byte past the limit the file is restarted, and only the new line remains, with a
        // prefix of digits, colons, spaces and dashes.
        assertTrue(Utils.getFileContentForPath(f.getAbsolutePath()).matches("[0-9: -]+ four\n"));
        log.release();
    }

    @Test
    public void actLogStartsAgainPastTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(Utils.getRootPath(app), VAL.LOG_FILE_NAME);
        ActCls.wLog(app, "first");
        grow(f, VAL.LOG_LIMIT_SIZE + 1);
        ActCls.wLog(app, "second");
        String text = Utils.getFileContentForPath(f.getAbsolutePath());
        assertTrue(text, text.endsWith("log: second") && !text.contains("first"));
        // No zero byte is left, so the padding from grow() went away with the restart.
        assertEquals(-1, text.indexOf('\0'));
    }
}
