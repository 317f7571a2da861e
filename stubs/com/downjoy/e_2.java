// Stand-in for the Downjoy channel SDK's error, under the shrunk name the code imports
// (no public registry serves the SDK). a() is the code, b() the message.
package com.downjoy;

public class e_2 {

	private final int code;
	private final String message;

	public e_2(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int a() {
		return code;
	}

	public String b() {
		return message;
	}
}
