/*
 * Sets the about screen's content view to activity_about; nothing else happens here.
 */
package org.wellalia.foolsdaysms;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
