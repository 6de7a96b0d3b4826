/*
 * Classifies a file name as a document kind by its extension.
 */
package com.priviren.xcloud.type;

import android.text.TextUtils;

import com.priviren.xcloud.constant.FileConstant;

public enum DocumentType {
	EXCEL,
	WORD,
	PDF,
	PPT,
	TXT,
	NONE;

	/**
	 * Takes the text after the last dot and lower-cases it, so "Plan.v2.DOCX" is tested as "docx";
	 * the FileConstant arrays are tried in the order shown and the first match wins, otherwise
	 * NONE.
	 */
	public static DocumentType getDocumentType(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return NONE;
		int pointPosition = fileName.lastIndexOf(".");
		if (pointPosition == -1)
			return NONE;
		String suffixName = fileName.substring(pointPosition + 1);
		suffixName = suffixName.toLowerCase();

		if (isMatchSuffix(suffixName, FileConstant.SUFFIXS_EXCEL))
			return EXCEL;
		if (isMatchSuffix(suffixName, FileConstant.SUFFIXS_WORD))
			return WORD;
		if (isMatchSuffix(suffixName, FileConstant.SUFFIXS_PDF))
			return PDF;
		if (isMatchSuffix(suffixName, FileConstant.SUFFIXS_PPT))
			return PPT;
		if (isMatchSuffix(suffixName, FileConstant.SUFFIXS_TXT))
			return TXT;

		return NONE;
	}

	/**
	 * Exact, case-sensitive comparison; an empty suffix, as from "notes.", or a null array gives
	 * false.
	 */
	public static boolean isMatchSuffix(String suffix, String[] suffixRule) {
		if (TextUtils.isEmpty(suffix) || suffixRule == null)
			return false;
		for (int i = 0; i < suffixRule.length; i++) {
			if (suffix.equals(suffixRule[i]))
				return true;
		}
		return false;
	}
}
