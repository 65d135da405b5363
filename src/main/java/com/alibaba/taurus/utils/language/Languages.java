/*
 * Lists the app's selectable display languages, each with a numeric id, a native display name and
 * a Locale. getShowLanguages builds the shown list from a comma-separated setting and falls back
 * to every regular language. In debug builds it also appends two key-display entries. The lookups
 * resolve a language by id or by exact constant name.
 */
package com.alibaba.taurus.utils.language;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import taurus.LanguageModel2;
import taurus.ResourceIds5;
import taurus.SettingUtil;
import taurus.TaurusManager;

public enum Languages {
	zh_CN(0, "简体中文", Locale.SIMPLIFIED_CHINESE),
	zh_HK(1, "繁體中文", new Locale("zh", "HK")),
	en_US(2, "English", Locale.ENGLISH),
	pt_PT(4, "Português", new Locale("pt", "PT")),
	/**
	 * These two entries are filtered out of the normal list and are added back only in debug
	 * builds.
	 */
	language_KEY(999, "显示语言对应key", Locale.CANADA_FRENCH),
	language_reverse_KEY(998, "显示语言对应key(倒序)", new Locale("es", "rUS"));

	public String showName;
	public int languageId;
	public Locale locale;

	Languages(int id, String showName, Locale locale){
		this.showName = showName;
		this.languageId = id;
		this.locale = locale;
	}

	public LanguageModel2 getLanguageModel(){
		return new LanguageModel2(locale, showName, name(), languageId, false);
	}

	/**
	 * Linear scan over the ids; ids such as 3, which no entry uses, return defaultLanguage.
	 */
	public static Languages getLanguageById(int id, Languages defaultLanguage){
		for (Languages languages : Languages.values()){
			if (languages.languageId == id){
				return languages;
			}
		}
		return defaultLanguage;
	}

	public static List<Languages> getShowLanguages(){
		String showLanguages = SettingUtil.getString2(ResourceIds5.StringIds.show_languages);
		List<Languages> shows = new ArrayList<>();
		if (!TextUtils.isEmpty(showLanguages)){
			// Names must match exactly, with no trimming: in "en_US, pt_PT" the entry " pt_PT"
			// matches nothing and is dropped. Repeated names are added again.
			String[] showLanguageNames = showLanguages.split(",");
			for (String name : showLanguageNames){
				Languages languages = getLanguageByName(name);
				if (languages != null && languages != language_KEY && languages != language_reverse_KEY){
					shows.add(languages);
				}
			}
		}
		// With no usable names, falls back to the regular languages in declaration order.
		if (shows.isEmpty()){
			shows.addAll(Arrays.asList(Languages.values()));
			shows.remove(language_KEY);
			shows.remove(language_reverse_KEY);
		}
		// Needs both the setting (default true) and a debug build.
		if (SettingUtil.getBoolean(ResourceIds5.StringIds.taurus_language_show_key, true) && TaurusManager.isDebug()){
			shows.add(language_KEY);
			shows.add(language_reverse_KEY);
		}
		return shows;
	}

	/**
	 * Case-sensitive match on the constant name, such as "zh_CN"; a null name matches nothing.
	 */
	public static Languages getLanguageByName(String name, Languages defaultLanguage){
		for (Languages lg : Languages.values()){
			if (TextUtils.equals(lg.name(), name)){
				return lg;
			}
		}
		return defaultLanguage;
	}

	public static Languages getLanguageByName(String name) {
		for (Languages lg : Languages.values()){
			if (TextUtils.equals(lg.name(), name)){
				return lg;
			}
		}
		return null;
	}
}
