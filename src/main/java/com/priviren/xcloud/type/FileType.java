/*
 * Classifies files into broad media kinds by extension and maps each kind to an integer code; the
 * codes run 0 to 6, with NONE at 9.
 */
package com.priviren.xcloud.type;

import android.text.TextUtils;

import com.priviren.xcloud.constant.FileConstant;

public enum FileType {
	IMAGE(0),
	AUDIO(1),
	VIDEO(2),
	DOCUMENT(3),
	INSTALLPACKAGE(4),
	ZIP(5),
	TORRENT(6),
	
	NONE(9);
	
	private int value;
	
	private FileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Linear scan on the current codes; 7 or 8 have no constant and return null.
	 */
	public static FileType getFileTypeByValue(int value){
		for(FileType type : FileType.values()){
			if(type.value == value)
				return type;
		}
		return  null;
	}
	
	/**
	 * Uses the suffix after the last dot, lower-cased, and checks the FileConstant arrays in the
	 * order image, audio, video, document, install package, zip, torrent; a suffix listed in two
	 * arrays takes the earlier kind. No dot, or a null or empty name, gives NONE.
	 */
	public static FileType getFileType(String fileName){
		if (TextUtils.isEmpty(fileName))  
		    return NONE;  
		int pointPosition = fileName.lastIndexOf(".");
		if(pointPosition == -1)  
		    return NONE;  
		String suffixName = fileName.substring(pointPosition + 1);
		suffixName = suffixName.toLowerCase();
		
		if(isMatchSuffix(suffixName, FileConstant.SUFFIXS_IMAGE))
			return IMAGE;
		if(isMatchSuffix(suffixName, FileConstant.SUFFIXS_AUDIO))
			return AUDIO;
		if(isMatchSuffix(suffixName, FileConstant.SUFFIXS_VIDEO))
			return VIDEO;
		if(isMatchSuffix(suffixName, FileConstant.SUFFIXS_DOCUMENT))
			return DOCUMENT;
		if(isMatchSuffix(suffixName, FileConstant.INSTALLPACKAGE_SUFFIXS))
			return INSTALLPACKAGE;
		if(isMatchSuffix(suffixName, FileConstant.SUFFIXS_ZIP))
			return ZIP;
		if(isMatchSuffix(suffixName, FileConstant.SUFFIXS_TORRENT))
			return TORRENT;
		
		return NONE;
	}
	
	/**
	 * When called from getFileType, array entries must be lower case to match, because the suffix
	 * is already lower-cased and equals is case-sensitive.
	 */
	public static boolean isMatchSuffix(String suffix, String[] suffixRule){
		if(TextUtils.isEmpty(suffix) || suffixRule == null)
			return false;
		for(int i=0; i<suffixRule.length; i++){
			if(suffix.equals(suffixRule[i]))
				return true;
		}
		return false;
	}
}
