package com.priviren.host.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stands in for the phone's media store (authority "media"), which Robolectric lacks: the images,
 * videos and audio on the external storage, as the media scanner would index them. Each query first
 * indexes the storage anew (new files get the next _id, files gone lose their row), then runs on a
 * SQLite table with the columns _id, title, _data, date_added, date_modified (seconds), the
 * selection in parentheses as the platform's provider puts it, DISTINCT when the Uri asks for it.
 * Hidden files and folders are skipped. Read-only.
 */
public class PhoneMedia extends ContentProvider {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "aac", "wav", "ogg", "m4a", "flac");

    private SQLiteDatabase db;

    /** Puts the media store on this test's (or run's) content resolver. */
    public static void register() {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT UNIQUE,"
                    + " date_added INTEGER, date_modified INTEGER)");
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        List<String> extensions = table.equals("images") ? IMAGES : table.equals("video") ? VIDEOS
                : table.equals("audio") ? AUDIOS : null;
        if (extensions == null) {
            return null;
        }
        index(table, extensions);
        return db.query("true".equals(uri.getQueryParameter("distinct")), table, projection,
                selection == null ? null : "(" + selection + ")", selectionArgs, null, null, sortOrder, null);
    }

    private void index(String table, List<String> extensions) {
        Set<String> found = new HashSet<String>();
        walk(Environment.getExternalStorageDirectory(), extensions, found);
        Cursor known = db.query(table, new String[] {"_data"}, null, null, null, null, null);
        Set<String> indexed = new HashSet<String>();
        while (known.moveToNext()) {
            indexed.add(known.getString(0));
        }
        known.close();
        for (String path : indexed) {
            if (!found.contains(path)) {
                db.delete(table, "_data = ?", new String[] {path});
            }
        }
        for (String path : found) {
            File file = new File(path);
            ContentValues values = new ContentValues();
            String name = file.getName();
            values.put("title", name.substring(0, name.lastIndexOf('.')));
            values.put("_data", path);
            values.put("date_modified", file.lastModified() / 1000);
            if (indexed.contains(path)) {
                db.update(table, values, "_data = ?", new String[] {path});
            } else {
                values.put("date_added", System.currentTimeMillis() / 1000);
                db.insert(table, null, values);
            }
        }
    }

    private static void walk(File dir, List<String> extensions, Set<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, extensions, found);
            } else if (name.lastIndexOf('.') > 0
                    && extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }
}
