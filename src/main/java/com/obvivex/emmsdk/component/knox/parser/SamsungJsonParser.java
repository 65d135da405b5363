/*
 * Turns JSON text into model objects and string lists through static, stateless helpers. Each
 * object parser builds its model, then copies each known key only when it is present and not JSON
 * null, so missing keys leave the model's defaults in place. Most object parsers return null when
 * the text can't be parsed, while the list helpers return whatever items they read before the
 * error. parsePushApsModel re-serializes its nested arrays and passes them to parseAppInfos and
 * parseUrls, and parseUrlFilterList does the same with parseStringList and parseHostList.
 */
package com.obvivex.emmsdk.component.knox.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.component.knox.model.EmailAccount;
import com.obvivex.emmsdk.component.knox.model.KnoxSettings;
import com.obvivex.emmsdk.component.knox.model.LicenseInfo;
import com.obvivex.emmsdk.component.knox.model.ManufacturerConfig;
import com.obvivex.emmsdk.component.knox.model.PasswordPolicy;
import com.obvivex.emmsdk.component.knox.model.SafePolicy;
import com.obvivex.emmsdk.component.knox.model.UrlFilterList;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三星相关Json数据的解析工具类
 */
public class SamsungJsonParser {

	/**
	 * 解析json的Value的int值
	 * 
	 * @param json
	 *            需要解析的json
	 * @param jsonKey
	 *            json中需要解析的key
	 * @return 成功返回int值，否则返回-1
	 */
	public static int parseIntValue(String json, String jsonKey) {
		// A missing key, JSON null, empty input or unparsable text all give -1, so a stored value
		// of -1 can't be told apart from a failure.
		int intValue = -1;
		if (TextUtils.isEmpty(json)) {
			return intValue;
		}

		try {
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull(jsonKey)) {
				// Reading the value as a string first accepts both 42 and "42". A decimal such as
				// 4.5 becomes "4.5", so Integer.parseInt throws and the method returns -1.
				String valueString = jsonObj.getString(jsonKey);
				intValue = Integer.parseInt(valueString);
			}
		} catch (JSONException | NumberFormatException e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
		}

