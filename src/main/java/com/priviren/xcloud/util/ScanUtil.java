/*
 * Scans the device's MediaStore for images, videos and audio and caches the results in one
 * process-wide instance, indexed by the absolute path of each file's parent folder. A scan queries
 * the provider with rows grouped by file path. It drops rows whose files are missing, empty,
 * hidden or directories, then rebuilds flat per-folder lists and folder summaries. For images and
 * videos it also builds per-day groups. After that it prunes folders that ended up with no files,
 * and registered listeners are told once the refresh is done. Static counters keep the row counts
 * from the last full scan so fileCountHasChange can spot additions or deletions without
 * rebuilding, and openScanFileService starts ScanFileService for a chosen media type.
 */
package com.priviren.xcloud.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.domain.LocalMediaFolder;
import com.priviren.xcloud.domain.LocalMonthMedia;
import com.priviren.xcloud.interfaces.OnScanFileListener;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.widget.service.ScanFileService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地文件扫描辅助类
 */
public class ScanUtil {
    /**
     * 文件按时间降序排序
     */
    public static final String DEFAULT_IMAGE_SORT_ORDER = MediaColumns.DATE_MODIFIED
            + " DESC";
    /**
     * Videos sort like images, newest DATE_MODIFIED first, so the first accepted row of each
     * folder is the one that sets that folder's thumbnail id and path.
     */
    public static final String DEFAULT_VIDEO_SORT_ORDER = MediaColumns.DATE_MODIFIED
            + " DESC";
    /**
     * Audio sorts by DATE_ADDED instead; audio folders get no thumbnail, so this order only
     * affects the order of files inside each folder's list.
     */
    public static final String DEFAULT_AUDIO_SORT_ORDER = MediaColumns.DATE_ADDED
            + " DESC";

    /**
     * Values for the FILE_TYPE_PARAM extra sent to ScanFileService; openScanFileService sends
     * "all" for a null type and for any type other than IMAGE, VIDEO or AUDIO.
     */
    public static final String FILE_TYPE_ALL = "all";
    public static final String FILE_TYPE_PARAM = "fileType";
    public static final String FILE_TYPE_IMAGE = "image";
    public static final String FILE_TYPE_VIDEO = "video";
    public static final String FILE_TYPE_AUDIO = "audio";

    //根据MediaColumns的属性来进行查找
    public static final String[] PROJECTION_IMAGES = new String[]{
            MediaColumns._ID, MediaColumns.TITLE, MediaColumns.DATA};
    /**
     * Column positions in the projections; all three projections list _ID, TITLE and DATA in that
     * order, so these indices serve images, videos and audio alike and must change together with
     * any projection.
     */
    private static final int MEDIA_ID_INDEX = 0;
    private static final int MEDIA_TITLE_INDEX = 1;
    private static final int MEDIA_DATA_INDEX = 2;
    private static final String[] PROJECTION_VIDEOS = new String[]{
            MediaColumns._ID, MediaColumns.TITLE, MediaColumns.DATA};
    private static final String[] PROJECTION_AUDIOS = new String[]{
            MediaColumns._ID, MediaColumns.TITLE, MediaColumns.DATA};

    /**
     * Prefixes for per-item content URIs: the refresh methods append a row id, so id 42 becomes
     * the external images URI followed by "/42".
     */
    public static final String BASE_CONTENT_STRING_IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/";
    public static final String BASE_CONTENT_STRING_VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/";
    public static final String BASE_CONTENT_STRING_AUDIOS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/";
    /**
     * Scratch counts written by fileCountHasChange; each is reset to 0 once a change has been
     * recorded in its prev counterpart.
     */
    private static int imageCount = 0;
    /**
     * Row counts stored by scanAllLocalMedia or by the last change fileCountHasChange found; being
     * static they are shared by the static check and the instance, and the per-type scan methods
     * never update them.
     */
    private static int prevImageCount = 0;
    private static int videoCount = 0;
    private static int prevVideoCount = 0;
    private static int audioCount = 0;
    private static int prevAudioCount = 0;
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static ScanUtil instance = null;
    /**
     * Listeners are notified in registration order; registerOnScanFileListener keeps out null and
     * entries already present.
     */
    private List<OnScanFileListener> onScanFileListenerList = new ArrayList<OnScanFileListener>();
    /**
     * The pattern includes the day, so files are grouped per calendar day. Two
     * files modified on the same day share one LocalMonthMedia, and files a day apart do not.
     */
    private static final String dayFormat = "yyyy/MM/dd";


