// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// Marker of classes kept by name (the JavaScript bridge of DKPrefectureActivity).
package com.bridetra.platform.util;

public interface DkNoProguard {
}
