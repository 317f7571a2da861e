// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// The signed-in DuoKu session, under its shrunk name: h() is the session, b() its user session id.
// The DuoKu sign-in service is not available here, so no one is signed in and the id is "".
package com.bridetra.platform.f;

public class b_2 {

	private static final b_2 INSTANCE = new b_2();

	public static b_2 h() {
		return INSTANCE;
	}

	public String b() {
		return "";
	}
}