		return intValue;
	}

	/**
	 * 解析透传时的Aps信息
	 * 
	 * @param jsonString
	 *            json格式字符串
	 * @return PushApsModel对象
	 */
	public static PushApsModel parsePushApsModel(String jsonString) {
		String jsonKey = "";
		try {
			// Any JSONException discards the whole model and returns null, including a nested
			// array that fails getJSONArray or a non-numeric badge.
			JSONObject jsonObj = new JSONObject(jsonString);
			PushApsModel pushApsModel = new PushApsModel();

			jsonKey = "alert";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setAlert(jsonObj.getString(jsonKey));
			}

			jsonKey = "pwd";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setPwd(jsonObj.getString(jsonKey));
			}

			jsonKey = "sound";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setSound(jsonObj.getString(jsonKey));
			}

			jsonKey = "badge";
			if (!jsonObj.isNull(jsonKey)) {
				// getInt also accepts a numeric string such as "3", but text like "abc" throws and
				// ends the parse.
				pushApsModel.setBadge(jsonObj.getInt(jsonKey));
			}

			jsonKey = "applistid";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setAppListId(jsonObj.getString(jsonKey));
			}

			jsonKey = "applisttype";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setAppListType(jsonObj.getString(jsonKey));
			}

			jsonKey = "applist";
			if (!jsonObj.isNull(jsonKey)) {
				JSONArray appListJsonArray = jsonObj.getJSONArray(jsonKey);
				// parseAppInfos returns null for an empty array or a bad entry, so the app list
				// can be null even when the key is present.
				pushApsModel.setAppList(parseAppInfos(appListJsonArray.toString()));
			}

			jsonKey = "urllistid";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setUrlListId(jsonObj.getString(jsonKey));
			}

			jsonKey = "urllisttype";
			if (!jsonObj.isNull(jsonKey)) {
				pushApsModel.setUrlListType(jsonObj.getString(jsonKey));
			}

			jsonKey = "urllist";
			if (!jsonObj.isNull(jsonKey)) {
				JSONArray urlListJsonArray = jsonObj.getJSONArray(jsonKey);
				pushApsModel.setUrlList(parseUrls(urlListJsonArray.toString()));
			}

			return pushApsModel;
		} catch (JSONException e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
		}

		return null;
	}

	/**
	 * 取出数组中每项jsonKey对应的值，并去掉http://、https://前缀
	 */
	private static List<String> parseHostList(String jsonString, String jsonKey) {
		// Items gathered before a JSONException are kept. For example, if the third entry lacks
		// jsonKey, the first two are returned.
		List<String> hosts = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = jsonArray.getJSONObject(i);
				String url = jsObject.getString(jsonKey);

				if (url.contains("http://") || url.contains("https://")) {
					url = url.replace("http://", "");
					url = url.replace("https://", "");
				}

				hosts.add(url);
			}
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer",
					"dealListRemoveHttp exception:" + e);
			NsLog.e("SamsungJsonAnalyzer", e.getMessage());
		}

		return hosts;
	}

	/**
	 * 解析Knox设置相关策略
	 */
	public static KnoxSettings parseKnoxSettings(String jsonString) {
		// Each field is stored as raw text, and getString turns a nested object or array into its
		// JSON string.
		KnoxSettings knoxSettings = null;
		String jsonKey;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			knoxSettings = new KnoxSettings();

			jsonKey = "email";
			if (!jsonObj.isNull(jsonKey)) {
				knoxSettings.setEmail(jsonObj.getString(jsonKey));
			}

			jsonKey = "password";
			if (!jsonObj.isNull(jsonKey)) {
				knoxSettings.setPassword(jsonObj.getString(jsonKey));
			}

			jsonKey = "restriction";
			if (!jsonObj.isNull(jsonKey)) {
				knoxSettings.setRestriction(jsonObj.getString(jsonKey));
			}

			jsonKey = "browserlist";
			if (!jsonObj.isNull(jsonKey)) {
				knoxSettings.setBrowserList(jsonObj.getString(jsonKey));
			}

			jsonKey = "firewall";
			if (!jsonObj.isNull(jsonKey)) {
				knoxSettings.setFirewall(jsonObj.getString(jsonKey));
			}
		} catch (Exception e) {
			// Because Exception is caught rather than only JSONException, a null string or any
			// other runtime failure also yields null instead of throwing.
			NsLog.e("SamsungJsonAnalyzer", "dealKnoxJson exception:" + e);
			return null;
		}

		return knoxSettings;
	}

	/**
	 * URL list的policy
	 */
	public static UrlFilterList parseUrlFilterList(String jsonString) {
		UrlFilterList urlFilterList = null;
		String jsonKey;
		try {
			// Only JSONException is caught here, so other runtime exceptions reach the caller.
			JSONObject jsonObj = new JSONObject(jsonString);
			urlFilterList = new UrlFilterList();

			jsonKey = "listid";
			if (!jsonObj.isNull(jsonKey)) {
				jsonObj.getString(jsonKey);
			}

			jsonKey = "listtype";
			if (!jsonObj.isNull(jsonKey)) {
				urlFilterList.setListType(jsonObj.getString(jsonKey));
			}

			jsonKey = "urllist";
			if (!jsonObj.isNull(jsonKey)) {
				JSONArray urlListJsonArray = jsonObj.getJSONArray(jsonKey);
				// Entries in urllist keep their scheme, because parseStringList only copies each
				// entry's url value.
				urlFilterList.setUrlList(parseStringList(
						urlListJsonArray.toString(), "url"));
			}

			jsonKey = "blacklist";
			if (!jsonObj.isNull(jsonKey)) {
				JSONArray blackJsonArray = jsonObj.getJSONArray(jsonKey);
				urlFilterList.setBlackList(parseHostList(
						blackJsonArray.toString(), "ip"));
			}

			jsonKey = "whitelist";
			if (!jsonObj.isNull(jsonKey)) {
				JSONArray whiteJsonArray = jsonObj.getJSONArray(jsonKey);
				urlFilterList.setWhiteList(parseHostList(
						whiteJsonArray.toString(), "ip"));
			}

		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealListJson exception:" + e);
			return null;
		}

		return urlFilterList;
	}

	/**
	 * 解析密码相关属性
	 */
	public static PasswordPolicy parsePasswordPolicy(String jsonString) {
		// Empty input returns null before any parsing, and a JSON error later also returns null.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}

		PasswordPolicy passwordPolicy = null;
		String jsonKey;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			passwordPolicy = new PasswordPolicy();

			jsonKey = "expires";
			if (!jsonObj.isNull(jsonKey)) {
				// optInt falls back to -1 for a non-numeric value such as "abc", so one bad field
				// doesn't discard the policy. A numeric string like "8" is read as 8.
				passwordPolicy.setExpires(jsonObj.optInt(jsonKey, -1));
			}

			jsonKey = "history";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setHistory(jsonObj.optInt(jsonKey, -1));
			}

			jsonKey = "minimumLength";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setMinimumLength(jsonObj.optInt(jsonKey, -1));
			}

			jsonKey = "quality";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setQuality(jsonObj.optInt(jsonKey, -1));
			}

			jsonKey = "visibilityEnabled";
			if (!jsonObj.isNull(jsonKey)) {
				int isEnableLockScreenPwd = jsonObj.optInt(jsonKey, -1);
				// Only the exact value 1 enables visibility. The values 0 and 2, or a non-numeric
				// value (which optInt turns into -1), all give false.
				passwordPolicy.setVisibilityEnabled(isEnableLockScreenPwd == 1);
			}

			jsonKey = "maxTimetoLock";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setMaxTimeToLock(jsonObj.optInt(jsonKey, -1));
			}

			jsonKey = "minChangeWord";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy
						.setMinChangeWord(jsonObj.optInt(jsonKey, -1));
			}

			jsonKey = "maxFailedAttempts";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setMaxFailedAttempts(jsonObj
						.optInt(jsonKey, -1));
			}

			jsonKey = "maxCharacterOccurrences";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setMaxCharacterOccurrences(jsonObj.optInt(jsonKey,
						-1));
			}

			jsonKey = "maxCharacterSequenceLength";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setMaxCharacterSequenceLength(jsonObj.optInt(jsonKey,
						-1));
			}

			jsonKey = "maxNumericSequenceLength";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setMaxNumericSequenceLength(jsonObj.optInt(jsonKey,
						-1));
			}

			jsonKey = "visibilityEnabled";
			if (!jsonObj.isNull(jsonKey)) {
				passwordPolicy.setVisibilityEnabled(jsonObj.optInt(jsonKey,
						-1) == 1 ? true : false);
			}
			
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealPasswordJson exception:" + e);
			NsLog.e("SamsungJsonAnalyzer", "解析Password Json 异常：" + e.getMessage());
			return null;
		}

		return passwordPolicy;
	}

	/**
	 * 解析Email邮箱账号相关属性
	 */
	public static EmailAccount parseEmailAccount(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}

		EmailAccount emailAccount = null;
		String jsonKey;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			emailAccount = new EmailAccount();

			jsonKey = "emailAddress";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setEmailAddress(jsonObj.getString(jsonKey));
			}

			jsonKey = "inComingServerAddress";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setInComingServerAddress(jsonObj.getString(jsonKey));
			}

			jsonKey = "inComingServerPort";
			if (!jsonObj.isNull(jsonKey)) {
				// getInt throws on a non-numeric port, so one bad port discards the whole account
				// and returns null. This differs from the optInt reads in parsePasswordPolicy.
				emailAccount.setInComingServerPort(jsonObj.getInt(jsonKey));
			}

			jsonKey = "inComingProtocol";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setInComingProtocol(jsonObj.getString(jsonKey));
			}

			jsonKey = "inComingServerUseSSL";
			if (!jsonObj.isNull(jsonKey)) {
				// These flags are true only for the number 1; any other number gives false, and
				// non-numeric text ends the parse with null.
				emailAccount.setInComingServerUseSSL(jsonObj.getInt(jsonKey) == 1);
			}

			jsonKey = "outGoingServerAddress";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setOutGoingServerAddress(jsonObj.getString(jsonKey));
			}

			jsonKey = "outGoingServerPort";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setOutGoingServerPort(jsonObj.getInt(jsonKey));
			}

			jsonKey = "outGoingProtocol";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setOutGoingProtocol(jsonObj.getString(jsonKey));
			}

			jsonKey = "outGoingServerUseSSL";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setOutGoingServerUseSSL(jsonObj.getInt(jsonKey) == 1);
			}

			jsonKey = "userNameForLogin";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setUserNameForLogin(jsonObj.getString(jsonKey));
			}

			jsonKey = "password";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setPassword(jsonObj.getString(jsonKey));
			}

			jsonKey = "isAllowSafeEmail";
			if (!jsonObj.isNull(jsonKey)) {
				emailAccount.setAllowSafeEmail(jsonObj.getInt(jsonKey) == 1);
			}

			jsonKey = "inComingServerUseTLS";
			if (!jsonObj.isNull(jsonKey)) {
				boolean useTLS = jsonObj.getInt(jsonKey) == 1;
				emailAccount.setInComingServerUseTLS(useTLS);
			}

			jsonKey = "outGoingServerUseTLS";
			if (!jsonObj.isNull(jsonKey)) {
				boolean useTLS = jsonObj.getInt(jsonKey) == 1 ? true : false;
				emailAccount.setOutGoingServerUseTLS(useTLS);
			}
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealEmailJson exception:" + e);
			return null;
		}

		return emailAccount;
	}

	/**
	 * 解析三星的license、safe及knox配置
	 */
	public static LicenseInfo parseLicenseInfo(String jsonString) {
		LicenseInfo licenseInfo = null;
		String jsonKey;
		try {
			// Any exception, not only a JSON error, makes this return null.
			JSONObject jsonObj = new JSONObject(jsonString);
			licenseInfo = new LicenseInfo();

			jsonKey = "license";
			if (!jsonObj.isNull(jsonKey)) {
				// The license, safe and knox values are kept as strings, and nested objects become
				// their JSON text.
				licenseInfo.setLicense(jsonObj.getString(jsonKey));
			}

			jsonKey = "safe";
			if (!jsonObj.isNull(jsonKey)) {
				licenseInfo.setSafe(jsonObj.getString(jsonKey));
			}

			jsonKey = "knox";
			if (!jsonObj.isNull(jsonKey)) {
				licenseInfo.setKnox(jsonObj.getString(jsonKey));
			}
		} catch (Exception e) {
			NsLog.e("SamsungJsonAnalyzer", "dealSamsungJson exception:" + e);
			return null;
		}

		return licenseInfo;
	}

	/**
	 * 解析不同厂商对应的ManufacturerConfig对象
	 */
	public static ManufacturerConfig parseManufacturerConfig(String jsonString) {
		// Any exception makes this return null; each manufacturer key that is present is stored in
		// its string form.
		ManufacturerConfig manufacturerConfig = null;
		String jsonKey;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			manufacturerConfig = new ManufacturerConfig();

			jsonKey = "samsung";
			if (!jsonObj.isNull(jsonKey)) {
				manufacturerConfig.setSamsung(jsonObj.getString(jsonKey));
			}

			jsonKey = "huawei";
			if (!jsonObj.isNull(jsonKey)) {
				manufacturerConfig.setHuawei(jsonObj.getString(jsonKey));
			}

			jsonKey = "dingq";
			if (!jsonObj.isNull(jsonKey)) {
				jsonObj.getString(jsonKey);
			}

			jsonKey = "xiaomi";
			if (!jsonObj.isNull(jsonKey)) {
				manufacturerConfig.setXiaomi(jsonObj.getString(jsonKey));
			}
		} catch (Exception e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
			return null;
		}

		return manufacturerConfig;
	}

	/**
	 * 解析Safe策略中的对应的属性
	 */
	public static SafePolicy parseSafePolicy(String jsonString) {
		SafePolicy safePolicy = null;
		String jsonKey;
		try {
			if (TextUtils.isEmpty(jsonString)
					&& "NULL".equalsIgnoreCase(jsonString)) {
				return null;
			}
			JSONObject jsonObj = new JSONObject(jsonString);
			safePolicy = new SafePolicy();

			// Each value is copied as a string, so nested policy objects stay as JSON text.
			jsonKey = "restriction";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setRestriction(jsonObj.getString(jsonKey));
			}

			jsonKey = "browserlist";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setBrowserList(jsonObj.getString(jsonKey));
			}

			jsonKey = "apppolicy";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setAppPolicy(jsonObj.getString(jsonKey));
			}

			jsonKey = "encrytion";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setEncryption(jsonObj.getString(jsonKey));
			}

			jsonKey = "emailrestriction";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setEmailRestriction(jsonObj.getString(jsonKey));
			}

			jsonKey = "password";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setPassword(jsonObj.getString(jsonKey));
			}

			jsonKey = "apn";
			if (!jsonObj.isNull(jsonKey)) {
				safePolicy.setApn(jsonObj.getString(jsonKey));
			}
		} catch (Exception e) {
			// Any exception during parsing returns null instead of a partly filled policy.
			NsLog.e("SamsungJsonAnalyzer", "dealSafeJson exception:" + e);
			return null;
		}

		return safePolicy;
	}

	/**
	 * Works like parseStringList with the key fixed to url. Entries keep any scheme, and a failure
	 * returns the items read so far.
	 */
	public static List<String> parseUrls(String jsonString) {
		List<String> urls = new ArrayList<String>();

		String jsonKey = "url";
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = jsonArray.getJSONObject(i);
				String url = jsObject.getString(jsonKey);
				urls.add(url);
			}
		} catch (JSONException e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
			NsLog.e("JsonAnalyzer", e.getMessage());
		}
		return urls;
	}

	/**
	 * An entry that is not an object, or that lacks jsonKey, stops the loop, so the list holds
	 * only the items before it. Top-level text that isn't an array gives an empty list.
	 */
	public static List<String> parseStringList(String jsonString, String jsonKey) {
		List<String> strList = new ArrayList<String>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = jsonArray.getJSONObject(i);
				String listItem = jsObject.getString(jsonKey);
				strList.add(listItem);
			}
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealListItemJson exception:" + e);
			NsLog.e("SamsungJsonAnalyzer", e.getMessage());
		}
		return strList;
	}

	/**
	 * Returns one AppInfo per array entry, or null when the array is empty or any entry fails to
	 * parse, so the caller gets either a full array or nothing.
	 */
	private static AppInfo[] parseAppInfos(String jsonString) {
		AppInfo[] appInfos = null;

		String jsonKey = "";
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int appSize = jsonArray.length();
			if (appSize <= 0)
				return null;

			appInfos = new AppInfo[appSize];

			for (int i = 0; i < appSize; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject == null) {
					continue;
				}

				appInfos[i] = new AppInfo();

				jsonKey = "appId";
				if (!jsonObject.isNull(jsonKey)) {
					String id = jsonObject.getString(jsonKey);
					// appId is read as a string and then parsed, so 12 and "12" both give 12. A
					// value like "12a" throws NumberFormatException, and the whole array is
					// discarded.
					appInfos[i].appId = Integer.parseInt(id);
				}

				jsonKey = "appName";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].appName = jsonObject.getString(jsonKey);
				}

				jsonKey = "url";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].url = jsonObject.getString(jsonKey);
				}

				jsonKey = "pkgName";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].packageName = jsonObject.getString(jsonKey);
				}

				jsonKey = "ver";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].version = jsonObject.getString(jsonKey);
				}

				jsonKey = "title";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].title = jsonObject.getString(jsonKey);
				}

				jsonKey = "wifiDownload";
				if (!jsonObject.isNull(jsonKey)) {
					// wifiDownload, enable and must use getInt, so a non-numeric value ends the
					// parse with null.
					appInfos[i].wifiDownload = jsonObject.getInt(jsonKey);
				}

				jsonKey = "enable";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].enable = jsonObject.getInt(jsonKey);
				}

				jsonKey = "must";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].must = jsonObject.getInt(jsonKey);
				}

				jsonKey = "appConf";
				if (!jsonObject.isNull(jsonKey)) {
					appInfos[i].appConfig = jsonObject.getString(jsonKey);
				}
			}
		} catch (JSONException | NumberFormatException e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
			return null;
		}
		return appInfos;
	}
}
