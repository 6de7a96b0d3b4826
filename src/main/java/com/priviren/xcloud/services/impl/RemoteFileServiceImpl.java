/*
 * Keeps a local SQLite mirror of the file listing on the connected router's storage, tracks
 * whether that mirror can be trusted, and answers listing and search queries from it. startWorking
 * launches one background thread. That thread polls the router for file changes since a stored
 * time stamp, applies them through handleData, and publishes a RemoteFileCacheStatus that isCanUse
 * reads. stopWorking ends the loop, and forceSynchronizeOnce marks the data dirty and wakes the
 * thread early. The thread also fetches a folder name map that converPath uses to rewrite query
 * paths, so path queries resolve default folders only while that map is filled.
 */
package com.priviren.xcloud.services.impl;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.database.RemoteFileSqliteHelper;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.RemoteFileChange;
import com.priviren.xcloud.domain.dtconnection.GetFileChangeListResponse;
import com.priviren.xcloud.domain.dtconnection.RemoteDirConfigResponse;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.util.XLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton; all state lives in instance fields shared between the polling thread and
 * callers on other threads.
 */
public class RemoteFileServiceImpl implements BaseService
{
    /**
     * 远程文件具体数据的缓存状态
     * 
     */
    public static enum RemoteFileCacheStatus {
        /**
         * 默认状态 不能使用 需要鉴别是否可以使用
         */
        STATUS_INIT,
        
        /**
         * 本地文件缓存不可用
         */
        STATUS_CANT_USE,
        
        /**
         * 第一次点击远程文件 检查时
         */
        STATUS_CHECKING_AND_NEVER_SYNCHRONIZE,
        
        /**
         * 检查时
         */
        STATUS_CHECKING_AND_BEFORE_SYNCHRONIZED,
        
        /**
         * 最新数据
         */
        STATUS_NEWEST,
        
        /**
         * 正在同步中
         */
        STATUS_SYNCHRONIZING,
    }
    
    /**
     * Lazily created by getInstance, which is synchronized so concurrent first calls create only
     * one object.
     */
    private static RemoteFileServiceImpl instance;
    
    private Global global = Global.getInstance();
    
    /**
     * The polling thread. startWorking and stopWorking are synchronized on the instance, so the
     * isAlive checks and the reassignment of this field don't interleave.
     */
    private Thread workingThread;
    
    /**
     * Starts at STATUS_INIT, which isCanUse treats as not usable until the thread reports.
     */
    private RemoteFileCacheStatus remoteFileCacheStatus = RemoteFileCacheStatus.STATUS_INIT;
    
    /**
     * Pause in milliseconds between polls. setCheckInterval can change it, and the new value
     * applies from the next sleep.
     */
    private int INTERVAL_CHECK = 5000;
    
    /**
     * Maps each default folder key from ConnectionConstant.REMOTE_FOLER_DEFAULT_ALL to the folder
     * name reported by the router. It is filled once per thread run and cleared when the thread
     * ends. It is a concurrent map because the worker writes it while query callers read it in
     * converPath.
     */
    private Map<String, String> remoteDirConfigMap = new ConcurrentHashMap<String, String>();
    
    /**
     * True until a successful change-list poll; while true, a cache that was synced before but is
     * being rechecked is reported unusable. An exception in the worker or a call to
     * forceSynchronizeOnce sets it back to true.
     */
    private boolean isDirtData = true;
    
    /**
     * Loop guard read by the worker and cleared from other threads, hence volatile; the worker
     * also clears it itself when it gives up.
     */
    private volatile boolean isWorking = false;
    
    private RemoteFileServiceImpl()
    {
    }
    
    public static synchronized RemoteFileServiceImpl getInstance()
    {
        if (instance == null)
        {
            instance = new RemoteFileServiceImpl();
        }
        return instance;
    }
    
    /**
     * Assigns only on change; with no other side effect here, the result equals a plain
     * assignment.
     */
    private void setRemoteFileCacheStatus(RemoteFileCacheStatus remoteFileCacheStatus)
    {
        if (remoteFileCacheStatus != this.remoteFileCacheStatus)
        {
            this.remoteFileCacheStatus = remoteFileCacheStatus;
        }
    }
    
    public RemoteFileCacheStatus getRemoteFileCacheStatus()
    {
        return remoteFileCacheStatus;
    }
    
