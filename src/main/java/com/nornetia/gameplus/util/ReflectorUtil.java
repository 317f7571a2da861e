/*
 * Looks up classes and calls static methods by name through reflection, returning null when the
 * class or method is absent or the call fails, so callers can probe for optional classes.
 */
package com.nornetia.gameplus.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.lang.reflect.Method;

public class ReflectorUtil {

	/**
	 * 获取一个类，如果不存在返回null
	 */
	public static Class getClass(String className) {
		Class cls = null;
		try {
			// Class.forName also initializes the class and runs its static initializers; Errors
			// such as NoClassDefFoundError are not caught and propagate.
			cls = Class.forName(className);
		} catch (Exception e) {
		}
		return cls;
	}

	/**
	 * 反射执行某个方法
	 */
	public static Object invoke(String className, String methodName) {
		Object result = null;
		try {
			Class cls = Class.forName(className);
			// getDeclaredMethod finds only methods declared on that class itself, not inherited
			// ones, and here only one with no parameters.
			Method method = cls.getDeclaredMethod(methodName);
			// Passing the Class object as receiver works for static methods, where the receiver is
			// ignored; a null result cannot be told apart from a void method or a failure.
			result = method.invoke(cls);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 反射执行某个方法
	 */
	public static Object invoke(String className, String methodName, String param1, String param2, String param3) {
		Object result = null;
		try {
			Class cls = Class.forName(className);
			// Matches exactly three String parameters; the log line below is printed for any
			// failure, including when the method exists but throws.
			Method method = cls.getDeclaredMethod(methodName, new Class[] { String.class, String.class, String.class });
			result = method.invoke(cls, new Object[] { param1, param2, param3 });
		} catch (Exception e) {
			LogDebugger.println("class " + className + " method " + methodName + " not found.");
		}

		return result;
	}

}
