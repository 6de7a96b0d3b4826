/*
 * Names each distribution channel with a string and resolves a channel string to its constant,
 * falling back to CHANNEL_DEFAULT.
 */
package com.priviren.xcloud.type;

import android.text.TextUtils;

public enum ChannelType {
	CHANNEL_OTHERS("others"),
	CHANNEL_GOOGLE("google"),
	CHANNEL_DEFAULT("xCloud"),
	CHANNEL_91("maket91"),
	CHANNEL_WANDOUJIA("wandoujia"),
	CHANNEL_MUMAYI("mumayi"),
	CHANNEL_HIAPK("hiapk"),
	CHANNEL_QQ("qq"),
	CHANNEL_LENOVO("lenovo"),
	CHANNEL_GFAN("gfan"),
	CHANNEL_APP_CHINA("appchina"),
	CHANNEL_360("maket360"),
    CHANNEL_GOAPK("goapk"),
    CHANNEL_NDUO("nduo"),
    CHANNEL_SLIDEME("Slideme"),
    CHANNEL_MOBANGO("Mobango"),
    CHANNEL_ANDROID_FREE_WARE("androidfreeware"),
    CHANNEL_MIKANDI("Mikandi"),
    CHANNEL_ANDROIDPIT("androidpit"),
    CHANNEL_AMAZON("Amazon"),
    CHANNEL_SAMSUNG("Samsung"),
	;
	private String value;
	private ChannelType(String value){
		this.value = value;
	}
	public String getValue() {
		return value;
	}

	/**
	 * Both the input and each constant's string are upper-cased before comparing, so "WanDouJia"
	 * matches CHANNEL_WANDOUJIA; a null, empty or unrecognised string yields CHANNEL_DEFAULT, not
	 * CHANNEL_OTHERS.
	 */
	public static final ChannelType getChannelType(String type){
		ChannelType channelType = CHANNEL_DEFAULT;
		if(TextUtils.isEmpty(type))
			return channelType;
		type = type.toUpperCase();
		for(ChannelType cType : ChannelType.values()){
			String curValue = cType.getValue().toUpperCase();
			if(curValue.equals(type)){
				return cType;
			}
		}
		return channelType;
	}

}
