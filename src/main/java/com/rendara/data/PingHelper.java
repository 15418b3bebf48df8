/*
 * Hands one string result from a background task, whose Future is kept for cancelling, to a reader
 * waiting in getQueue. The producer sets running, stores its result with setQueue, then clears
 * running; the reader polls until running is false, takes the value if any and marks the result
 * handled. release stops the wait, cancels the task and drops the queue.
 */
package com.rendara.data;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class PingHelper {
    private String host;
    private int lossPkgNum;
    private Future<?> task;
    private boolean isHandled;
    private volatile boolean isRunning;
    /**
     * Capacity one: setQueue keeps only the first value until getQueue takes it.
     */
    private volatile LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(1);

    public String getQueue() {
        if (queue == null) {
            return "";
        }
        String result = "";
        try {
            // Polls every 500 ms; a reader that arrives before setRunning(true) finds isRunning
            // false and returns at once, usually with an empty result.
            while (this.isRunning) {
                Thread.sleep(500);
            }
            if (!this.queue.isEmpty()) {
                result = this.queue.take();
            }
            this.isHandled = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            // the queue may be released while waiting
        }
        return result;
    }

    public void release() {
        isRunning = false;
        if (task != null) {
            task.cancel(true);
        }
        queue = null;
    }

    public void setQueue(String str) {
        // Local copy so a concurrent release that nulls the field cannot cause a null dereference
        // between the check and the put.
        LinkedBlockingQueue<String> queue = this.queue;
        if (queue != null && queue.isEmpty()) {
            try {
                queue.put(str);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public String getHost() {
        return host;
    }

    public int getLossPkgNum() {
        return lossPkgNum;
    }

    public Future<?> getTask() {
        return task;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLossPkgNum(int lossPkgNum) {
        this.lossPkgNum = lossPkgNum;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }
}
