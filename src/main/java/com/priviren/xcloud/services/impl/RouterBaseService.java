/*
 * Gives router services one shared way to read the BasicResponseHeader of a reply: success, or an
 * error code mapped to a response type, where an authentication failure also disables
 * authentication in RouterVerifyServiceImpl.
 */
package com.priviren.xcloud.services.impl;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.router.RouterResponseType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RouterBaseService implements BaseService
{
	protected Global global = Global.getInstance();

	/**
	 * A reply without the header, or text that fails to parse as JSON, yields an unsuccessful
	 * response with no response type set.
	 */
	protected RouterBaseResponse parseBaseResponse(String json)
	{
		RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
		routerBaseResponse.setSuccess(false);
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("BasicResponseHeader"))
			{
				JSONObject headerJsonObject = (JSONObject) jsonObject
						.get("BasicResponseHeader");
				// Success must be a JSON boolean and ErrorCode a JSON integer; other types throw
				// ClassCastException, which the JSONException catch does not handle.
				boolean isSuccess = (Boolean) headerJsonObject
						.get("Success");
				if (isSuccess)
				{
					routerBaseResponse.setSuccess(true);
					routerBaseResponse.setResponseType(RouterResponseType.SUCCESS);
				}
				else
				{
					int errorCode = (Integer) headerJsonObject
							.get("ErrorCode");
					routerBaseResponse.setResponseType(RouterResponseType.getTypeByValue(errorCode));
					if (RouterResponseType.FAILED_AUTHENTICATION.getValue() == errorCode)
					{
						RouterVerifyServiceImpl.getInstance().disableAuthenticate();
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return routerBaseResponse;
	}
}
