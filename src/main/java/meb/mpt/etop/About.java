package meb.mpt.etop;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

/**
 * Shows what the app does; opened from the ABOUT menu item of MainActivity.
 */
public class About extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Toolbar toolbar = findViewById(R.id.toolbar);
		// The about layout may have no toolbar view, and then no action bar is set from it.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}
}
