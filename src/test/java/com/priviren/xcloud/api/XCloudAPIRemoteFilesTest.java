/*
 * Exercises XCloudAPI file operations on the router disk after sign-in: making folders, uploading,
 * renaming, moving and listing. It then starts one background operation over both folders and
 * polls its status until it reports finished. The application context is set on Global before
 * signing in, and each test ends with unLogin.
 */
package com.priviren.xcloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priviren.newifijd.widget.activity.RouterScreensTest;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse;
import com.priviren.xcloud.type.AsynFileOperateRemoteResultType;
import com.priviren.xcloud.type.CreateDirRemoteResult;
import com.priviren.xcloud.type.MoveDirOrFileRemoteResult;
import com.priviren.xcloud.type.RenameDirOrFileRemoteResult;
import com.priviren.xcloud.type.TransmissionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Files on the router disk are renamed, moved and deleted in the background. */
@RunWith(RobolectricTestRunner.class)
public class XCloudAPIRemoteFilesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connect() throws Exception {
        Global.getInstance().setApplicationContext(app);
        RouterScreensTest.signInAndConnect(app);
    }

    @After
    public void disconnect() {
        ConnectionUtil.unLogin(app);
    }

    /**
     * Wraps a path in a RemoteFile, because the listing call takes a RemoteFile rather than a
     * path.
     */
    private static List<RemoteFile> list(String path) throws Exception {
        RemoteFile dir = new RemoteFile();
        dir.setAbsolutePath(path);
        return XCloudAPI.getRemoteFilesInDir(dir);
    }

    @Test
    public void aFileIsRenamedAndMovedAndTheFoldersAreDeletedInTheBackground() throws Exception {
        File local = new File(app.getCacheDir(), "plan.txt");
        Files.write(local.toPath(), "weekend plan".getBytes("UTF-8"));
        assertEquals(CreateDirRemoteResult.SUCCESS, XCloudAPI.createRemoteDir("/mnt/sda1/a"));
        // Creating the same folder a second time reports FAILED_EXISTS and not success.
        assertEquals(CreateDirRemoteResult.FAILED_EXISTS, XCloudAPI.createRemoteDir("/mnt/sda1/a"));
        assertEquals(CreateDirRemoteResult.SUCCESS, XCloudAPI.createRemoteDir("/mnt/sda1/b"));
        assertEquals(TransmissionResult.SUCCESS, XCloudAPI.uploadFileSyn(local.getPath(), "/mnt/sda1/a/plan.txt"));

        assertEquals(RenameDirOrFileRemoteResult.SUCCESS,
                XCloudAPI.renameRemoteFileOrDir("/mnt/sda1/a/plan.txt", "/mnt/sda1/a/plan-v2.txt"));
        // The old name no longer exists after the rename, so renaming it again reports
        // FAILED_FILE_NOT_EXIST.
        assertEquals(RenameDirOrFileRemoteResult.FAILED_FILE_NOT_EXIST,
                XCloudAPI.renameRemoteFileOrDir("/mnt/sda1/a/plan.txt", "/mnt/sda1/a/plan-v3.txt"));
        assertEquals(MoveDirOrFileRemoteResult.SUCCESS, XCloudAPI.moveRemoteFileOrDir("/mnt/sda1/a/plan-v2.txt", "/mnt/sda1/b/plan-v2.txt"));
        // After the move, folder a is empty and folder b holds the file under its new name.
        assertTrue(list("/mnt/sda1/a").isEmpty());
        assertEquals("plan-v2.txt", list("/mnt/sda1/b").get(0).getName());

        // The returned task id is the only handle on the background operation and is used for
        // every status query.
        int taskId = XCloudAPI.createAsynFileOperateRemote(3, 3, Arrays.asList("/mnt/sda1/a", "/mnt/sda1/b"), null)
                .getTaskId();
        GetAsynFileOperateResponse status = XCloudAPI.getAsynFileOperateStatusRemote(taskId);
        // Polls up to 100 times at 50 ms, about five seconds, and stops as soon as the status is
        // TYPE_SUCCESS_OPERATION_FINISH.
        for (int i = 0; i < 100 && status.getErrorType() != AsynFileOperateRemoteResultType.TYPE_SUCCESS_OPERATION_FINISH; i++) {
            Thread.sleep(50);
            status = XCloudAPI.getAsynFileOperateStatusRemote(taskId);
        }
        assertEquals(AsynFileOperateRemoteResultType.TYPE_SUCCESS_OPERATION_FINISH, status.getErrorType());
        // Both folders passed in must count as successes.
        assertEquals(2, status.getSuccessCount());
        // Each remaining entry from getExtraRemoteDir must be /mnt/sda1/xcloud; an empty result
        // also passes.
        for (RemoteFile left : XCloudAPI.getExtraRemoteDir()) {
            assertTrue(left.getAbsolutePath(), left.getAbsolutePath().equals("/mnt/sda1/xcloud"));
        }
    }
}
