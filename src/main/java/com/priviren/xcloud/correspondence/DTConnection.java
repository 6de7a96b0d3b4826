/*
 * Java binding to a native library that exposes remote file operations, device discovery, sharing,
 * account queries and transfer status as native methods. A static block loads the library when the
 * class initializes. getInstance lazily builds the single object and calls InitLibLocal once on
 * it, so callers should reach the native methods through getInstance to be sure that step has run.
 * onNativeCrashed takes a signal number, reports it, and shuts the application down.
 */
package com.priviren.xcloud.correspondence;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.PublicConstant;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;

public class DTConnection {
    /**
     * Log tag used by onNativeCrashed.
     */
    static final String TAG = "DTConnection";
    /**
     * Null until the first getInstance call, then the same object for the life of the process;
     * only read and written under the class lock.
     */
    private static DTConnection instance = null;

    /**
     * Each native method here is linked to a symbol in the library loaded by the static block
     * below; the Java side only declares the signatures.
     */
    public native int ConnectInfoLocal(int i);

    native int ConnectInfoRemote(int i);

    public native String GetDefaultFileListsCountRemote(int i);

    public native String GetDefaultFileListsRemote(int i, int i2, int i3, int i4, int i5);

    native int GetP2pSocketRemote(String str, int i);

    native int GetTransitSocketRemote(String str, short s);

    native int LanConnectAffrim(int i, String str);

    native String XRExcuteCmdRemote(String str, String str2, String str3);

    native String AskDownloadRemote(boolean z, String str, long j, String str2, long j2);

    native String AskUploadRemote(boolean z, String str, String str2, long j);

    native String CancelAsynFileOperateRemote(String str);

    native String ConnectServerGetAccountRemote(String str);

    native String ConnectServerRemote(String str, String str2, String str3, String str4, int i, int i2, int i3);

    native int CopyDirOrFileRemote(String str, String str2);

    native String CreateAsynFileOperateRemote(String str);

    native int CreateFolderRemote(String str);

    native String DesEncrptLocal(String str);

    native int DelDirOrFileRemote(String str);

    native void DisConnectRemote(String str);

    native Object[] DownloadRemote(String str, int i);

    native String ExcuteCommonCmdRemote(String str);

    native String ExcuteUbusCmdRemote(String str);

    native String FindFileRemote(String str);

    native String GetAsynFileOperateStatusRemote(String str);

    native String GetConfigDirRemote();

    native String GetCustomDirListRemote();

    native String GetDevDiskSpaceRemote();

    native String GetDirRemote(String str);

    native String GetFileDimension(String str);

    native String GetFileMd5Remote(String str);

    native String GetFileStatus(String str);

    native String GetMediaDirRemote(short s);

    native String GetMediaFileRemote(short s, String str);

    native String GetPayInfoRemote(String str);

    native String GetSohuTv(String str);

    native String GetSohuTvList(String str);

    native Object[] GetThumbnailRemote(String str, int i, int i2);

    native String GetTransmitStatusLocal(int i, String str, int i2);

    native String GetWakeupAvailbleDevsRemote(String str);

    native String GetXRPicVedioCount(String str);

    native String GetXRPicVedioList(String str);

    native int HeartBeatRemote(String str);

    native String HuntLanDevsRemote(boolean z, String str, String str2, String str3, String str4, String str5, short s, String str6, String str7);

    native int InformAcountRemote(String str, String str2, String str3, int i);

    /**
     * getInstance passes true here in non-debug builds and false when PublicConstant.DEBUGABLE is
     * set; the returned boolean is not checked.
     */
    native boolean InitLibLocal(boolean z);

    native String IsSurpportWakeUpDevsRemote(Object[] objArr, int i);

    native int MoveDirOrFileRemote(String str, String str2);

    native int QueryAcountRemote(String str, String str2, int i);

    native String QueryDeviceIdRemote(String str, String str2, String str3);

    native String QueryDeviceIdRemoteForBDTest(String str, String str2, String str3, String str4);

    native String QueryRouterConnRemote(String str);

    native String QueryRouterLoginedAcountRemote(String str);

    native void ReleaseLocal();

    native int RenameDirOrFileRemote(String str, String str2);

    native String SelectDestLanDevRemote(String str, int i, String str2, String str3);

    native int SelectWanDeviceRemote(String str, int i);

    native String ShareAppendDirRemote(short s, int i, String str, String str2, String str3);

    native String ShareAskDownloadRemote(String str, boolean z, String str2, long j, String str3, long j2, short s);

    native int ShareDeleteDirRemote(short s, String str, String str2);

    native Object[] ShareDownLoadRemote(String str, String str2, int i);

    native String ShareGetDevsRemote(String str, short s);

    native String ShareGetDirListRemote(short s, String str);

    native String ShareGetFileListRemote(String str, String str2, short s);

    native String ShareGetFileMd5(String str, short s, String str2);

    native String ShareGetTransmitStatusLocal(String str, String str2, int i, int i2);

    native String ShareGetUuidDirListRemote(String str, String str2, short s);

    native boolean ShareStopFileTransmissionLocal(String str, String str2, int i);

    native int ShutdownPCRemote(short s);

    native boolean StopFileTransmissionLocal(String str, int i);

    native int UploadRemote(String str, byte[] bArr, int i, int i2);

    native int VertifyRouterAccountRemote(String str, String str2, String str3);

    native int WakeUpDestPCRemote(boolean z, String str, String str2, String str3, short s, String str4);

    native String XRInitializeLocal(int i, String str, int i2, String str2, String str3, String str4, String str5);

    native String XRVerityAccountRemote();

    /**
     * Private so the only instance is the one made by getInstance.
     */
    private DTConnection() {
    }

    /**
     * The static synchronized modifier and the inner block lock the same DTConnection.class
     * monitor, and that monitor is reentrant, so the inner block adds no extra exclusion. The
     * first caller creates and initializes the instance, and every later caller gets that same
     * object.
     */
    public static synchronized DTConnection getInstance() {
        DTConnection dTConnection;
        synchronized (DTConnection.class) {
            if (instance == null) {
                instance = new DTConnection();
                // Runs inside the lock right after construction, so only the first caller
                // initializes the library. Concurrent callers block until this returns, and none
                // can see the instance before it is initialized. For example, with DEBUGABLE false
                // the call is InitLibLocal(true).
                instance.InitLibLocal(!PublicConstant.DEBUGABLE);
            }
            dTConnection = instance;
        }
        return dTConnection;
    }

    static {
        // Runs once at class initialization, before any instance or native method can be used; the
        // catch covers only Exception subclasses.
        try {
            System.loadLibrary("xcldtcpclt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the signal number. In debug builds it also shows a toast naming the signal and waits
     * three seconds. It then exits the application in every case.
     */
    static void onNativeCrashed(int signo) {
        XLog.d(TAG, "native crashed by signal " + signo);
        if (PublicConstant.DEBUGABLE) {
            XToast.showToast("底层崩溃，信号" + signo, 1);
            try {
                // The 3000 ms pause keeps the process alive long enough for the toast to be seen.
                // An interrupt only prints the stack trace and still falls through to the exit.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached in debug and release builds alike. It uses the application context held by
        // Global, so Global must already be set up when this runs.
        SystemUtil.exitSystem(Global.getInstance().getApplicationContext(), true);
    }
}
