/*
 * Reads fields out of the JSON text of server responses with org.json and returns maps, strings or
 * entity objects, handing nested objects to FastJsonTools.createJsonBean. Each method parses its
 * own input and catches JSONException. Malformed text, or a missing required object, therefore
 * yields the default built before the try block: 0, an empty string, an empty map or list, or a
 * new User. Optional fields are tested with has and isNull, so absent or null values become empty
 * strings.
 */
package com.symera.balance.util;

import com.dalnovel.self_balancingscooters.protocol.ProtocolBLEInfo;
import com.symera.balance.entity.Province;
import com.symera.balance.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 获取code值
	 * 
	 * @param result
	 * @return
	 */
	public static int codeResult(final String result) {
		int code = 0;
		try {
			final JSONObject jsonObject = new JSONObject(result);
			// The value is read as a string and then parsed, so a non-numeric code throws
			// NumberFormatException, which the JSONException handler does not catch.
			if (jsonObject.has("code") && !jsonObject.isNull("code"))
				code = Integer.parseInt(jsonObject.getString("code"));
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 获取message值
	 * 
	 * @param result
	 * @return
	 */
	public static String messageResult(final String result) {
		String message = "";
		try {
			final JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("message") && !jsonObject.isNull("message"))
				message = jsonObject.getString("message");
			// This is checked after "message", so when both keys exist the "msg" value wins.
			if (jsonObject.has("msg") && !jsonObject.isNull("msg"))
				message = jsonObject.getString("msg");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * 获取最新版本
	 * 
	 * @param result
	 * @return
	 */
	public static Map<String, String> versionResult(final String result) {
		final Map<String, String> version = new HashMap<String, String>();
		try {
			// getJSONObject throws when "data" is missing or not an object, which leaves the map
			// empty with none of the four keys.
			final JSONObject jsonObject = new JSONObject(result)
					.getJSONObject("data");
			String versionCode = "";
			if (jsonObject.has("versionNo") && !jsonObject.isNull("versionNo"))
				versionCode = jsonObject.getString("versionNo");
			String versionName = "";
			if (jsonObject.has("versionName")
					&& !jsonObject.isNull("versionName"))
				versionName = jsonObject.getString("versionName");
			String url = "";
			if (jsonObject.has("versionUrl") && !jsonObject.isNull("versionUrl"))
				url = jsonObject.getString("versionUrl");
			String gmtCreate = "";
			if (jsonObject.has("gmtCreate") && !jsonObject.isNull("gmtCreate"))
				gmtCreate = jsonObject.getString("gmtCreate");
			// Values are stored under the caller's names: versionNo is returned as "versionCode"
			// and versionUrl as "url".
			version.put("versionCode", versionCode);
			version.put("versionName", versionName);
			version.put("url", url);
			version.put("gmtCreate", gmtCreate);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取最新版本的更新内容
	 * 
	 * @param result
	 * @return
	 */
	public static String versionRemarkResult(final String result) {
		final StringBuffer sbRemark = new StringBuffer();
		try {
			// A missing "remark" array leaves the result empty. Each entry becomes one "- " line
			// ending in a newline, so ["fix", "speed"] gives "- fix\n- speed\n".
			final JSONArray jsonArray = new JSONObject(result)
					.getJSONObject("data").getJSONArray("remark");
			for (int i = 0; i < jsonArray.length(); ++i)
				sbRemark.append("- " + jsonArray.getString(i) + "\n");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return sbRemark.toString();
	}

	/**
	 * 获取登陆返回值
	 * 
	 * @param result
	 * @return
	 */
	public static Map<String, String> loginResult(final String result) {
		final Map<String, String> login = new HashMap<String, String>();
		try {
			final JSONObject jsonObject = new JSONObject(result)
					.getJSONObject("data");
			String token = "";
			if (jsonObject.has("token") && !jsonObject.isNull("token"))
				token = jsonObject.getString("token");
			String id = "";
			if (jsonObject.has("id") && !jsonObject.isNull("id"))
				id = jsonObject.getString("id");
			String loginName = "";
			if (jsonObject.has("loginName") && !jsonObject.isNull("loginName"))
				loginName = jsonObject.getString("loginName");
			String userName = "";
			if (jsonObject.has("userName") && !jsonObject.isNull("userName"))
				userName = jsonObject.getString("userName");
			String logo = "";
			if (jsonObject.has("logo") && !jsonObject.isNull("logo"))
				logo = jsonObject.getString("logo");
			String loginType = "";
			if (jsonObject.has("loginType") && !jsonObject.isNull("loginType"))
				loginType = jsonObject.getString("loginType");
			// Once data has parsed, every key is present, with an empty string for any absent
			// field.
			login.put("token", token);
			login.put("id", id);
			login.put("loginName", loginName);
			login.put("userName", userName);
			login.put("logo", logo);
			login.put("loginType", loginType);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return login;
	}

	/**
	 * 获取用户信息的返回值
	 * 
	 * @param result
	 * @return
	 */
	public static User userResult(final String result) {
		User user = new User();
		try {
			final JSONObject jsonObject = new JSONObject(result)
					.getJSONObject("data");
			// If data or its user object is missing, the empty User created above is returned.
			user = FastJsonTools.createJsonBean(jsonObject
					.getJSONObject("user").toString(), User.class);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 获取data字段中的url
	 * 
	 * @param result
	 * @return
	 */
	public static String urlResult(final String result) {
		String url = "";
		try {
			final JSONObject jsonObject = new JSONObject(result);
			// A missing or null data field leaves the empty string.
			if (jsonObject.has("data") && !jsonObject.isNull("data"))
				url = jsonObject.getString("data");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 获取门店信息的返回值
	 * 
	 * @param result
	 * @return
	 */
	public static List<Province> storesResult(final String result) {
		final List<Province> stores = new ArrayList<Province>();
		try {
			final JSONObject jsonObject = new JSONObject(result);
			// A missing or null data field gives an empty list. If an element fails to parse, the
			// stores added before it are kept.
			if (jsonObject.has("data") && !jsonObject.isNull("data")) {
				final JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); ++i) {
					Province store = new Province();
					store = FastJsonTools.createJsonBean(jsonArray.getJSONObject(i)
							.toString(), Province.class);
					stores.add(store);
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return stores;
	}

	/**
	 * 获取固件最新版本
	 * 
	 * @param result
	 * @return
	 */
	public static Map<String, String> versionFirmwareResult(final String result) {
		final Map<String, String> version = new HashMap<String, String>();
		try {
			final JSONObject jsonObject = new JSONObject(result);
			String versionCode = "";
			String versionName = "";
			String url = "";
			String gmtCreate = "";
			// Unlike versionResult, a missing data object still yields all four keys with empty
			// values, because the puts sit outside this block. The fields version, name, url and
			// createTime map to versionCode, versionName, url and gmtCreate.
			if (jsonObject.has("data") && !jsonObject.isNull("data")) {
				final JSONObject data = jsonObject.getJSONObject("data");
				if (data.has("version") && !data.isNull("version"))
					versionCode = data.getString("version");
				if (data.has("name") && !data.isNull("name"))
					versionName = data.getString("name");
				if (data.has("url") && !data.isNull("url"))
					url = data.getString("url");
				if (data.has("createTime") && !data.isNull("createTime"))
					gmtCreate = data.getString("createTime");
			}
			version.put("versionCode", versionCode);
			version.put("versionName", versionName);
			version.put("url", url);
			version.put("gmtCreate", gmtCreate);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Converts each element of the data array, in array order, into a ProtocolBLEInfo. A missing
	 * data field gives an empty list, and a failure part way keeps the earlier entries.
	 */
	public static List<ProtocolBLEInfo> getProtocols(final String result) {
		final List<ProtocolBLEInfo> protocols = new ArrayList<ProtocolBLEInfo>();
		try {
			final JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("data") && !jsonObject.isNull("data")) {
				final JSONArray data = jsonObject.getJSONArray("data");
				for (int i = 0; i < data.length(); ++i)
					protocols.add(FastJsonTools.createJsonBean(data
							.getJSONObject(i).toString(), ProtocolBLEInfo.class));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return protocols;
	}

}
