/*
 * Pairs transmission connection states with string codes, from "0" to "100".
 */
package com.priviren.xcloud.type;

public enum ConnectionTransmissionStatus {
	INITIALIZATION("0"),
	READWRONG("3"),
	PCWRONG("4"),
	BEFTRANS("5"),
	TRANSSTOP("6"),
	TRANSCHECK("7"),
	SOCKBROK("8"),
	TRANSOVER("9"),
	TRANSON("10"),
	NO_JOB("100");
	private String value;
	private ConnectionTransmissionStatus(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Compares as strings, so "09" does not match TRANSOVER; a null or unknown value returns null.
	 */
	public static ConnectionTransmissionStatus getObjectByValue(String value){
		for(ConnectionTransmissionStatus tStatus : ConnectionTransmissionStatus.values()){
			if(tStatus.value.equals(value))
				return tStatus;
		}
		return  null;
	}
}
