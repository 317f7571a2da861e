// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// The SDK's base activity of DKPrefectureActivity.
package com.bridetra.platform.ui;

import android.app.Activity;

public class DKBaseActivity extends Activity {
}
