/*
 * Receives every broadcast AutomateIt sends to the plugin, reads the message type extra and runs
 * exactly one handler for it. The discovery handler finds the direct subclasses of PluginAction
 * and PluginTrigger in this package's code. It instantiates each one, validates it and appends its
 * JSON description to the broadcast's result extras. The other handlers load the class named in
 * the extras and pass it field data decoded by PluginDataFieldSerializer. Started triggers stay in
 * a static map keyed by trigger id, so a later stop message reaches the same instance, and they
 * report firing through sendTriggerLaunched with that id.
 */
package com.lorlara.automateitplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.lorlara.automateitplugin.internal.ActionSerializer;
import com.lorlara.automateitplugin.internal.PluginClassScanner;
import com.lorlara.automateitplugin.internal.PluginDataFieldSerializer;
import com.lorlara.automateitplugin.internal.PluginLog;
import com.lorlara.automateitplugin.internal.PluginValidator;
import com.lorlara.automateitplugin.internal.TriggerSerializer;
import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginTrigger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements a broadcast receiver that listens for all the messages sent to all plugins from the AutomateIt application.
 * Class must run in context of plugin package (all package classes are meant to be in same context in plugin).
 */
public final class AutomateItPluginGateway extends BroadcastReceiver
{
	/**
	 * Keyed by the trigger id sent with start and stop messages. It is static so that an instance
	 * started by one broadcast can still be found by a later stop broadcast, which may be handled
	 * by a different receiver object. Entries last only as long as the process.
	 */
	private static HashMap<Long, PluginTrigger> activeTriggers = new HashMap<Long, PluginTrigger>();
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra gives null, which equals none of the constants and falls through to the
		// warning at the end.
		String msgType = intent.getStringExtra(PluginMessages.EXTRA_MSG_TYPE);
		Log.d(PluginLog.TAG, "AutomateItPluginGateway.onReceive {" 
			+ "Intent=" + intent.getAction()
			+ ", msg=" + msgType
			+ ", Package=" + context.getPackageName() + "}"); 
		
