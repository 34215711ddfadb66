/*
 * Stand-in for the support library's Toolbar, which no registry here serves: the platform's
 * Toolbar under the support library's name, with the constructor that layout inflation calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

	/**
	 * Only this constructor exists; the support Toolbar also has one- and three-argument forms.
	 */
	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
