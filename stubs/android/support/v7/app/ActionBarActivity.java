/*
 * Stand-in for the support library's ActionBarActivity, which no registry here serves: only the
 * member that this app calls, handing its Toolbar to the platform's own action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Extends plain Activity; the support class descends from FragmentActivity.
 */
public class ActionBarActivity extends Activity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}
}
