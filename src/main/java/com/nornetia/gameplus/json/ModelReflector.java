package com.nornetia.gameplus.json;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ModelReflector {

	/**
	 * Calls set&lt;Key&gt;(String) on the model, else sets its String field named key. A key the model
	 * does not hold is skipped.
	 */
	public static void setProperty(Object model, String key, String value) {
		if (model == null || key == null || key.length() == 0) {
			return;
		}
		String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		Class<?> cls = model.getClass();
		try {
			Method method = cls.getMethod(setter, String.class);
			method.invoke(model, value);
			return;
		} catch (NoSuchMethodException e) {
			// no setter: try the field
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
			return;
		}
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(key);
				if (field.getType() == String.class) {
					field.setAccessible(true);
					field.set(model, value);
				}
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				LogDebugger.exception(e.getMessage());
				return;
			}
		}
	}
}
