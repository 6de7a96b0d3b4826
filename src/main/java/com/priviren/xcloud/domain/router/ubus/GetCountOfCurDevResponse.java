/*
 * Holds the result of a router ubus request for the count of current devices, as an error type
 * plus an integer count, each read and written through plain accessors.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class GetCountOfCurDevResponse extends RouterBaseResponse
{

	private RouterUbusErrorType errorType;
	/**
	 * A primitive int, so it reads 0 until setCountOfDev is called, and an unset count looks the
	 * same as a real count of zero.
	 */
	private int CountOfDev;
	
	
	public RouterUbusErrorType getErrorType()
	{
		return errorType;
	}
	
	
	public void setErrorType(RouterUbusErrorType errorType)
	{
		this.errorType = errorType;
	}
	
	
	public int getCountOfDev()
	{
		return CountOfDev;
	}
	
	
	public void setCountOfDev(int countOfDev)
	{
		CountOfDev = countOfDev;
	}
	
	
	
}