    /**
     * Flat list of every accepted file per parent-folder path, filled in the same pass as the
     * day-grouped maps and read back by the get...ListByFolder methods.
     */
    private Map<String, List<LocalFile>> localImageMap = new HashMap<String, List<LocalFile>>();
    private Map<String, List<LocalFile>> localVideoMap = new HashMap<String, List<LocalFile>>();
    private Map<String, List<LocalFile>> localAudioMap = new HashMap<String, List<LocalFile>>();
    /**
     * One summary per folder, added in the order each folder's first accepted file appears, then
     * pruned of folders that vanished, became hidden or counted zero files.
     */
    private List<LocalMediaFolder> albumsFolderList = new ArrayList<LocalMediaFolder>();
    private List<LocalMediaFolder> audiosFolderList = new ArrayList<LocalMediaFolder>();
    private List<LocalMediaFolder> videosFolderList = new ArrayList<LocalMediaFolder>();
    /**
     * Parent folder path, then day key formatted with dayFormat, then the group of files modified
     * on that day in that folder.
     */
    private Map<String, Map<String, LocalMonthMedia>> localAlbumMonthMap = new HashMap<String, Map<String, LocalMonthMedia>>();
    private Map<String, Map<String, LocalMonthMedia>> localVideoMonthMap = new HashMap<String, Map<String, LocalMonthMedia>>();
    /**
     * Gets every image folder created in refreshLocalImages, but the pruning step only touches
     * albumsFolderList, so this list can still hold folders pruned there.
     */
    private List<LocalMediaFolder> photoSrcFolderList = new ArrayList<LocalMediaFolder>();

    /**
     * Private so the only instance comes from getInstance.
     */
    private ScanUtil() {
    }

    /**
     * Flattens the image and video day groups of every folder into one list of copies, tagging
     * their files as type 1 for images and 2 for videos. Returns null, not an empty list, when
     * neither map has any folder. Image groups come first, each set in HashMap iteration order,
     * and no sorting is done here.
     */
    public List<LocalMonthMedia> getAllFile() {
        List<LocalMonthMedia> allSortFile = new ArrayList<LocalMonthMedia>();
        System.out.println("localAlbumMonthMap.size:" + localAlbumMonthMap.toString().length());
        System.out.println("localVideoMonthMap.size:" + localVideoMonthMap.toString().length());
        if (localAlbumMonthMap.isEmpty() && localVideoMonthMap.isEmpty()) {
            allSortFile = null;
        } else {
            if (!localAlbumMonthMap.isEmpty()) {
                for (Map<String, LocalMonthMedia> localPathMonthMedia : localAlbumMonthMap.values()) {
                    List<LocalMonthMedia> localMothPic = localMonthMediaListClone(localPathMonthMedia, 1);
                    allSortFile.addAll(localMothPic);
                }
            }
            if (!localVideoMonthMap.isEmpty()) {
                for (Map<String, LocalMonthMedia> localPathMonthMedia : localVideoMonthMap.values()) {
                    List<LocalMonthMedia> localMothVideo = localMonthMediaListClone(localPathMonthMedia, 2);
                    allSortFile.addAll(localMothVideo);
                }
            }
        }
        return allSortFile;
    }

