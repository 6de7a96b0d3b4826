package com.priviren.host.download;

import android.content.Context;
import android.os.Environment;

import com.priviren.xcloud.util.BTDecoder;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the native download engine behind XLDownloader (libembed_thunder and friends):
 * registered in robolectric.properties (shadows=), which also makes the class's System.loadLibrary
 * calls no-ops. Each HTTP task is a plain HTTP(S) GET on a thread of its own into dir/name
 * (resumed with a Range request when part of the file is there), with the states 0 waiting,
 * 1 running, 2 paused, 3 done and 4 failed (error: the HTTP status, or -1 when the connection
 * fails). Every state change reaches the Java side as taskStateChangedNotify on the engine's
 * message thread (sendMessage -> runCallback -> sendMessageHandler). Tasks live in memory for the
 * engine's lifetime. Torrent files are read (getSeedFileInfo) but BT tasks are not downloaded:
 * createtaskByEttBT answers ERR_NOT_SUPPORTED.
 */
@Implements(className = "com.cyvolio.downloadplatforms.downloadengine.XLDownloader")
public class ShadowXLDownloader {

    static final int ERR_NO_TASK = 0x0FFFF001;
    static final int ERR_NOT_SUPPORTED = 0x0FFFF002;
    static final int ERR_BAD_SEED = 0x0FFFF003;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final AtomicInteger NEXT_CALLBACK = new AtomicInteger(1);
    private static final Map<Integer, Runnable> CALLBACKS = new ConcurrentHashMap<Integer, Runnable>();

    @RealObject
    private Object self;

    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private String downloadPath = "";

    private static final class Task {
        int id;
        int type;
        String url;
        String dir;
        String name;
        String cookie;
        String refUrl;
        volatile int state;
        volatile int error;
        volatile int speed;
        volatile long downloaded;
        volatile long size;
        long start;
        long end;
        /** The run that may still write; a pause or delete replaces it (the old one ends at its next read). */
        volatile Object run;

        File file() {
            return new File(dir, name);
        }
    }

    @Implementation
    protected int init(Context ctx, @ClassName("com.cyvolio.downloadplatforms.downloadengine.XLDownloader") Object obj,
            String sysDir, String uiVersion, int appid, int partnerId) {
        return 0;
    }

    @Implementation
    protected int unInit() {
        synchronized (tasks) {
            for (Task t : tasks.values()) {
                stop(t);
            }
        }
        return 0;
    }

    @Implementation
    protected int setNetType(int type) {
        return 0;
    }

    @Implementation
    protected int setdownloadpath(String path) {
        // the engine's default folder is on the phone's card: here the emulated card
        downloadPath = path.startsWith("/sdcard/")
                ? new File(Environment.getExternalStorageDirectory(), path.substring(8)).getPath() : path;
        return 0;
    }

    @Implementation
    protected int createtaskByEttUrl(String url, String fileDir, String fileName, long length, int taskType,
            String cookies, String refUrl) {
        if (url == null || url.isEmpty()) {
            return 3;
        }
        Task t = new Task();
        t.id = NEXT_ID.getAndIncrement();
        t.type = taskType;
        t.url = url;
        t.dir = fileDir == null || fileDir.isEmpty() ? downloadPath : fileDir;
        t.name = fileName == null || fileName.isEmpty() ? nameOf(url) : fileName;
        t.cookie = cookies;
        t.refUrl = refUrl;
        t.size = length;
        t.start = System.currentTimeMillis() / 1000;
        synchronized (tasks) {
            tasks.put(t.id, t);
        }
        ReflectionHelpers.setField(self, "mTaskId", t.id);
        begin(t);
        return 0;
    }

    @Implementation
    protected int createtaskByEttBT(String fullPath, String fileName, String seedFile, int[] fileIndexArray) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected int destroytask(int taskId, boolean isDeleteFile) {
        Task t;
        synchronized (tasks) {
            t = tasks.remove(taskId);
        }
        if (t == null) {
            return ERR_NO_TASK;
        }
        stop(t);
        if (isDeleteFile) {
            t.file().delete();
        }
        return 0;
    }

    @Implementation
    protected int pausetask(int taskId) {
        Task t = task(taskId);
        if (t == null) {
            return ERR_NO_TASK;
        }
        synchronized (t) {
            if (t.state == 0 || t.state == 1) {
                stop(t);
                t.speed = 0;
                changed(t, 2, 0);
            }
        }
        return 0;
    }

    @Implementation
    protected int resumetask(int taskId) {
        Task t = task(taskId);
        if (t == null) {
            return ERR_NO_TASK;
        }
        if (t.state == 2 || t.state == 4) {
            begin(t);
        }
        return 0;
    }

    @Implementation
    protected int getTaskInfo(int taskId) {
        Task t = task(taskId);
        if (t == null) {
            return ERR_NO_TASK;
        }
        report(t);
        return 0;
    }

    @Implementation
    protected int getAllTasks() {
        List<Task> all;
        synchronized (tasks) {
            all = new ArrayList<Task>(tasks.values());
        }
        for (Task t : all) {
            report(t);
        }
        return 0;
    }

    @Implementation
    protected int getTaskIdByUrl(String url, int taskType) {
        synchronized (tasks) {
            for (Task t : tasks.values()) {
                if (t.url.equals(url) && t.type == taskType) {
                    return t.id;
                }
            }
        }
        return -1;
    }

