/*
 * Sends aria2 download commands to the router and turns its JSON replies into result objects. Each
 * method builds a small JSON request, passes it with a command name to
 * ConnectionUtil.excuteRouterCmd, and checks the reply header with the inherited parseBaseResponse
 * before reading any command-specific fields. Results start with success false; an empty reply
 * leaves them that way, a failed header copies its response type and error message, and success
 * becomes true only after every field of a successful reply has been read.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.aria2.RouterAria2DownloadList;
import com.priviren.xcloud.domain.router.aria2.RouterAria2DownloadStatusList;
import com.priviren.xcloud.domain.router.aria2.RouterAria2DownloadTask;
import com.priviren.xcloud.domain.router.aria2.RouterAria2ReqDownload;
import com.priviren.xcloud.domain.router.aria2.RouterAria2StartDownload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouterAria2Manager extends RouterBaseService
{
	private static RouterAria2Manager instance;

	Global global = Global.getInstance();

	private RouterAria2Manager()
	{

	}

	public static synchronized RouterAria2Manager getInstance()
	{
		if (instance == null)
		{
			instance = new RouterAria2Manager();
		}
		return instance;
	}

	/**
	 * Fills in and returns the caller's own object rather than a new one, setting Allow and Exist
	 * from the router's answer about the requested file name and download type.
	 */
	public RouterAria2ReqDownload checkAria2DownloadTask(
			String routerUUID, RouterAria2ReqDownload routerAria2ReqDownload)
	{
		// Reset first so an object reused from an earlier successful call cannot report success
		// when this call fails.
		routerAria2ReqDownload.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("FileName",
					routerAria2ReqDownload.getDestFileName());
			requestJsonObject.put("Type",
					routerAria2ReqDownload.getDownloadType().getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Errors while building the request are only logged, so the command is still sent with
		// whatever keys were added before the failure.
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_REQ_ARIA_DOWNLOAD", requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			RouterBaseResponse routerBaseResponse = this
					.parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess())
			{
				try
				{
					JSONObject jsonObject = new JSONObject(resultJson);
					// Both values are read before anything is set, so a reply missing either key
					// changes nothing: the object stays unsuccessful and gets no new response
					// type.
					boolean allow = jsonObject.getBoolean("Allow");
					boolean exist = jsonObject.getBoolean("Exist");
					
					// 解析 返回结果
					routerAria2ReqDownload.setAllow(allow);
					routerAria2ReqDownload.setExist(exist);
					routerAria2ReqDownload.setSuccess(true);
					routerAria2ReqDownload
							.setResponseType(routerBaseResponse
									.getResponseType());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// The caller's object keeps any Allow and Exist values from an earlier call; only
				// success, response type and error message are updated.
				routerAria2ReqDownload.setSuccess(false);
				routerAria2ReqDownload.setResponseType(routerBaseResponse
						.getResponseType());
				routerAria2ReqDownload.setErrorMsg(routerBaseResponse
						.getErrorMsg());
			}
		}
		return routerAria2ReqDownload;
	}

	/**
	 * Like checkAria2DownloadTask, but starts the download and records in the caller's object the
	 * Gid and file name the router reports for the new task.
	 */
	public RouterAria2StartDownload addAria2DownloadTask(
			String routerUUID, RouterAria2StartDownload routerAria2StartDownload)
	{
		routerAria2StartDownload.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("FileName",
					routerAria2StartDownload.getDestFileName());
			requestJsonObject.put("Type",
					routerAria2StartDownload.getDownloadType().getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_START_ARIA_DOWNLOAD",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			RouterBaseResponse routerBaseResponse = this
					.parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess())
			{
				try
				{
					JSONObject jsonObject = new JSONObject(resultJson);
					String gID = jsonObject.getString("Gid");
					String resFileName = jsonObject.getString("FileName");

					// 解析 返回结果
					routerAria2StartDownload.setgID(gID);
					routerAria2StartDownload.setResFileName(resFileName);
					routerAria2StartDownload.setSuccess(true);
					routerAria2StartDownload
							.setResponseType(routerBaseResponse
									.getResponseType());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				routerAria2StartDownload.setSuccess(false);
				routerAria2StartDownload.setResponseType(routerBaseResponse
						.getResponseType());
				routerAria2StartDownload.setErrorMsg(routerBaseResponse
						.getErrorMsg());
			}
		}
		return routerAria2StartDownload;
	}

	/**
	 * Sends the task ids as a JSON array under Gid and returns only the parsed header; a null
	 * array makes Arrays.asList throw, which is caught, so an empty request is sent.
	 */
	public RouterBaseResponse pauseAria2DownloadTask(String routerUUID,
			String[] gIDs)
	{
		// Returned as is when the reply is empty: unsuccessful and with no response type.
		RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
		routerBaseResponse.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("Gid", new JSONArray(
					Arrays.asList(gIDs)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_SUSPEND_ARIA_DOWNLOAD",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			routerBaseResponse = this.parseBaseResponse(resultJson);
		}
		return routerBaseResponse;
	}

	/**
	 * Same request shape and result handling as pauseAria2DownloadTask, differing only in the
	 * command name.
	 */
	public RouterBaseResponse resumeAria2DownloadTask(String routerUUID,
			String[] gIDs)
	{
		RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
		routerBaseResponse.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("Gid", new JSONArray(
					Arrays.asList(gIDs)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_RESUME_ARIA_DOWNLOAD",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			routerBaseResponse = this.parseBaseResponse(resultJson);
		}
		return routerBaseResponse;
	}

	public RouterAria2DownloadStatusList getAria2DownloadTaskStatus(
			String routerUUID, String[] gIDs)
	{
		RouterAria2DownloadStatusList routerAria2DownloadStatusList = new RouterAria2DownloadStatusList();
		routerAria2DownloadStatusList.setSuccess(false);
		// The requested ids are stored before the call, so the caller can see which tasks were
		// asked about even when the query fails.
		routerAria2DownloadStatusList.setgIDs(gIDs);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("Gid", new JSONArray(
					Arrays.asList(gIDs)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_GET_ARIA_DOWNLOAD_STATUS",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			RouterBaseResponse routerBaseResponse = this
					.parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess())
			{
				try
				{
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					List<RouterAria2DownloadTask> downloadTaskStatusList = new ArrayList<RouterAria2DownloadTask>();
					// Gid, FileName, DownloadRate and Status are required in each entry; one
					// missing key aborts the whole parse, leaving the list unset and success
					// false.
					for (int i = 0, size = jsonArray.length(); i < size; i++)
					{
						JSONObject taskJson = jsonArray.getJSONObject(i);
						String gID = taskJson.getString("Gid");
						String fileName = taskJson.getString("FileName");
						long downloadRate = taskJson.getLong("DownloadRate");

						long downloadTotalFileSize = 0;
						// Sizes arrive as strings and go through Double so decimal or exponent
						// forms are accepted and truncated, e.g. "1048576.0" becomes 1048576 and
						// "1.5E3" becomes 1500; an absent or empty value stays 0.
						if (taskJson.has("DownloadTotalFileSize")
								&& !TextUtils.isEmpty(taskJson
										.getString("DownloadTotalFileSize")))
						{
							downloadTotalFileSize = (long) Double
									.parseDouble(taskJson
											.getString("DownloadTotalFileSize"));
						}
						long downloadedFileSize = 0;
						if (taskJson.has("DownloadFileSize")
								&& !TextUtils.isEmpty(taskJson
										.getString("DownloadFileSize")))
						{
							downloadedFileSize = (long) Double
									.parseDouble(taskJson
											.getString("DownloadFileSize"));
						}
						int status = taskJson.getInt("Status");

						RouterAria2DownloadTask routerAria2DownloadTask = new RouterAria2DownloadTask();
						routerAria2DownloadTask.setgID(gID);
						routerAria2DownloadTask.setFileName(fileName);
						routerAria2DownloadTask
								.setDownloadedFileSize(downloadedFileSize);
						routerAria2DownloadTask.setDownloadRate(downloadRate);
						routerAria2DownloadTask
								.setDownloadTotalFileSize(downloadTotalFileSize);
						// The integer status code is mapped to the task status enum through
						// getTypeByValue.
						routerAria2DownloadTask
								.setStatus(RouterAria2DownloadTask.Aria2DownloadTaskStatus
										.getTypeByValue(status));
						downloadTaskStatusList.add(routerAria2DownloadTask);
					}

					// 解析 返回结果
					routerAria2DownloadStatusList
							.setRouterAria2DownloadTaskList(downloadTaskStatusList);
					routerAria2DownloadStatusList.setSuccess(true);
					routerAria2DownloadStatusList
							.setResponseType(routerBaseResponse
									.getResponseType());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				routerAria2DownloadStatusList.setSuccess(false);
				routerAria2DownloadStatusList
						.setResponseType(routerBaseResponse.getResponseType());
				routerAria2DownloadStatusList.setErrorMsg(routerBaseResponse
						.getErrorMsg());
			}
		}
		return routerAria2DownloadStatusList;
	}

	/**
	 * Lists tasks of the requested kind, records that kind on the result before the call, and
	 * parses entries the same way as getAria2DownloadTaskStatus.
	 */
	public RouterAria2DownloadList getAria2DownloadTaskList(
			String routerUUID, RouterAria2DownloadList.ReqDownloadListType downloadListType)
	{
		RouterAria2DownloadList routerAria2DownloadList = new RouterAria2DownloadList();
		routerAria2DownloadList.setSuccess(false);
		routerAria2DownloadList.setReqDownloadListType(downloadListType);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("Type",
					downloadListType.getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_GET_ARIA_DOWNLOAD_LIST",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			RouterBaseResponse routerBaseResponse = this
					.parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess())
			{
				try
				{
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					List<RouterAria2DownloadTask> downloadTaskList = new ArrayList<RouterAria2DownloadTask>();
					for (int i = 0, size = jsonArray.length(); i < size; i++)
					{
						JSONObject taskJson = jsonArray.getJSONObject(i);
						String gID = taskJson.getString("Gid");
						String fileName = taskJson.getString("FileName");
						long downloadRate = taskJson.getLong("DownloadRate");

						long downloadTotalFileSize = 0;
						if (taskJson.has("DownloadTotalFileSize")
								&& !TextUtils.isEmpty(taskJson
										.getString("DownloadTotalFileSize")))
						{
							downloadTotalFileSize = (long) Double
									.parseDouble(taskJson
											.getString("DownloadTotalFileSize"));
						}
						long downloadedFileSize = 0;
						if (taskJson.has("DownloadFileSize")
								&& !TextUtils.isEmpty(taskJson
										.getString("DownloadFileSize")))
						{
							downloadedFileSize = (long) Double
									.parseDouble(taskJson
											.getString("DownloadFileSize"));
						}
						// Unlike the status query, the code is narrowed to a byte, so values
						// outside -128 to 127 wrap before lookup, e.g. 300 becomes 44.
						byte status = (byte) taskJson.getInt("Status");

						RouterAria2DownloadTask routerAria2DownloadTask = new RouterAria2DownloadTask();
						routerAria2DownloadTask.setgID(gID);
						routerAria2DownloadTask.setFileName(fileName);
						routerAria2DownloadTask
								.setDownloadedFileSize(downloadedFileSize);
						routerAria2DownloadTask.setDownloadRate(downloadRate);
						routerAria2DownloadTask
								.setDownloadTotalFileSize(downloadTotalFileSize);
						routerAria2DownloadTask
								.setStatus(RouterAria2DownloadTask.Aria2DownloadTaskStatus
										.getTypeByValue(status));
						downloadTaskList.add(routerAria2DownloadTask);
					}

					// 解析 返回结果
					routerAria2DownloadList.setDownloadList(downloadTaskList);
					routerAria2DownloadList.setSuccess(true);
					routerAria2DownloadList.setResponseType(routerBaseResponse
							.getResponseType());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				routerAria2DownloadList.setSuccess(false);
				routerAria2DownloadList.setResponseType(routerBaseResponse
						.getResponseType());
				routerAria2DownloadList.setErrorMsg(routerBaseResponse
						.getErrorMsg());
			}
		}
		return routerAria2DownloadList;
	}

	/**
	 * Removes the given tasks with the same Gid array request as pause and resume and returns only
	 * the parsed header.
	 */
	public RouterBaseResponse deleteAria2DownloadTask(String routerUUID,
			String[] deleteGIDArray)
	{
		RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
		routerBaseResponse.setSuccess(false);
		JSONObject requestJsonObject = new JSONObject();
		try
		{
			requestJsonObject.put("Gid", new JSONArray(
					Arrays.asList(deleteGIDArray)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_DELETE_ARIA_DOWNLOAD",
				requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson))
		{
			routerBaseResponse = this.parseBaseResponse(resultJson);
		}
		return routerBaseResponse;
	}

	/**
	 * Sends XR_START_GET_ARIA_STATS_THREAD with no payload and returns the parsed header; an empty
	 * reply yields an unsuccessful response with no response type.
	 */
	public RouterBaseResponse startAria2MiddleService(String routerUUID)
	{
		RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
		routerBaseResponse.setSuccess(false);
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_START_GET_ARIA_STATS_THREAD", null);
		if (!TextUtils.isEmpty(resultJson))
		{
			routerBaseResponse = this.parseBaseResponse(resultJson);
		}
		return routerBaseResponse;
	}

	/**
	 * Counterpart of startAria2MiddleService using XR_STOP_GET_ARIA_STATS_THREAD, with the same
	 * empty-reply handling.
	 */
	public RouterBaseResponse stopAria2MiddleService(String routerUUID)
	{
		RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
		routerBaseResponse.setSuccess(false);
		String resultJson = ConnectionUtil.excuteRouterCmd(routerUUID, "XR_STOP_GET_ARIA_STATS_THREAD", null);
		if (!TextUtils.isEmpty(resultJson))
		{
			routerBaseResponse = this.parseBaseResponse(resultJson);
		}
		return routerBaseResponse;
	}
}
