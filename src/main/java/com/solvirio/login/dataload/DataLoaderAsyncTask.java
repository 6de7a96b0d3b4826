package com.solvirio.login.dataload;

import android.os.AsyncTask;

/**
 * 数据加载的异步任务：doInBackground 在工作线程运行，onPostExecute 在主线程运行
 * 
 * @ClassName: DataLoaderAsyncTask
 */
public abstract class DataLoaderAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
