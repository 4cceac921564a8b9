// Stand-in for one of the DK platform SDK's screens, which can't be had here: a plain activity
// that DKPlugin opens.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
