package com.nornetia.gameplus.util;

import com.nornetia.gameplus.json.ObjectMapper;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * JSON object to a model, through its setters; null on bad JSON.
	 */
	public static <T> T bindData(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		return ObjectMapper.bindModel(json, cls);
	}

	/**
	 * JSON array to a list of models; null on bad JSON.
	 */
	public static <T> List<T> bindDataList(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		return ObjectMapper.bindModelList(json, cls);
	}

	/**
	 * Response envelope to a map of the strings code, message and data; null on bad JSON.
	 */
	public static Map<?, ?> bindDataToModel(String json) {
		if (json == null) {
			return null;
		}
		return ObjectMapper.bindDataToMap(json);
	}

	/**
	 * The string form of one top-level value; null when the key or the JSON is missing.
	 */
	public static String getValue(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			if (!object.has(key)) {
				return null;
			}
			return object.get(key).toString();
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
			return null;
		}
	}
}
