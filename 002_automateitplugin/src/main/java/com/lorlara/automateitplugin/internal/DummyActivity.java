/*
 * Starts the intent found in EXTRA_INTENT with the request code from EXTRA_REQUEST_CODE, so that
 * code outside an activity can receive the activity result as a broadcast. When the launched
 * activity returns, the request code, result code and returned data are rebroadcast under
 * ACTIVITY_RESULT_READY and this activity finishes. Every path that cannot launch finishes at once
 * and broadcasts nothing.
 */
package com.lorlara.automateitplugin.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Implementation of a dummy activity that simply launches an intent it is called with and returns 
 * the results of that intent on a custom broadcast intent.
 */
public final class DummyActivity extends Activity
{
	public static final String ACTIVITY_RESULT_READY = "com.lorlara.automateitplugin.ACTIVITY_RESULT_READY";
	public static final String EXTRA_INTENT = "extra_intent";
	public static final String EXTRA_REQUEST_CODE = "extra_request_code";
	public static final String EXTRA_RESULT_CODE = "extra_result_code";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Launching again here would open a second copy of the target activity.
		if (null != savedInstanceState)
		{
			// recreated while the launched activity is shown: its result still comes to onActivityResult
			return;
		}
		
		try
		{
			// get intent we got launched with
			Intent intent = getIntent();
			if (null == intent)
			{
				// no intent provided. finish this
				Log.w(PluginLog.TAG, "Internal error launching activity for result");
				finish();
			}
			else
			{
				// get the intent to launch for result and the request code to use on launching UI
				Intent intentToLaunch = intent.getParcelableExtra(EXTRA_INTENT);
				// A missing request code defaults to 0.
				int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
				if (null != intentToLaunch)
				{
					// ok so we have an intent to launch
					startActivityForResult(intentToLaunch, requestCode);
				}
				else
				{
					// weird. no valid intent to launch. finish this activity
					Log.w(PluginLog.TAG, "Can't launch requested activity for result (null intent)");
					finish();
				}
			}
		}
		catch(ActivityNotFoundException ex)
		{
			// we couldn't start activity. finish this activity.
			Log.e(PluginLog.TAG, "Activity not found when launching activity for result", ex); 
			finish();
		}
		catch(Exception ex)
		{
			// unexpected error. finish this activity
			Log.e(PluginLog.TAG, "Unexpected error launching activity for result", ex);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// call base class method
		super.onActivityResult(requestCode, resultCode, data);
		
		// we got results from previous activity. send a custom broadcast message
		Intent activityResultReadyIntent = new Intent(ACTIVITY_RESULT_READY);
		// The data intent may be null, for example when the launched activity is canceled without
		// setting one, so listeners must expect a null EXTRA_INTENT.
		activityResultReadyIntent.putExtra(EXTRA_INTENT, data);
		activityResultReadyIntent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		activityResultReadyIntent.putExtra(EXTRA_RESULT_CODE, resultCode);
		// Listeners registered for ACTIVITY_RESULT_READY tell results apart by the request code
		// they passed in.
		sendBroadcast(activityResultReadyIntent);
		
		// and now finish this activity
		finish();
	}
}