    @Implementation
    protected int getAllTaskDownloadingInfo(int taskId) {
        Task t = task(taskId);
        if (t == null) {
            return ERR_NO_TASK;
        }
        // plain HTTP: every byte comes from the origin server
        ReflectionHelpers.setField(self, "mOriginResDlBytes", t.downloaded);
        ReflectionHelpers.setField(self, "mDownloadedDlBytes", t.downloaded);
        return 0;
    }

    /** Lists the files of a torrent: (name, path inside the torrent, size, index). */
    @Implementation
    protected int getSeedFileInfo(String seedFile, int filtFlag) {
        Map<?, ?> info;
        try {
            info = (Map<?, ?>) new BTDecoder().decodeStream(new BufferedInputStream(new FileInputStream(seedFile)))
                    .get("info");
        } catch (Exception e) {
            return ERR_BAD_SEED;
        }
        if (info == null || !(info.get("name") instanceof byte[])) {
            return ERR_BAD_SEED;
        }
        String name = text(info.get("name"));
        List<?> files = (List<?>) info.get("files");
        if (files == null) {
            found(name, name, (Long) info.get("length"), 0);
            return 0;
        }
        for (int i = 0; i < files.size(); i++) {
            Map<?, ?> f = (Map<?, ?>) files.get(i);
            StringBuilder path = new StringBuilder(name);
            for (Object part : (List<?>) f.get("path")) {
                path.append('/').append(text(part));
            }
            found(path.substring(path.lastIndexOf("/") + 1), path.toString(), (Long) f.get("length"), i);
        }
        return 0;
    }

    @Implementation
    protected static void sendMessageHandler(int callback, int usrData) {
        Runnable r = CALLBACKS.remove(callback);
        if (r != null) {
            r.run();
        }
    }

    // ---- the engine ----

    private Task task(int id) {
        synchronized (tasks) {
            return tasks.get(id);
        }
    }

    private void begin(final Task t) {
        final Object run = new Object();
        synchronized (t) {
            t.run = run;
            changed(t, 0, 0);
        }
        new Thread("download-task-" + t.id) {
            @Override
            public void run() {
                download(t, run);
            }
        }.start();
    }

    private static void stop(Task t) {
        synchronized (t) {
            t.run = null;
        }
    }

    private void download(Task t, Object run) {
        synchronized (t) {
            if (t.run != run) {
                return;
            }
            changed(t, 1, 0);
        }
        File file = t.file();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(t.url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            long have = file.length();
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (t.cookie != null) {
                // "Cookie:a=1\r\n" header lines, as the Java side writes them
                for (String line : t.cookie.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        c.addRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            if (t.type != 4 && t.refUrl != null && !t.refUrl.isEmpty()) {
                c.setRequestProperty("Referer", t.refUrl);
            }
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(t, run, code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = c.getContentLengthLong();
            t.downloaded = append ? have : 0;
            t.size = length < 0 ? 0 : t.downloaded + length;
            file.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long windowStart = System.currentTimeMillis();
                long windowBytes = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (t) {
                        if (t.run != run) {
                            return;
                        }
                        out.write(buf, 0, n);
                        t.downloaded += n;
                    }
                    windowBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= 1000) {
                        t.speed = (int) (windowBytes * 1000 / (now - windowStart));
                        windowStart = now;
                        windowBytes = 0;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (t) {
                if (t.run != run) {
                    return;
                }
                if (length < 0) {
                    t.size = t.downloaded;
                }
                t.speed = 0;
                t.end = System.currentTimeMillis() / 1000;
                changed(t, t.downloaded == t.size ? 3 : 4, t.downloaded == t.size ? 0 : -1);
            }
        } catch (Exception e) {
            fail(t, run, -1);
        }
    }

    private void fail(Task t, Object run, int error) {
        synchronized (t) {
            if (t.run == run) {
                t.speed = 0;
                t.end = System.currentTimeMillis() / 1000;
                changed(t, 4, error);
            }
        }
    }

    /** Sets the state and tells the Java side on the engine's message thread. */
    private void changed(final Task t, final int state, final int error) {
        t.state = state;
        t.error = error;
        int callback = NEXT_CALLBACK.getAndIncrement();
        CALLBACKS.put(callback, new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(self, "taskStateChangedNotify",
                        ClassParameter.from(int.class, t.id), ClassParameter.from(int.class, state),
                        ClassParameter.from(int.class, error));
            }
        });
        ReflectionHelpers.callInstanceMethod(self, "sendMessage", ClassParameter.from(int.class, callback),
                ClassParameter.from(int.class, 0));
    }

    private void report(Task t) {
        ReflectionHelpers.callInstanceMethod(self, "onSingleTaskInfoObtained",
                ClassParameter.from(int.class, t.id), ClassParameter.from(int.class, t.type),
                ClassParameter.from(int.class, t.state), ClassParameter.from(int.class, t.error),
                ClassParameter.from(int.class, t.speed), ClassParameter.from(long.class, t.downloaded),
                ClassParameter.from(long.class, t.size), ClassParameter.from(long.class, t.start),
                ClassParameter.from(long.class, t.end), ClassParameter.from(String.class, t.name),
                ClassParameter.from(String.class, t.dir), ClassParameter.from(String.class, t.url));
    }

    private void found(String name, String path, Long size, int index) {
        ReflectionHelpers.callInstanceMethod(self, "onSeedFileItemFound", ClassParameter.from(String.class, name),
                ClassParameter.from(String.class, path), ClassParameter.from(long.class, size == null ? 0L : size),
                ClassParameter.from(int.class, index));
    }

    private static String nameOf(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "index.html" : name;
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, StandardCharsets.UTF_8);
    }
}