		if (true == PluginMessages.MSG_GET_ACTIONS_AND_TRIGGERS.equals(msgType))
		{
			addActionsToResponse(context);
			addTriggersToResponse(context);
		}
		else if (true == PluginMessages.MSG_DO_ACTION.equals(msgType))
		{
			// The application context is handed to plugin code here and in the branches below,
			// because triggers started by this receiver keep the context they were given after
			// onReceive returns.
			doAction(context.getApplicationContext(), intent.getExtras());
		}
		else if (true == PluginMessages.MSG_START_LISTENING.equals(msgType))
		{
			startListening(context.getApplicationContext(), intent.getExtras());
		}
		else if (true == PluginMessages.MSG_STOP_LISTENING.equals(msgType))
		{
			stopListening(context.getApplicationContext(), intent.getExtras());
		}
		else if (true == PluginMessages.MSG_PERFORM_SETUP.equals(msgType))
		{
			performSetup(context.getApplicationContext(), intent.getExtras());
		}
		else if (true == PluginMessages.MSG_CREATE_BUG_REPORT.equals(msgType))
		{
			createBugReport(context.getApplicationContext(), intent.getExtras());
		}
		else
		{
			Log.w(PluginLog.TAG, "Unrecognized message received by plugin (" + msgType + ")");
		}
	}
	
	/**
	 * Each direct PluginAction subclass is built through its no-argument constructor and checked
	 * by PluginValidator. It is then serialized to a JSON string and appended under the actions
	 * key of the broadcast's result extras.
	 */
	private void addActionsToResponse(Context context)
	{
		// for all the existing actions in plugin, serialize the action 
		ArrayList<Class<?>> actions = PluginClassScanner.findSubclasses(context, PluginAction.class);
		if (null != actions)
		{
			// get results bundle
			Bundle result = getResultExtras(true);
			
			// get all the serialized actions existing so far (for different interfaces inside same plugin)
			ArrayList<String> getActionsResponse = result.getStringArrayList(PluginMessages.EXTRA_PLUGINS_ACTIONS_RESPONSE);
			// Reading the existing list before appending keeps entries that another receiver of
			// the same ordered broadcast already placed under this key, instead of replacing them.
			if (null == getActionsResponse)
			{
				// create new 
				getActionsResponse = new ArrayList<String>();
			}
			
			// serialize each action class found in plugin
			for (Class<?> currActionClass : actions)
			{
				// A class without an accessible no-argument constructor throws here and is logged
				// and skipped without stopping the loop. A class that fails validation is simply
				// left out, while a serializer failure still appends an empty string.
				try
				{
					// create new instance of action
					PluginAction action = (PluginAction)currActionClass.newInstance();
					
					// validate the action
					if (true == PluginValidator.validateAction(context, action))
					{
						// action is valid, add it to result
						getActionsResponse.add(ActionSerializer.serializeAction(context, action));
					}
				}
				catch(Exception ex)
				{
					// something wrong reading action information. ignore that action.
					Log.e(PluginLog.TAG, "Error getting plugin action metadata", ex);
				}
			}
			
			// done parsing actions, put serialized actions in results
			result.putStringArrayList(PluginMessages.EXTRA_PLUGINS_ACTIONS_RESPONSE, getActionsResponse);
		}
	}
	
	/**
	 * Mirror of addActionsToResponse for PluginTrigger subclasses, filling the triggers result key
	 * instead.
	 */
	private void addTriggersToResponse(Context context)
	{
		// for all the existing triggers in plugin, serialize the trigger 
		ArrayList<Class<?>> triggers = PluginClassScanner.findSubclasses(context, PluginTrigger.class);
		if (null != triggers)
		{
			// get results bundle
			Bundle result = getResultExtras(true);
			
			// get all the serialized triggers existing so far (for different interfaces inside same plugin)
			ArrayList<String> getTriggersResponse = result.getStringArrayList(PluginMessages.EXTRA_PLUGINS_TRIGGERS_RESPONSE);
			if (null == getTriggersResponse)
			{
				// create new 
				getTriggersResponse = new ArrayList<String>();
			}
			
			// serialize each trigger class found in plugin
			for (Class<?> currTriggerClass : triggers)
			{
				try
				{
					// create new instance of trigger
					PluginTrigger trigger = (PluginTrigger)currTriggerClass.newInstance();
					
					// validate the trigger
					if (true == PluginValidator.validateTrigger(context, trigger))
					{
						// trigger is valid, add it to result
						getTriggersResponse.add(TriggerSerializer.serializeTrigger(context, trigger));
					}
				}
				catch(Exception ex)
				{
					// something wrong reading trigger information. ignore that trigger.
					Log.e(PluginLog.TAG, "Error getting plugin trigger metadata", ex);
				}
			}
			
			// done parsing triggers, put serialized triggers in results
			result.putStringArrayList(PluginMessages.EXTRA_PLUGINS_TRIGGERS_RESPONSE, getTriggersResponse);
		}
	}
	
	/**
	 * The named class must be a PluginAction with a no-argument constructor, and a fresh instance
	 * runs once per message. Any failure, including null extras, an unknown class or a failed
	 * cast, is only logged and nothing runs.
	 */
	private void doAction(Context context, Bundle extras)
	{
		try
		{
			// create instance of requested action
			String actionClassName = extras.getString(PluginMessages.EXTRA_CLASS_NAME);
			PluginAction actionToDo = (PluginAction)Class.forName(actionClassName).newInstance();
			if (null != actionToDo)
			{
				// create a collection deserialized data
				String actionDataRaw = extras.getString(PluginMessages.EXTRA_ACTION_DATA);
				Log.d(PluginLog.TAG, "DoAction {data=" + actionDataRaw + "}");
				// Without a data extra, doAction receives null. Data that fails to parse also
				// reaches doAction as null, because fromJson returns null on any error.
				if (null == actionDataRaw)
				{
					// No data provided this action. Do action.
					actionToDo.doAction(context, null);
				}
				else
				{
					// get data fields for this action
					PluginDataFieldCollection actionData = PluginDataFieldSerializer.fromJson(actionDataRaw);
					
					// do action with data
					actionToDo.doAction(context, actionData);
				}
			}
		}
		catch(Exception ex)
		{
			Log.e(PluginLog.TAG, "Error executing plugin action", ex);
		}
	}
	
	/**
	 * Looks up the instance registered by startListening for this id, stops it and drops it from
	 * the map. An unknown id is only removed. If the trigger's stopListening throws, the catch
	 * skips the removal and the entry stays registered.
	 */
	private void stopListening(Context context, Bundle extras)
	{
		try
		{
			// make sure there is something to stop
			if (null != activeTriggers)
			{
				// get the id of the trigger we want to stop
				long triggerId = extras.getLong(PluginMessages.EXTRA_TRIGGER_ID);
				
				// stop the trigger
				PluginTrigger triggerToStop = activeTriggers.get(triggerId);
				if (null != triggerToStop)
				{
					// stop trigger from listening
					triggerToStop.stopListening(context);
				}
				
				// remove it from map of active triggers
				activeTriggers.remove(triggerId);
			}
		}
		catch(Exception ex)
		{
			Log.e(PluginLog.TAG, "Error stop listening to trigger {" + ex.getMessage() + "}");
		}
	}

	/**
	 * Every start creates a fresh instance from the class name, so any state the trigger needs
	 * until its stop lives on that instance, which activeTriggers keeps.
	 */
	private void startListening(Context context, Bundle extras)
	{
		try
		{
			// getLong returns 0 when the id extra is absent, so such a trigger is started and
			// registered under id 0.
			long triggerId = extras.getLong(PluginMessages.EXTRA_TRIGGER_ID);
			String triggerClassName = extras.getString(PluginMessages.EXTRA_CLASS_NAME);
			PluginTrigger triggerToStartListening = (PluginTrigger)Class.forName(triggerClassName).newInstance();
			// With no data extra the two-argument startListening is called; with data the
			// three-argument one is called, receiving null if the JSON could not be parsed. The
			// instance is registered only after startListening returns normally; if it throws, a
			// later stop for this id finds nothing.
			if (null != triggerToStartListening)
			{
				String triggerDataRaw = extras.getString(PluginMessages.EXTRA_TRIGGER_DATA);
				Log.d(PluginLog.TAG, "StartListening {data=" + triggerDataRaw + "}");
				if (null == triggerDataRaw)
				{
					// No data provided this trigger. start listening without data.
					triggerToStartListening.startListening(context, triggerId);
				}
				else
				{
					// get data fields for this trigger
					PluginDataFieldCollection triggerData = PluginDataFieldSerializer.fromJson(triggerDataRaw);
					
					// start listening with data
					triggerToStartListening.startListening(context, triggerId, triggerData);
				}
				
				// add trigger to map of active triggers
				activeTriggers.put(triggerId, triggerToStartListening);
			}
		}
		catch(Exception ex)
		{
			Log.e(PluginLog.TAG, "Error start listening to trigger {" + ex.getMessage() + "}");
		}
	}

	/**
	 * Runs performInitialSetup only when the loaded class is a PluginAction or PluginTrigger whose
	 * requiresInitialSetup returns true. An object of any other type is created and then ignored.
	 */
	private void performSetup(Context context, Bundle extras)
	{
		try
		{
			// get requested class to setup from extras
			String itemClassName = extras.getString(PluginMessages.EXTRA_CLASS_NAME);
			
			// create instance of class we want to setup
			Object itemToSetup = Class.forName(itemClassName).newInstance();
			
			// is it a plugin action (or trigger)?
			if (true == PluginAction.class.isInstance(itemToSetup))
			{
				// seutp action if it requires initial setup
				PluginAction action = (PluginAction)itemToSetup;
				if (true == action.requiresInitialSetup(context))
				{
					action.performInitialSetup(context);
				}
			}
			else if (true == PluginTrigger.class.isInstance(itemToSetup))
			{
				// seutp trigger if it requires initial setup
				PluginTrigger trigger = (PluginTrigger)itemToSetup;
				if (true == trigger.requiresInitialSetup(context))
				{
					trigger.performInitialSetup(context);
				}
			}
		}
		catch(Exception ex)
		{
			Log.e(PluginLog.TAG, "Error performing setup for item " + extras, ex);
		}
	}
	
	/**
	 * Writes the plugin's version to the log first so it appears in the logcat dump taken right
	 * after. The dump then goes to a file in the requested folder, and with no folder extra
	 * nothing happens.
	 */
	private void createBugReport(Context context, Bundle extras)
	{
		// get folder user selected to write the bug report file
		String outputFolder = extras.getString(PluginMessages.EXTRA_OUTPUT_FOLDER);
		
		// make sure we have a folder set to write output
		if (null != outputFolder)
		{
			// we do have a folder to write bug report to
			Log.i(PluginLog.TAG, "Creating bug report for plugin (" + context.getPackageName() + ")");
			
			// A failed version lookup is logged but does not stop the logcat dump below.
			try
			{
				// plugin app name and version code/name are only interesting details user might care
				// about plugin over the logcat data.
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	            Log.i(PluginLog.TAG, context.getPackageName() + " App Version Name: " + pkgInfo.versionName);
	            Log.i(PluginLog.TAG, context.getPackageName() + " App Version Code: " + pkgInfo.versionCode);				
			}
			catch (Exception ex)
			{
				Log.e(PluginLog.TAG, "Error getting package info for plugin " + context.getPackageName(), ex);
			}
			
			try
			{
				// create logcat file on output folder. file will have same name as the plugin package name
				String pluginLogcatFilename = outputFolder + context.getPackageName() + ".logcat.txt";
				// The folder string is joined directly to the name: folder "/sdcard/report/" and
				// package "com.example.plugin" give
				// "/sdcard/report/com.example.plugin.logcat.txt".
				File pluginLogcatFile = new File(pluginLogcatFilename);
				pluginLogcatFile.createNewFile();
				
				// get logcat data into this file (file name passed as a single argument)
				Log.i(PluginLog.TAG, "createLogcatFile: Getting logcat to file " + pluginLogcatFilename);
				// The argument array keeps the path as one argument even if it contains spaces.
				// Here -d dumps the current log and exits, -f writes it to the file and -v time
				// prefixes each line with a timestamp.
				Process logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-d", "-f", pluginLogcatFilename });
				// Waiting for the process to exit means the file is complete before the receiver
				// returns.
				logcat.waitFor();
				logcat.destroy();
			}
			catch (Exception ex)
			{
				Log.e(PluginLog.TAG, "Failed getting plugin logcat", ex);
			}
		}
	}
	
	/**
	 * Send an intent to AutomateIt to notify it that a trigger was launched and an automation should be executed.
	 * 
	 * @param context Context trigger is using.
	 * @param triggerId Id of trigger you want to launch the automation for.
	 */
	public static void sendTriggerLaunched(Context context, long triggerId)
	{
		// send an intent to AutomateIt that notifies the specified trigger should be launched immediately
		Intent triggerLaunchedIntent = new Intent(PluginMessages.ACTION_TRIGGER_LAUNCHED);
		// Pass the id the trigger received in startListening; it travels back under the same
		// EXTRA_TRIGGER_ID key used by start and stop messages.
		triggerLaunchedIntent.putExtra(PluginMessages.EXTRA_TRIGGER_ID, triggerId);
		context.sendBroadcast(triggerLaunchedIntent);
	}
}