    /**
     * Does nothing if a previous thread is still alive, so repeated calls never run two pollers.
     * The context goes to the SQLite helper that the thread owns for its whole run.
     */
    public synchronized void startWorking(final Context context)
    {
        if (workingThread == null || !workingThread.isAlive())
        {
            isWorking = true;
            workingThread = new Thread() {
                public void run()
                {
                    // Any connected device that is not a router ends the thread at once with the
                    // cache unusable. With no device at all this check passes and the connection
                    // test below decides.
                    if (global.getCurConnectedDevice() != null
                        && !global.getCurConnectedDevice().getDeviceType().isRouter())
                    {
                        setRemoteFileCacheStatus(RemoteFileCacheStatus.STATUS_CANT_USE);
                        isWorking = false;
                        return;
                    }
                    // One helper per thread run, closed in the finally block whichever way the
                    // loop ends.
                    RemoteFileSqliteHelper remoteFileSqliteHelper = new RemoteFileSqliteHelper(context);
                    try
                    {
                        RemoteFileCacheStatus resultStatus;
                        // Up to three consecutive failed polls are tolerated; some outcomes reset
                        // the counter to zero and one jumps it straight to the limit.
                        int maxFaileTime = 3;
                        int failedTime = 0;
                        while (true)
                        {
                            if (!isWorking)
                            {
                                break;
                            }
                            // Default for outcomes that set no status of their own, such as
                            // scanning or an error type not listed in the switch.
                            resultStatus = RemoteFileCacheStatus.STATUS_NEWEST;
                            // 是否需要睡眠
                            boolean isNeedSleep = true;
                            if (global.isConnected())
                            {
                                // Empty when no disk info is reported; an empty key skips the
                                // remote request below and counts as a failure.
                                String usbKey =
                                    global.isConnected() && global.getCurConnectedDevice().getDevDiskInfo() != null
                                        ? global.getCurConnectedDevice().getDevDiskInfo().getKey() : "";
                                    // The folder map is requested only while empty, so normally
                                    // once per run. A failed response leaves it empty, and the
                                    // next loop asks again.
                                    if (remoteDirConfigMap.isEmpty())
                                    {
                                        RemoteDirConfigResponse remoteDirConfigResponse =
                                            ConnectionUtil.getRemoteDirConfigRemote();
                                        if (remoteDirConfigResponse.isSuccess()
                                            && remoteDirConfigResponse.getErrorType() == RemoteDirConfigResponse.ErrorType.TYPE_SUCCESS)
                                        {
                                            remoteDirConfigMap.clear();
                                            remoteDirConfigMap.putAll(remoteDirConfigResponse.getRemoteDirConfigMap());
                                        }
                                    }
                                               
                                    // The stored time stamp per disk key marks the last sync
                                    // point; empty means this disk was never synced or was reset
                                    // after a time stamp error.
                                    String timeStamp = remoteFileSqliteHelper.getTimeStamp(usbKey);
                                    if (TextUtils.isEmpty(timeStamp))
                                    {
                                        // 没有同步过一次
                                        resultStatus = RemoteFileCacheStatus.STATUS_CHECKING_AND_NEVER_SYNCHRONIZE;
                                        setRemoteFileCacheStatus(RemoteFileCacheStatus.STATUS_CHECKING_AND_NEVER_SYNCHRONIZE);
                                    }
                                    else
                                    {
                                        resultStatus = RemoteFileCacheStatus.STATUS_CHECKING_AND_BEFORE_SYNCHRONIZED;
                                        setRemoteFileCacheStatus(RemoteFileCacheStatus.STATUS_CHECKING_AND_BEFORE_SYNCHRONIZED);
                                    }
                                    // A change request is made only when there is both a disk key
                                    // and a filled folder map.
                                    if (!TextUtils.isEmpty(usbKey) && !remoteDirConfigMap.isEmpty())
                                    {
                                        // An empty time stamp is sent as "0" so the router returns
                                        // the full listing.
                                        GetFileChangeListResponse getFileChangeListResponse =
                                            ConnectionUtil.getFileChangeListRemote(TextUtils.isEmpty(timeStamp) ? "0"
                                                : timeStamp, 2, "");
                                        // A missing error type is handled as a time stamp error,
                                        // which wipes the cache and forces a full resync on the
                                        // next loop.
                                        GetFileChangeListResponse.ErrorType resultType =
                                            getFileChangeListResponse.getErrorType() == null ? GetFileChangeListResponse.ErrorType.TYPE_ERROR_TIME_STAMP
                                                : getFileChangeListResponse.getErrorType();
                                            switch (resultType)
                                            {
                                            case TYPE_NOT_MOUNT_STORAGE_DEVICE:
                                                resultStatus = RemoteFileCacheStatus.STATUS_CANT_USE;
                                                // No storage mounted counts toward the failure
                                                // limit, so three polls in a row without storage
                                                // stop the thread.
                                                failedTime = failedTime + 1;
                                                break;
                                            case TYPE_DISK_NOSPACE: // 空间满。无法传输或者扫描
                                                resultStatus = RemoteFileCacheStatus.STATUS_CANT_USE;
                                                // A full disk makes the cache unusable but resets
                                                // the counter, so polling continues.
                                                failedTime = 0;
                                                break;
                                            
                                            case TYPE_DISK_READONLY: // 设备只读 无法传输.封禁
                                                resultStatus = RemoteFileCacheStatus.STATUS_CANT_USE;
                                                // A read-only disk jumps straight to the limit, so
                                                // the check below stops the thread after this poll.
                                                failedTime = maxFaileTime;
                                                break;
                                                
                                            case TYPE_SCANING: // 正在扫描
                                                // While the router scans, the status stays at the
                                                // STATUS_NEWEST default set at the top of the loop,
                                                // and the counter resets.
                                                failedTime = 0;
                                                break;
                                                
                                            case TYPE_SUCCESS: // 已校验
                                                boolean isAllAdd = false;
                                                // Without a time stamp the response is the complete
                                                // listing. The disk's old rows are therefore
                                                // deleted, and the list is inserted in one batch
                                                // instead of applied change by change.
                                                if (TextUtils.isEmpty(timeStamp))
                                                {
                                                    // 如果不指定时间戳，则删除所有数据
                                                    remoteFileSqliteHelper.deleteAll(usbKey);
                                                    isAllAdd = true;
                                                }
                                                handleData(getFileChangeListResponse.getRemoteFileChangeList(), remoteFileSqliteHelper, usbKey, isAllAdd);
                                                resultStatus = RemoteFileCacheStatus.STATUS_NEWEST;
                                                // The time stamp advances only when changes arrived;
                                                // an empty reply keeps the old one, so the next poll
                                                // asks from the same point.
                                                if (!getFileChangeListResponse.getRemoteFileChangeList().isEmpty())
                                                {
                                                    remoteFileSqliteHelper.saveOrUpdateTimeStamp(usbKey, getFileChangeListResponse.getCurTimeStamp());
                                                }
                                                // Clearing the dirty flag lets isCanUse accept
                                                // STATUS_CHECKING_AND_BEFORE_SYNCHRONIZED on later
                                                // polls, so the cache stays usable while rechecks
                                                // are under way.
                                                setDirtData(false);
                                                failedTime = 0;
                                                break;
                                                
                                            case TYPE_ERROR_NET:
                                                resultStatus = RemoteFileCacheStatus.STATUS_CANT_USE;
                                                failedTime = failedTime + 1;
                                                break;
                                                
                                            case TYPE_ERROR_TIME_STAMP:
                                                // Drops the disk's rows and stores an empty time
                                                // stamp. The sleep is then skipped, so the next loop
                                                // at once requests a full listing from "0" and
                                                // inserts it as a batch.
                                                remoteFileSqliteHelper.deleteAll(usbKey);
                                                remoteFileSqliteHelper.saveOrUpdateTimeStamp(usbKey, "");
                                                resultStatus = RemoteFileCacheStatus.STATUS_SYNCHRONIZING;
                                                isNeedSleep = false;
                                                failedTime = 0;
                                                break;
                                                
                                            default:
                                                break;
                                            }                                                
                                        }
                                        else
                                        {
                                            // A missing disk key or an empty folder map counts as
                                            // a failed poll.
                                            resultStatus = RemoteFileCacheStatus.STATUS_CANT_USE;
                                            failedTime = failedTime + 1;
                                        }
                                        
                                        
                                        // Example: two network errors followed by a missing mount
                                        // give failedTime 1, 2, 3. At 3 the status becomes
                                        // STATUS_CANT_USE, and the loop ends without sleeping.
                                        if (failedTime >= maxFaileTime)
                                        {
                                            resultStatus = RemoteFileCacheStatus.STATUS_CANT_USE;
                                            isWorking = false;
                                            isNeedSleep = false;
                                        }
                                        // Published once the outcome is known, so during the
                                        // request callers see one of the two checking states set
                                        // above.
                                        setRemoteFileCacheStatus(resultStatus);
                                        
                                        if (isNeedSleep)
                                        {
                                            try
                                            {
                                                // forceSynchronizeOnce and stopWorking interrupt
                                                // this sleep. The exception is caught here, so the
                                                // loop goes on to the isWorking check and the next
                                                // poll.
                                                Thread.sleep(INTERVAL_CHECK);
                                            }
                                            catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
		                            else
		                            {
		                                // Losing the connection ends the thread rather than
		                                // waiting for it to come back; startWorking must be called
		                                // again.
		                                setRemoteFileCacheStatus(RemoteFileCacheStatus.STATUS_CANT_USE);
		                                isWorking = false;
		                            }
		                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any unexpected exception marks the data dirty so a later recheck isn't
                        // treated as current, and it stops the thread.
                        setDirtData(true);
                        setRemoteFileCacheStatus(RemoteFileCacheStatus.STATUS_CANT_USE);
                        isWorking = false;
                    }
                    finally
                    {
                        if (remoteFileSqliteHelper != null)
                        {
                            remoteFileSqliteHelper.close();
                        }
                    }
                    // Clearing the folder map makes the next run fetch it again; until then
                    // converPath leaves default folder keys unchanged.
                    remoteDirConfigMap.clear();
                }
            };
            workingThread.start();
        }
    }
    
    /**
     * Clears the flag and interrupts any sleep, then waits at most 300 ms. The thread may still be
     * mid-request when this returns; it stops at its next isWorking check.
     */
    public synchronized void stopWorking()
    {
        if (workingThread != null && workingThread.isAlive())
        {
            isWorking = false;
            workingThread.interrupt();
            try
            {
                workingThread.join(300);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Acts only on a running thread. Marking the data dirty makes isCanUse report false during
     * rechecks until the next successful poll. The interrupt cuts the current sleep short so the
     * next poll starts at once.
     */
    public synchronized void forceSynchronizeOnce()
    {
        if (workingThread != null && workingThread.isAlive())
        {
            setDirtData(true);
            workingThread.interrupt();
        }
    }
    
    private void setDirtData(boolean isDirt)
    {
        isDirtData = isDirt;
    }
    
    /**
     * With isAllAdd set, the whole list is saved in one batch; the caller sets it only right after
     * deleting the disk's rows. Otherwise each change is applied by operation type: create saves a
     * new row, update replaces the row under this disk key, and delete removes the row by absolute
     * path. Null entries and other types are skipped.
     */
    private void handleData(List<RemoteFileChange> remoteFileChangeList,
        RemoteFileSqliteHelper remoteFileSqliteHelper, String usbKey, boolean isAllAdd)
    {
        if (isAllAdd)
        {
            remoteFileSqliteHelper.saveBatch(remoteFileChangeList);
        }
        else
        {
	        for (RemoteFileChange remoteFileChange : remoteFileChangeList)
	        {
	            if (remoteFileChange == null)
	            {
	                continue;
	            }
	            switch (remoteFileChange.getOperateType())
	            {
	                case TYPE_CREATE:
	                    RemoteFile remoteFile = new RemoteFile();
	                    remoteFile.setAbsolutePath(remoteFileChange.getFileAbsPath());
	                    remoteFile.setSize(remoteFileChange.getFileSize());
	                    remoteFile.setRemoteFileType(remoteFileChange.getFileType());
	                    remoteFile.setModifyTime(remoteFileChange.getModifyTime());
	                    remoteFile.setUsbKey(usbKey);
	                    remoteFileSqliteHelper.save(remoteFile);
	                    break;
	
	                case TYPE_UPDATE:
	                    RemoteFile remoteFile2 = new RemoteFile();
	                    remoteFile2.setAbsolutePath(remoteFileChange.getFileAbsPath());
	                    remoteFile2.setSize(remoteFileChange.getFileSize());
	                    remoteFile2.setRemoteFileType(remoteFileChange.getFileType());
	                    remoteFile2.setModifyTime(remoteFileChange.getModifyTime());
	                    remoteFile2.setUsbKey(usbKey);
	                    remoteFileSqliteHelper.update(usbKey, remoteFile2);
	                    break;
	
	                case TYPE_DELETE:
	                    remoteFileSqliteHelper.delete(usbKey, remoteFileChange.getFileAbsPath());
	                    break;
	                default:
	                    break;
	            }
	        }
        }
    }
    
    
    /**
     * Returns true when the last poll ended at STATUS_NEWEST. It also returns true during a
     * recheck of a previously synced cache, provided nothing has marked it dirty since the last
     * successful poll. Every other state returns false, including STATUS_INIT,
     * STATUS_SYNCHRONIZING and a first-time check. Each branch logs its outcome.
     */
    public boolean isCanUse()
    {
        boolean isCanUse = true;
        if (getRemoteFileCacheStatus() == RemoteFileCacheStatus.STATUS_NEWEST)
        {
            // 最新数据
            XLog.d("最新数据");
        }
        else if (!isDirtData && getRemoteFileCacheStatus() == RemoteFileCacheStatus.STATUS_CHECKING_AND_BEFORE_SYNCHRONIZED)
        {
            // 不是脏数据 最新数据
            XLog.d("不是脏数据 最新数据");
        }
        else
        {
            // 无法使用
            isCanUse = false;
            XLog.d("无法使用");
        }
        return isCanUse;
    }
    
    /**
     * Replaces each default folder key found in the path with the router's folder name from
     * remoteDirConfigMap; keys without a mapped name stay as they are.
     */
    private String converPath(String originalPath)
    {
        if (hasDefaulDir(originalPath))
        {
            for (String key : ConnectionConstant.REMOTE_FOLER_DEFAULT_ALL)
            {
                String dirName = remoteDirConfigMap.get(key);
                if (originalPath.contains(key) && dirName != null)
                {
                    // The key is used as a regular expression, so each "$" in it is escaped first
                    // to match literally rather than as an end anchor.
                    originalPath = originalPath.replaceAll(key.replaceAll("\\$", "\\\\\\$"), dirName);
                }
            }
            return originalPath;
        }
        return originalPath;
    }
    
    /**
     * True when the path is non-empty and contains at least one default folder key; null or empty
     * gives false.
     */
    private boolean hasDefaulDir(String originalPath)
    {
        boolean hasDeafultDir = false;
        if (!TextUtils.isEmpty(originalPath))
        {
            for (String key : ConnectionConstant.REMOTE_FOLER_DEFAULT_ALL)
            {
                if (originalPath.contains(key))
                {
                    hasDeafultDir = true;
                    break;
                }
            }
        }
        else
        {
            return hasDeafultDir;
        }
        return hasDeafultDir;
    }
   
    /**
     * Reads the children of parentPath for the current disk from the SQLite cache, after rewriting
     * default folder keys. The cache status isn't consulted here, so rows may be stale. Any
     * failure is printed and an empty list returned, and the helper is closed in every case.
     */
    public List<RemoteFile> getRemoteFileListByParentPath(Context context, String parentPath)
    {
        String usbKey ="";
        RemoteFileSqliteHelper remoteFileSqliteHelper = null;
        List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
        try
        {
            parentPath = converPath(parentPath);
            // With no connection or no disk info the key is empty, and the query runs with that
            // empty key.
            usbKey = global.isConnected() && global.getCurConnectedDevice().getDevDiskInfo() != null ? global.getCurConnectedDevice().getDevDiskInfo().getKey() : "";
            remoteFileSqliteHelper = new RemoteFileSqliteHelper(context);
            remoteFileList = remoteFileSqliteHelper.getByParentPath(usbKey, parentPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (remoteFileSqliteHelper != null)
            {
                remoteFileSqliteHelper.close();
            }
        }
        
        return remoteFileList;
    }
    
    /**
     * Searches the cached rows for the current disk with the given filters, which pass unchanged
     * to the helper. Errors are printed and give an empty list, and the cache status isn't
     * consulted.
     */
    public List<RemoteFile> getRemoteFileByCondition(Context context, RemoteFileType remoteFileType, String fileName, long minFileSize,
        long maxFileSize, Date startDate, Date endDate)
    {
        
        String usbKey ="";
        RemoteFileSqliteHelper remoteFileSqliteHelper = null;
        List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
        try
        {
            usbKey = global.isConnected() && global.getCurConnectedDevice().getDevDiskInfo() != null ? global.getCurConnectedDevice().getDevDiskInfo().getKey() : "";
            remoteFileSqliteHelper = new RemoteFileSqliteHelper(context);
            remoteFileList = remoteFileSqliteHelper.getRemoteFileByCondition(usbKey, remoteFileType, fileName, minFileSize, maxFileSize, startDate, endDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (remoteFileSqliteHelper != null)
            {
                remoteFileSqliteHelper.close();
            }
        }
        return remoteFileList;
    }
    

    /**
     * Zero or negative values are ignored, keeping the previous interval.
     */
    public void setCheckInterval(int interval)
    {
        if (interval > 0)
        {
            INTERVAL_CHECK = interval;
        }
    }
}
