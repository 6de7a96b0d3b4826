package com.priviren.newifijd.constant;

/**
 * Pages of the video site shown in WebViews.
 */
public class JDConfigs {

	/** Reaching this page leaves the video player and goes back to the video tab. */
	public static final String sohuVideoLoadUrl1 = "http://m.film.sohu.com/";

	/** The VIP page; the router MAC is appended. */
	public static final String SohuVIPURL2 = "http://m.film.sohu.com/vip.html?mac=";
}