    /**
     * Clones each day group and gives the clone a new list holding the same LocalFile objects, so
     * the fileType set here is also visible through the original groups. The original's checked
     * flag is cleared after copying. A group whose clone or file-list read throws, such as one
     * with a null list, is skipped without notice. A null or empty map gives an empty list.
     */
    private List<LocalMonthMedia> localMonthMediaListClone(Map<String, LocalMonthMedia> localMonthMediaMap, int fileType) {
        List<LocalMonthMedia> localMonthMediaList = new ArrayList<LocalMonthMedia>();
        if (localMonthMediaMap != null && !localMonthMediaMap.isEmpty()) {
            for (LocalMonthMedia localMonthMedia : localMonthMediaMap.values()) {
                try {
                    LocalMonthMedia localMonthMediaTemp = (LocalMonthMedia) localMonthMedia.clone();
                    List<LocalFile> localFileListTemp = new ArrayList<LocalFile>();
                    localMonthMediaTemp.setLocalFileList(localFileListTemp);
                    for (LocalFile localFile : localMonthMedia.getLocalFileList()) {
                        localFile.setFileType(fileType);
                        localFileListTemp.add(localFile);
                    }
                    localMonthMediaList.add(localMonthMediaTemp);
                    localMonthMedia.setChecked(false);
                } catch (Exception e) {
                }
            }
            return localMonthMediaList;
        } else {
            return localMonthMediaList;
        }
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized ScanUtil getInstance() {
        if (instance == null) {
            instance = new ScanUtil();
        }
        return instance;
    }

    /**
     * True when the stored counts add up to more than zero; for example 0 images, 3 audio and 0
     * videos gives true.
     */
    public boolean isPreHasData() {
        return (prevImageCount + prevAudioCount + prevVideoCount > 0);
    }

    /**
     * True only when the stored counts say media existed but all three cached folder lists are
     * empty, with null counted as empty; a single non-empty list makes it false.
     */
    public boolean restoreData() {
        boolean albumIsEmpty = false, audioIsEmpty = false, videoIsEmpty = false;
        if (getAlbumsFolderList() == null || getAlbumsFolderList().isEmpty()) {
            albumIsEmpty = true;
        }
        if (getAudiosFolderList() == null || getAudiosFolderList().isEmpty()) {
            audioIsEmpty = true;
        }
        if (getVideosFolderList() == null || getVideosFolderList().isEmpty()) {
            videoIsEmpty = true;
        }
        return isPreHasData() && albumIsEmpty && videoIsEmpty && audioIsEmpty;
    }

    /**
     * Duplicates are detected with contains, that is by equals, so registering the same listener
     * twice still gives it one callback per scan.
     */
    public void registerOnScanFileListener(OnScanFileListener onScanFileListener) {
        if (onScanFileListener != null && !onScanFileListenerList.contains(onScanFileListener)) {
            onScanFileListenerList.add(onScanFileListener);
        }
    }

    /**
     * Does nothing for null or for a listener that was never registered.
     */
    public void unregisterOnScanFileListener(OnScanFileListener onScanFileListener) {
        if (onScanFileListener != null && onScanFileListenerList.contains(onScanFileListener)) {
            onScanFileListenerList.remove(onScanFileListener);
        }
    }

    /**
     * A null context starts nothing. Otherwise the type is mapped to its extra value, for example
     * VIDEO to "video", and ScanFileService is started with that intent.
     */
    public static void openScanFileService(Context context, FileType fileType) {
        if (context != null) {
            Intent intent = new Intent(context, ScanFileService.class);
            if (fileType != null) {
                switch (fileType) {
                    case IMAGE:
                        intent.putExtra(FILE_TYPE_PARAM, FILE_TYPE_IMAGE);
                        break;
                    case VIDEO:
                        intent.putExtra(FILE_TYPE_PARAM, FILE_TYPE_VIDEO);
                        break;
                    case AUDIO:
                        intent.putExtra(FILE_TYPE_PARAM, FILE_TYPE_AUDIO);
                        break;
                    default:
                        intent.putExtra(FILE_TYPE_PARAM, FILE_TYPE_ALL);
                        break;
                }
            } else {
                intent.putExtra(FILE_TYPE_PARAM, FILE_TYPE_ALL);
            }
            context.startService(intent);
        }
    }

    /**
     * Synchronized on the singleton, so it cannot interleave with the per-type scans or
     * getLocalMonthAlbumMapByFolder. A null context skips the scan and notifies no one.
     */
    public synchronized void scanAllLocalMedia(Context context) {
        if (context != null) {
            // Each URI carries a distinct=true query parameter; the same built URIs are used by
            // fileCountHasChange and the per-type scans.
            Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().
                    appendQueryParameter("distinct", "true").build();
            Uri uriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().
                    appendQueryParameter("distinct", "true").build();
            Uri uriAudios = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().
                    appendQueryParameter("distinct", "true").build();
            //获取ContentResolver对象
            ContentResolver cr = context.getContentResolver();
            Cursor cursorImages = null, cursorVideos = null, cursorAudios = null;
            try {
                // The selection closes and reopens the parentheses that SQLite query building puts
                // around a selection, so the statement ends as WHERE ( 1 = 1 ) group by ( _data )
                // and yields one row per file path.
                cursorImages = cr.query(uriImages,
                        PROJECTION_IMAGES,
                        "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                        null,
                        DEFAULT_IMAGE_SORT_ORDER);
                cursorVideos = cr.query(uriVideos,
                        PROJECTION_VIDEOS,
                        "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                        null,
                        DEFAULT_VIDEO_SORT_ORDER);
                cursorAudios = cr.query(uriAudios,
                        PROJECTION_AUDIOS,
                        "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                        null,
                        DEFAULT_AUDIO_SORT_ORDER);
            } catch (Exception e) {
                // If one query throws, the queries after it are not tried and their cursors stay
                // null; the refresh for each null cursor then does nothing and the previous cache
                // for that type remains.
                e.printStackTrace();
            }
            // The counts are read before refreshing because each refresh method closes its cursor
            // when it finishes.
            if (cursorImages != null) {
                prevImageCount = cursorImages.getCount();
            }
            if (cursorVideos != null) {
                prevVideoCount = cursorVideos.getCount();
            }
            if (cursorAudios != null) {
                prevAudioCount = cursorAudios.getCount();
            }
            refreshLocalImages(context, cursorImages);
            refreshLocalVideos(cursorVideos);
            refreshLocalAudios(cursorAudios);
            // Listeners hear of the full scan even when some queries failed and that part of the
            // cache was left as it was.
            scanFileFinish(true, null);
        }
    }


    /**
     * Runs a new query for one media type and compares its row count with the stored previous
     * count. On a difference it stores the new count and returns true. For example, prevImageCount
     * 10 and a new count of 12 returns true and leaves prevImageCount at 12, so a call right after
     * returns false. A null context or fileType returns false.
     */
    public static boolean fileCountHasChange(Context context, FileType fileType) {
        boolean hasChange = false;
        if (context != null && fileType != null) {
            switch (fileType) {
                case IMAGE: {
                    Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().
                            appendQueryParameter("distinct", "true").build();
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursorImages = null;
                    try {
                        cursorImages = cr.query(uriImages,
                                PROJECTION_IMAGES,
                                "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                                null,
                                DEFAULT_IMAGE_SORT_ORDER);
                        // If the query yields null, getCount throws and is caught, so imageCount
                        // keeps the value left by the previous call.
                        imageCount = cursorImages.getCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursorImages != null) {
                            cursorImages.close();
                        }
                    }
                    // Only a difference updates the stored count; resetting imageCount to 0 leaves
                    // it ready for the next comparison.
                    if (prevImageCount != imageCount) {
                        hasChange = true;
                        prevImageCount = imageCount;
                        imageCount = 0;
                    }
                    break;
                }
                // Same count-and-compare steps as the image case, using the video table and the
                // video counters.
                case VIDEO: {

                    Uri uriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().
                            appendQueryParameter("distinct", "true").build();
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursorVideos = null;
                    try {
                        cursorVideos = cr.query(uriVideos,
                                PROJECTION_VIDEOS,
                                "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                                null,
                                DEFAULT_VIDEO_SORT_ORDER);
                        videoCount = cursorVideos.getCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursorVideos != null) {
                            cursorVideos.close();
                        }
                    }
                    if (prevVideoCount != videoCount) {
                        hasChange = true;
                        prevVideoCount = videoCount;
                        videoCount = 0;
                    }
                    break;
                }
                // Same count-and-compare steps again, using the audio table and the audio
                // counters.
                case AUDIO: {

                    Uri uriAudios = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().
                            appendQueryParameter("distinct", "true").build();
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursorAudios = null;
                    try {
                        cursorAudios = cr.query(uriAudios,
                                PROJECTION_AUDIOS,
                                "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                                null,
                                DEFAULT_AUDIO_SORT_ORDER);
                        audioCount = cursorAudios.getCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursorAudios != null) {
                            cursorAudios.close();
                        }
                    }
                    if (prevAudioCount != audioCount) {
                        hasChange = true;
                        prevAudioCount = audioCount;
                        audioCount = 0;
                    }
                    break;
                }
            }

        }
        return hasChange;
    }

    /**
     * Rebuilds only the image cache and then notifies listeners with isAllScan false and IMAGE.
     * The context must be non-null because it is used without a check, and prevImageCount is left
     * unchanged.
     */
    public synchronized void scanLocalImage(Context context) {
        Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().
                appendQueryParameter("distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        Cursor cursorImages = null;
        try {
            cursorImages = cr.query(uriImages,
                    PROJECTION_IMAGES,
                    "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                    null,
                    DEFAULT_IMAGE_SORT_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLocalImages(context, cursorImages);
        scanFileFinish(false, FileType.IMAGE);
    }

    /**
     * Video-only counterpart of scanLocalImage; it also needs a non-null context and leaves
     * prevVideoCount unchanged.
     */
    public synchronized void scanLocalVideo(Context context) {
        Uri uriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().
                appendQueryParameter("distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        Cursor cursorVideos = null;
        try {
            cursorVideos = cr.query(uriVideos,
                    PROJECTION_VIDEOS,
                    " 1 = 1 " + ") " + " group by ( " + MediaColumns.DATA,
                    null,
                    DEFAULT_VIDEO_SORT_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLocalVideos(cursorVideos);
        scanFileFinish(false, FileType.VIDEO);
    }

    /**
     * Audio-only counterpart of scanLocalImage; it also needs a non-null context and leaves
     * prevAudioCount unchanged.
     */
    public synchronized void scanLocalAudio(Context context) {
        Uri uriAudios = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().
                appendQueryParameter("distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        Cursor cursorAudios = null;
        try {
            cursorAudios = cr.query(uriAudios,
                    PROJECTION_AUDIOS,
                    "  1 = 1 " + ") group by ( " + MediaColumns.DATA,
                    null,
                    DEFAULT_AUDIO_SORT_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLocalAudios(cursorAudios);
        scanFileFinish(false, FileType.AUDIO);
    }

    /**
     * A full scan sends (true, null) and a per-type scan sends (false, type), while a non-full
     * call with a null type notifies nobody. Each caller is synchronized, so callbacks run on the
     * scanning thread while the instance lock is held.
     */
    private void scanFileFinish(boolean isAllScan, FileType fileType) {
        if (isAllScan) {
            for (OnScanFileListener listener : onScanFileListenerList) {
                listener.onScanFileFinished(isAllScan, null);
            }
        } else if (fileType != null) {
            for (OnScanFileListener onScanFileListener : onScanFileListenerList) {
                onScanFileListener.onScanFileFinished(isAllScan, fileType);
            }
        }
    }

    /**
     * A null cursor leaves the audio cache untouched. Otherwise the map and folder list are
     * cleared first, so an exception partway through leaves only the rows read before it. Audio
     * keeps flat per-folder lists only, with no day groups and no thumbnail.
     */
    private void refreshLocalAudios(Cursor cursorAudios) {
        if (cursorAudios != null) {
            localAudioMap.clear();
            audiosFolderList.clear();
            try {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs and the cache stays empty.
                cursorAudios.moveToFirst();

                while (!cursorAudios.isAfterLast()) {
                    LocalFile localFile = new LocalFile();
                    //遍历的执行group by ( Media.DATA后，下面这个id的值为第一个_data的group by 对应的id
                    long id = cursorAudios.getLong(MEDIA_ID_INDEX);
                    localFile.setId(id);
                    // A null path makes the File constructor throw; the outer catch then ends the
                    // whole loop and keeps the files gathered so far.
                    String path = cursorAudios.getString(MEDIA_DATA_INDEX);
                    File file = new File(path);
                    // File.length returns 0 for a file that does not exist, so the first test
                    // already drops missing and empty files; directories and hidden files are
                    // rejected too, and rejected rows are simply skipped.
                    if (file != null && file.length() != 0 && file.exists() && !file.isDirectory() && !file.isHidden()) {
                        localFile.setFile(file);
                        String uriString = BASE_CONTENT_STRING_AUDIOS
                                + id;
                        Uri uri = Uri.parse(uriString);
                        localFile.setUri(uri);
                        String parentFilePath = file.getParentFile().getAbsolutePath();
                        // The first accepted file in a folder creates both its list and its
                        // LocalMediaFolder; later files in that folder are only appended.
                        if (localAudioMap.containsKey(parentFilePath)) {
                            List<LocalFile> audios = localAudioMap.get(parentFilePath);
                            audios.add(localFile);
                        } else {
                            List<LocalFile> audios = new ArrayList<LocalFile>();
                            audios.add(localFile);
                            LocalMediaFolder mediaFolder = new LocalMediaFolder();
                            mediaFolder.setFile(file.getParentFile());
                            mediaFolder.setFolderName(file.getParentFile().getName());
                            audiosFolderList.add(mediaFolder);
                            localAudioMap.put(parentFilePath, audios);
                        }
                    }
                    cursorAudios.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorAudios != null) {
                    cursorAudios.close();
                }
            }
            // Folders to drop are collected first and removed after the loop, because removing
            // inside the for-each would throw ConcurrentModificationException. Their entries in
            // localAudioMap are not removed.
            List<LocalMediaFolder> temp = new ArrayList<LocalMediaFolder>();
            for (LocalMediaFolder localMediaFolder : audiosFolderList) {
                File file = localMediaFolder.getFile();
                if (file != null && file.exists() && !file.isHidden()) {
                    // The count comes from localAudioMap as just rebuilt, so a folder that exists
                    // and is not hidden but kept no accepted files is dropped.
                    int num = getAudioFileNum(file.getAbsolutePath());
                    if (num <= 0) {
                        //移除无文件的文件夹
                        temp.add(localMediaFolder);
                    } else {
                        localMediaFolder.setFileNum(num);
                    }
                } else {
                    //移除不存在或隐藏的文件夹
                    temp.add(localMediaFolder);
                }
            }
            for (LocalMediaFolder localMediaFolder : temp) {
                if (audiosFolderList.contains(localMediaFolder)) {
                    audiosFolderList.remove(localMediaFolder);
                }
            }
            temp.clear();
        }
    }

    /**
     * Follows the same clear, read and prune steps as refreshLocalAudios and adds day grouping.
     * For example, three videos in one folder, two modified on one day and one on another, give
     * that folder two day groups with counts 2 and 1, a flat list of three, and a fileNum of 3.
     */
    private void refreshLocalVideos(Cursor cursorVideos) {
        if (cursorVideos != null) {
            localVideoMonthMap.clear();
            localVideoMap.clear();
            videosFolderList.clear();
            // Built with the default locale and time zone, so day boundaries follow the device's
            // local time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dayFormat);

            try {
                cursorVideos.moveToFirst();
                while (!cursorVideos.isAfterLast()) {
                    LocalFile localFile = new LocalFile();
                    //遍历的执行group by ( Media.DATA后，下面这个id的值为第一个_data的group by 对应的id
                    long id = cursorVideos.getLong(MEDIA_ID_INDEX);
                    localFile.setId(id);
                    String path = cursorVideos.getString(MEDIA_DATA_INDEX);
                    File file = new File(path);
                    if (file != null && file.length() != 0 && file.exists() && !file.isDirectory() && !file.isHidden()) {
                        localFile.setFile(file);
                        long lastModified = file.lastModified();
                        // The long is boxed to a Long, which DateFormat.format reads as
                        // milliseconds; despite the variable's name the key holds the full day
                        // string.
                        String month = simpleDateFormat.format(lastModified);
                        Date lastDate = new Date(lastModified);
                        localFile.setCreateTime(lastDate);
                        String uriString = BASE_CONTENT_STRING_VIDEOS
                                + id;
                        Uri uri = Uri.parse(uriString);
                        localFile.setUri(uri);
                        String parentFilePath = file.getParentFile().getAbsolutePath();
                        addToFolderMap(localVideoMap, parentFilePath, localFile);
                        // For a folder already seen, the file joins the group for its day, or a
                        // new group is created if this is the day's first file in that folder.
                        if (localVideoMonthMap.containsKey(parentFilePath)) {
                            Map<String, LocalMonthMedia> localMonthMediaMap = localVideoMonthMap.get(parentFilePath);
                            if (localMonthMediaMap == null) {
                                localMonthMediaMap = new HashMap<String, LocalMonthMedia>();
                            }
                            LocalMonthMedia localMonthMedia = localMonthMediaMap.get(month);
                            // The first file seen for a day sets that group's createDate; files
                            // added later do not change it.
                            if (localMonthMedia == null) {
                                localMonthMedia = new LocalMonthMedia();
                                localMonthMedia.setMonth(month);
                                localMonthMedia.setCreateDate(lastDate);
                                localMonthMediaMap.put(month, localMonthMedia);
                            }
                            List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
                            if (localFiles == null) {
                                localFiles = new ArrayList<LocalFile>();
                                localFiles.add(localFile);
                                localMonthMedia.setLocalFileList(localFiles);
                            } else {
                                localFiles.add(localFile);
                            }
                        } else {
                            // The first accepted file of a new folder starts its first day group
                            // and sets the folder's picId and thumbnailPath to its own id and
                            // path.
                            List<LocalFile> videos = new ArrayList<LocalFile>();
                            videos.add(localFile);
                            LocalMonthMedia localMonthMedia = new LocalMonthMedia();
                            localMonthMedia.setLocalFileList(videos);
                            localMonthMedia.setMonth(month);
                            localMonthMedia.setCreateDate(lastDate);
                            LocalMediaFolder mediaFolder = new LocalMediaFolder();
                            mediaFolder.setFile(file.getParentFile());
                            mediaFolder.setPicId(id);
                            mediaFolder.setThumbnailPath(path);
                            mediaFolder.setFolderName(file.getParentFile().getName());
                            videosFolderList.add(mediaFolder);
                            Map<String, LocalMonthMedia> localMonthMediaMap = new HashMap<String, LocalMonthMedia>();
                            localMonthMediaMap.put(month, localMonthMedia);
                            localVideoMonthMap.put(parentFilePath, localMonthMediaMap);
                        }
                    }
                    cursorVideos.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorVideos != null) {
                    cursorVideos.close();
                }
            }
            // Counts are set from list sizes only after all rows are read; every group created
            // above holds at least one file, so each one gets a count.
            for (Map<String, LocalMonthMedia> localMonthMediaMap : localVideoMonthMap.values()) {
                for (LocalMonthMedia localMonthMedia : localMonthMediaMap.values()) {
                    List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
                    if (localFiles != null && !localFiles.isEmpty()) {
                        localMonthMedia.setCount(localFiles.size());
                    }
                }
            }
            // Prunes the folder list the same way as audio, but the count here is the sum of the
            // folder's day-group counts.
            List<LocalMediaFolder> temp = new ArrayList<LocalMediaFolder>();
            for (LocalMediaFolder localMediaFolder : videosFolderList) {
                File file = localMediaFolder.getFile();
                if (file != null && file.exists() && !file.isHidden()) {
                    int num = getVideoFileNum(file.getAbsolutePath());
                    if (num <= 0) {
                        temp.add(localMediaFolder);
                    } else {
                        localMediaFolder.setFileNum(num);
                    }
                } else {
                    temp.add(localMediaFolder);
                }
            }
            for (LocalMediaFolder localMediaFolder : temp) {
                if (videosFolderList.contains(localMediaFolder)) {
                    videosFolderList.remove(localMediaFolder);
                }
            }
            temp.clear();
        }
    }

    /**
     * Same steps as refreshLocalVideos on the image cache, and each new folder is also added to
     * photoSrcFolderList; a null cursor leaves every image collection as it was.
     */
    private void refreshLocalImages(Context context, Cursor cursorImages) {
        if (cursorImages != null) {
            localAlbumMonthMap.clear();
            localImageMap.clear();
            albumsFolderList.clear();
            photoSrcFolderList.clear();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dayFormat);
            try {
                cursorImages.moveToFirst();
                while (!cursorImages.isAfterLast()) {
                    LocalFile localFile = new LocalFile();
                    //遍历的执行group by ( Media.DATA后，下面这个id的值为第一个_data的group by 对应的id
                    long id = cursorImages.getLong(MEDIA_ID_INDEX);
                    localFile.setId(id);
                    String path = cursorImages.getString(MEDIA_DATA_INDEX);
                    File file = new File(path);
                    if (file != null && file.length() != 0 && file.exists() && !file.isDirectory() && !file.isHidden()) {
                        localFile.setFile(file);
                        long lastModified = file.lastModified();
                        String month = simpleDateFormat.format(lastModified);
                        Date lastDate = new Date(lastModified);
                        // The URI uses the MediaStore row id taken from the grouped row, not a
                        // value derived from the path.
                        String uriString = BASE_CONTENT_STRING_IMAGES
                                + id;
                        Uri uri = Uri.parse(uriString);
                        localFile.setUri(uri);
                        localFile.setCreateTime(lastDate);
                        String parentFilePath = file.getParentFile().getAbsolutePath();

                        addToFolderMap(localImageMap, parentFilePath, localFile);
                        if (localAlbumMonthMap.containsKey(parentFilePath)) {
                            Map<String, LocalMonthMedia> localMonthMediaMap = localAlbumMonthMap.get(parentFilePath);
                            if (localMonthMediaMap == null) {
                                localMonthMediaMap = new HashMap<String, LocalMonthMedia>();
                            }
                            LocalMonthMedia localMonthMedia = localMonthMediaMap.get(month);
                            if (localMonthMedia == null) {
                                localMonthMedia = new LocalMonthMedia();
                                localMonthMedia.setMonth(month);
                                localMonthMedia.setCreateDate(lastDate);
                                localMonthMediaMap.put(month, localMonthMedia);
                            }
                            List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
                            if (localFiles == null) {
                                localFiles = new ArrayList<LocalFile>();
                                localFiles.add(localFile);
                                localMonthMedia.setLocalFileList(localFiles);
                            } else {
                                localFiles.add(localFile);
                            }
                        } else {
                            List<LocalFile> images = new ArrayList<LocalFile>();
                            images.add(localFile);
                            LocalMonthMedia localMonthMedia = new LocalMonthMedia();
                            localMonthMedia.setLocalFileList(images);
                            localMonthMedia.setMonth(month);
                            localMonthMedia.setCreateDate(lastDate);
                            LocalMediaFolder mediaFolder = new LocalMediaFolder();
                            mediaFolder.setFile(file.getParentFile());
                            mediaFolder.setPicId(id);
                            mediaFolder.setThumbnailPath(path);
                            mediaFolder.setFolderName(file.getParentFile().getName());
                            albumsFolderList.add(mediaFolder);
                            // The same LocalMediaFolder object goes into both lists, so fileNum
                            // set during pruning shows through photoSrcFolderList as well.
                            photoSrcFolderList.add(mediaFolder);
                            Map<String, LocalMonthMedia> localMonthMediaMap = new HashMap<String, LocalMonthMedia>();
                            localMonthMediaMap.put(month, localMonthMedia);
                            localAlbumMonthMap.put(parentFilePath, localMonthMediaMap);
                        }
                    }
                    cursorImages.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorImages != null) {
                    cursorImages.close();
                }
            }

            // Gives each day group its file count; getImageFileNum relies on these counts, so this
            // pass must run before the pruning below.
            for (Map<String, LocalMonthMedia> localMonthMediaMap : localAlbumMonthMap.values()) {
                for (LocalMonthMedia localMonthMedia : localMonthMediaMap.values()) {
                    List<LocalFile> localFiles = localMonthMedia.getLocalFileList();
                    if (localFiles != null && !localFiles.isEmpty()) {
                        localMonthMedia.setCount(localFiles.size());
                    }
                }
            }

            // Drops folders that are missing, hidden or left with zero counted images, removing
            // them after the loop for the same reason as in the audio refresh.
            List<LocalMediaFolder> temp = new ArrayList<LocalMediaFolder>();
            for (LocalMediaFolder localMediaFolder : albumsFolderList) {
                File file = localMediaFolder.getFile();
                if (file != null && file.exists() && !file.isHidden()) {
                    int num = getImageFileNum(file.getAbsolutePath());
                    if (num <= 0) {
                        temp.add(localMediaFolder);
                    } else {
                        localMediaFolder.setFileNum(num);
                    }
                } else {
                    temp.add(localMediaFolder);
                }
            }
            for (LocalMediaFolder localMediaFolder : temp) {
                if (albumsFolderList.contains(localMediaFolder)) {
                    albumsFolderList.remove(localMediaFolder);
                }
            }
            temp.clear();
        }
    }

    /**
     * Adds up the day-group counts of one folder; for example groups counted 2 and 1 give 3. An
     * unknown folder gives 0.
     */
    private int getImageFileNum(String path) {
        int num = 0;
        Map<String, LocalMonthMedia> localMonthMediaMap = getLocalMonthAlbumMapByFolder(path);
        if (localMonthMediaMap != null && !localMonthMediaMap.isEmpty()) {
            for (LocalMonthMedia localMonthMedia : localMonthMediaMap.values()) {
                num += localMonthMedia.getCount();
            }
        }
        return num;
    }

    /**
     * Returns the live inner map, not a copy, or null for an empty path or an unknown folder; this
     * one is synchronized, unlike the video lookup.
     */
    public synchronized Map<String, LocalMonthMedia> getLocalMonthAlbumMapByFolder(String folderPath) {
        return TextUtils.isEmpty(folderPath) ? null : localAlbumMonthMap.get(folderPath);
    }

    private int getVideoFileNum(String path) {
        int num = 0;
        Map<String, LocalMonthMedia> localMonthMediaMap = getLocalMonthVideoMapByFolder(path);
        if (localMonthMediaMap != null && !localMonthMediaMap.isEmpty()) {
            for (LocalMonthMedia localMonthMedia : localMonthMediaMap.values()) {
                num += localMonthMedia.getCount();
            }
        }
        return num;
    }

    /**
     * Returns the live inner map for the folder, or null for an empty path or an unknown folder.
     */
    public Map<String, LocalMonthMedia> getLocalMonthVideoMapByFolder(String folderPath) {
        return TextUtils.isEmpty(folderPath) ? null : localVideoMonthMap.get(folderPath);
    }

    /**
     * Audio has no day groups, so the count is the size of the folder's flat list, or 0 when there
     * is none.
     */
    private int getAudioFileNum(String absolutePath) {
        int num = 0;
        List<LocalFile> localMediaList = getLocalAudioListByFolder(absolutePath);
        if (localMediaList != null && !localMediaList.isEmpty()) {
            num = localMediaList.size();
        }
        return num;
    }

    /**
     * Gets or creates the folder's list and appends the file, so a folder's list exists only once
     * it holds at least one file.
     */
    private static void addToFolderMap(Map<String, List<LocalFile>> folderMap, String folderPath, LocalFile localFile) {
        List<LocalFile> files = folderMap.get(folderPath);
        if (files == null) {
            files = new ArrayList<LocalFile>();
            folderMap.put(folderPath, files);
        }
        files.add(localFile);
    }

    /**
     * Each lookup returns the live cached list, or null for an empty path or a folder with no
     * accepted files.
     */
    public List<LocalFile> getLocalImageListByFolder(String folderPath) {
        return TextUtils.isEmpty(folderPath) ? null : localImageMap.get(folderPath);
    }

    public List<LocalFile> getLocalVideoListByFolder(String folderPath) {
        return TextUtils.isEmpty(folderPath) ? null : localVideoMap.get(folderPath);
    }

    public List<LocalFile> getLocalAudioListByFolder(String folderPath) {
        return TextUtils.isEmpty(folderPath) ? null : localAudioMap.get(folderPath);
    }

    /**
     * The live list is returned, so callers see it cleared and refilled by the next image refresh.
     */
    public List<LocalMediaFolder> getAlbumsFolderList() {
        return albumsFolderList;
    }

    public List<LocalMediaFolder> getAudiosFolderList() {
        return audiosFolderList;
    }

    public List<LocalMediaFolder> getVideosFolderList() {
        return videosFolderList;
    }

    public List<LocalMediaFolder> getPhotoSrcFolderList() {
        return photoSrcFolderList;
    }
}
