/*
 * Maps the supported languages to Java locales and picks one for a given locale.
 */
package com.priviren.xcloud.type;

import java.util.Locale;

public enum Language {
	ZH(Locale.SIMPLIFIED_CHINESE),
	EN(Locale.ENGLISH),
	TW(Locale.TRADITIONAL_CHINESE);
	
	private Locale locale;
	
	private Language(Locale locale){
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * Tries an exact locale match first, then a language-only match, else EN; null gives EN. For
	 * zh_HK there is no exact match, and ZH is found first by language "zh", so TW is reached only
	 * through an exact zh_TW match.
	 */
	public static Language getLanguageByLocal(Locale locale){
		if(locale != null){
			Locale tempLocal = null;
			for(Language tLanguage : Language.values()){
				tempLocal = tLanguage.locale;
				if(tempLocal.equals(locale)){
					return tLanguage;
				}
			}
			return getLanguageByValue(locale);
		}else{
			return EN;
		}
	}
	
	
	private static Language getLanguageByValue(Locale locale) {
		for(Language l : Language.values()){
			if(l.getLocale().getLanguage().equals(locale.getLanguage()))
				return l;
		}
		return EN;
	}
	
}
