/*
 * Turns JSON text into Java values: bindModel fills a new instance of a class from a JSON object's
 * top-level keys, bindModelList does this for each element of a JSON array, and bindDataToMap
 * pulls fixed fields into a map. Any parse or reflection failure is logged through LogDebugger and
 * yields null instead of throwing.
 */
package com.nornetia.gameplus.json;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper {

	/**
	 * this Method just process model which don't have inner class object as
	 * property
	 */
	public static <T> T bindModel(String str, Class<T> cls) {
		try {
			JSONObject object1 = new JSONObject(str);

			T objectModel = null;
			try {
				// newInstance needs an accessible no-argument constructor; otherwise the exception
				// is logged and the method returns null.
				objectModel = cls.newInstance();
				Iterator<?> iter = object1.keys();
				String key = "";
				while (iter.hasNext()) {
					key = iter.next().toString();

					// Every value is passed as a string, so a nested object or array arrives as
					// its JSON text and a number such as 5 arrives as "5".
					String value = object1.get(key).toString();
					ModelReflector.setProperty(objectModel, key, value);
				}
				return objectModel;
			} catch (IllegalAccessException e) {
				LogDebugger.exception(e.getMessage());
			} catch (InstantiationException e) {
				LogDebugger.exception(e.getMessage());
			}

		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}

	public static <T> List<T> bindModelList(String str, Class<T> cls) {
		List<T> list = null;
		try {
			JSONArray arr = new JSONArray(str);
			list = new ArrayList<T>();
			for (int i = 0; i < arr.length(); i++) {
				String objectStr = arr.get(i).toString();
				// An element that fails to bind is skipped, so [{...}, 7, {...}] yields a two-item
				// list.
				T objectModel = bindModel(objectStr, cls);
				if (objectModel != null) {
					list.add(objectModel);
				}
			}
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
			// A malformed array yields null, while "[]" yields an empty list.
			list = null;
		}
		return list;
	}

	public static Map bindDataToMap(String str) {
		Map params = null;
		try {
			JSONObject object1 = new JSONObject(str);
			params = new HashMap();

			String code = "";
			if (object1.has("code")) {
				code = object1.getString("code");
			}

			String msg = "";
			if (object1.has("msg")) {
				msg = object1.getString("msg");
			}

			// "message" wins over "msg" when both exist: {"msg":"a"} gives "a", while
			// {"msg":"a","message":"b"} gives "b".
			String message = msg;
			if (object1.has("message")) {
				message = object1.getString("message");
			}

			String data = "";
			if (object1.has("data")) {
				data = object1.getString("data");
			}

			// The map always holds exactly these three keys, with an empty string for any field
			// that is absent.
			params.put("code", code);
			params.put("message", message);
			params.put("data", data);

		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
			params = null;
		}
		return params;
	}

}
