/*
 * Downloads stamp files on a pool of up to five background threads and reports each result to an
 * optional Handler. enqueue records the item in a shared list and submits a DownloadTask; the task
 * downloads the file, removes the item from the list, then posts a message carrying the stamp as
 * obj, with what set to StampManager.MSG_DOWNLOADED on success or -1 otherwise. The list is locked
 * on its own monitor so the same item is not submitted twice while it is pending.
 */
package com.caldador.common.stamps;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.caldador.common.net.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StampDownloader
{
    private static StampDownloader instance;
    /**
     * Receives the result messages; while it is null, results are dropped without notice.
     */
    Handler handler = null;

    /**
     * At most five downloads run at once; further tasks wait in the executor's queue.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Items pending or in progress; whether an item is a duplicate is decided by StampItem's
     * equals.
     */
    List<StampManager.StampItem> queue = new ArrayList<StampManager.StampItem>();

    public static StampDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new StampDownloader();
        }
        return instance;
    }

    private StampDownloader()
    {
    }

    public void setHandler(Handler _handler)
    {
        handler = _handler;
    }

    /**
     * Interrupts running tasks and drops the singleton, so the next getInstance builds a fresh
     * downloader with a new pool.
     */
    public void shutdown()
    {
        executor.shutdownNow();
        executor = null;
        instance = null;
    }

    public void enqueue(StampManager.StampItem item)
    {
        synchronized (queue)
        {
            if (!queue.contains(item))
            {
                queue.add(item);
                // Submitting inside the lock keeps the list entry and the task in step, so a
                // second enqueue of the same item sees it as pending.
                executor.submit(new DownloadTask(item));
            }
        }
    }

    public class DownloadTask implements Runnable
    {
        StampManager.StampItem stamp;

        public DownloadTask(StampManager.StampItem stamp)
        {
            this.stamp = stamp;
        }

        @Override
        public void run()
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            long size = downloadStamp();

            synchronized (queue)
            {
                // Removed before the handler is told, so a failed stamp can be enqueued again later.
                queue.remove(stamp);
            }

            // Only a positive file length counts as success; 0 (failed) and -1 (already on disk)
            // both send what = -1.
            if (size > 0)
            {
                if (handler != null)
                {
                    Message m = handler.obtainMessage();
                    m.what = StampManager.MSG_DOWNLOADED;
                    m.obj = stamp;
                    handler.sendMessage(m);
                }
            }
            else
            {
                if (handler != null)
                {
                    Message m = handler.obtainMessage();
                    m.what = -1;
                    m.obj = stamp;
                    handler.sendMessage(m);
                }
            }
        }

        /**
         * Returns the .stp file length, 0 when every attempt gave an empty file or an exception
         * stopped the attempts, and -1 when the stamp is already downloaded.
         */
        private long downloadStamp()
        {
            long size = 0;
            if (!StampManager.isDownloaded(stamp))
            {
                try
                {
                    String tmpPath = StampManager.stampsFolder + "/" + stamp.folder + "/"
                            + stamp.index + ".tmp";

                    int attempt = 0;
                    // trying max 5 times
                    while (size == 0 && attempt < 5)
                    {
                        FileDownloader.download(stamp.fileName, tmpPath);

                        File file = new File(tmpPath);

                        File destFile = new File(StampManager.stampsFolder + "/" + stamp.folder + "/"
                                + stamp.index + ".stp");
                        // The download is written to the .tmp path, then renamed to the .stp name
                        // whose length decides success.
                        file.renameTo(destFile);

                        attempt++;

                        size = destFile.length();
                        if (size == 0)
                        {
                            // An empty file is deleted so the next attempt, or a later enqueue,
                            // starts without it.
                            destFile.delete();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    size = 0;
                }
            }
            else
            {
                size = -1;
            }

            return size;
        }
    }
}
