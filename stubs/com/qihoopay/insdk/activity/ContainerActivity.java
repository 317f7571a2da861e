// Stand-in for the 360 game center SDK's container activity (no public registry serves it).
// com.nornetia.gameplus.qihoo.Qihoo only names it as the target of its intents; the stand-in
// Matrix never starts it.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
