/*
 * Turns JSON text into model objects, lists of models, or a small string map, and logs and returns
 * null when parsing fails. bindModel creates an instance through the class's no-argument
 * constructor and passes each top-level key, with its value's string form, to
 * ModelReflector.setProperty. bindModelList parses an array and runs bindModel on each element's
 * text. bindDataToMap reads fixed keys out of a response envelope.
 */
package com.belvatro.android.gt.sdk.push.json;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.json.ModelReflector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject转Object
 */
public class ObjectMapper {

	public static <T> T bindModel(String jsonString, Class<T> model) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			try {
				// The model class needs an accessible no-argument constructor; otherwise the
				// reflection exception is logged and null is returned.
				T object = model.newInstance();

				Iterator<?> iterator = jsonObject.keys();
				while(iterator.hasNext()) {
					String key = iterator.next().toString();
					// Every value is passed as its toString() text, so for {"a":{"b":1}} property
					// a receives the string {"b":1}.
					ModelReflector.setProperty(object, key, jsonObject.get(key).toString());
				}

				return object;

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

	public static <T> List<T> bindModelList(String jsonString, Class<T> model) {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			List<T> objectList = new ArrayList<T>();
			int length = jsonArray.length();

			for(int i = 0; i < length; i++) {
				// An element that fails to bind comes back null and is skipped, so the list can be
				// shorter than the array.
				Object object = bindModel(jsonArray.get(i).toString(), model);
				if(object != null) {
					objectList.add((T) object);
				}
			}

			return objectList;

		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
		}

		return null;

	}


	public static Map bindDataToMap(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Map<String, String> dataMap = new HashMap<String, String>();
			// A missing code key throws JSONException, so the whole method returns null.
			dataMap.put("code", jsonObject.getString("code"));
			String message = "";
			try{
				message = jsonObject.getString("msg");
			}catch(Exception e){
			}
			// When both keys exist, message wins because it is read second; an absent key leaves
			// the earlier value, which starts as an empty string.
			try{
				message = jsonObject.getString("message");
			}catch(Exception e){
			}
			dataMap.put("message", message);
			// A missing data key also makes the method return null.
			dataMap.put("data", jsonObject.getString("data"));          
			return dataMap;
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}
}
