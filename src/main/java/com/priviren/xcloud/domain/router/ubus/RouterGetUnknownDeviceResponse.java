/*
 * Holds a router ubus reply that lists unknown devices, plus an error type. Each UnknownDevice
 * entry keeps its ID, MAC, IP, NEWEST, STRANGE, TIME, TYPE and NAME values as strings. Entries
 * implement Comparable on their time string, so a list of them can be sorted by that value.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterGetUnknownDeviceResponse extends RouterBaseResponse
{

	/**
	 * Null until setM_res is called. The setter stores the list reference it is given, so later
	 * changes to that list show through getM_res.
	 */
	private List<UnknownDevice> m_res;
	private RouterUbusErrorType errorType;

	public RouterUbusErrorType getErrorType()
	{
		return errorType;
	}


	public void setErrorType(RouterUbusErrorType errorType)
	{
		this.errorType = errorType;
	}
	
	
	public List<UnknownDevice> getM_res()
	{
		return m_res;
	}


	public void setM_res(List<UnknownDevice> m_res)
	{
		this.m_res = m_res;
	}


	/**
	 * A non-static inner class, so each instance needs an enclosing response and is created as
	 * response.new UnknownDevice(). Every field is a String and starts as null.
	 */
	public class UnknownDevice implements Comparable<UnknownDevice> {
		private String m_strID;
		private String m_strMAC;
		private String m_strIP;
		private String m_strNEWEST;
		private String m_strSTRANGE;
		private String m_strTIME;
		private String m_strTYPE;
		private String m_strNAME;
		
		public String getM_strID() {
			return m_strID;
		}
		
		public void setM_strID(String m_strID) {
			this.m_strID = m_strID;
		}
		
		public String getM_strMAC() {
			return m_strMAC;
		}
		
		public void setM_strMAC(String m_strMAC) {
			this.m_strMAC = m_strMAC;
		}
		
		public String getM_strIP() {
			return m_strIP;
		}
		
		public void setM_strIP(String m_strIP) {
			this.m_strIP = m_strIP;
		}
		
		public String getM_strNEWEST() {
			return m_strNEWEST;
		}
		
		public void setM_strNEWEST(String m_strNEWEST) {
			this.m_strNEWEST = m_strNEWEST;
		}
		
		public String getM_strSTRANGE() {
			return m_strSTRANGE;
		}
		
		public void setM_strSTRANGE(String m_strSTRANGE) {
			this.m_strSTRANGE = m_strSTRANGE;
		}
		
		public String getM_strTIME() {
			return m_strTIME;
		}
		
		public void setM_strTIME(String m_strTIME) {
			this.m_strTIME = m_strTIME;
		}
		
		public String getM_strTYPE() {
			return m_strTYPE;
		}
		
		public void setM_strTYPE(String m_strTYPE) {
			this.m_strTYPE = m_strTYPE;
		}

		public String getM_strNAME() {
			return m_strNAME;
		}

		public void setM_strNAME(String m_strNAME) {
			this.m_strNAME = m_strNAME;
		}

		/**
		 * Orders devices by their time strings, compared character by character and not as
		 * numbers, so "9" sorts after "10" because '9' is greater than '1'. Both time strings must
		 * be non-null, or String.compareTo throws NullPointerException. Equal strings give 0, so a
		 * stable sort keeps those devices in their input order.
		 */
		@Override
		public int compareTo(UnknownDevice dataModel)
		{
			return m_strTIME.compareTo(dataModel.m_strTIME);
		}
		
	}

}
