package com.lorlara.automateitplugin;

/**
 * List of messages exchanged between plugin and AutomateIt.
 */
public final class PluginMessages
{
	// message from AutomateIt to request the list of actions and triggers plugin provides
	public static final String MSG_GET_ACTIONS_AND_TRIGGERS = "msg_type_get_actions_and_triggers"; 
	
	// message from AutomateIt to request the plugin to do action
	public static final String MSG_DO_ACTION = "msg_type_do_action";
	
	// message from AutomateIt to request the plugin to start listening (for a trigger)
	public static final String MSG_START_LISTENING = "msg_type_start_listening";
	
	// message from AutomateIt to request the plugin to stop listening (for a trigger)
	public static final String MSG_STOP_LISTENING = "msg_type_stop_listening";
	
	// message from AutomateIt to request initial setup of specified item
	public static final String MSG_PERFORM_SETUP = "msg_type_perform_setup";
	
	// message from AutomateIt to request bug report from plugin
	public static final String MSG_CREATE_BUG_REPORT = "msg_type_create_bug_report";
	
	// extra key of intent sent to plugin with the message type it wants the plugin to perform
	public static final String EXTRA_MSG_TYPE = "extra_msg_type";
	
	// extra key of returned intent from plugin listing all the actions it provides
	public static final String EXTRA_PLUGINS_ACTIONS_RESPONSE = "extra_plugins_actions_response";
	
	// extra key of returned intent from plugin listing all the triggers it provides
	public static final String EXTRA_PLUGINS_TRIGGERS_RESPONSE = "extra_plugins_triggers_response";
	
	// extra key of called intent sent to plugin that keeps the action data 
	public static final String EXTRA_ACTION_DATA = "extra_action_data";
	
	// extra key of called intent sent to plugin that keeps the trigger data 
	public static final String EXTRA_TRIGGER_DATA = "extra_trigger_data";
	
	// extra key stuffed with class name that must be initialized on intent called to plugin
	public static final String EXTRA_CLASS_NAME = "extra_class_name";
	
	// extra key stuffed with trigger id when sending an intent to/from plugin
	public static final String EXTRA_TRIGGER_ID = "extra_trigger_id";
	
	// extra key with path of folder to place plugin bug report 
	public static final String EXTRA_OUTPUT_FOLDER = "extra_output_folder";
	
	// Intent notifying AutomateIt that a specific action in that plugin need to have its description refreshed
	public static final String ACTION_REFRESH_DESCRIPTION = "com.lorlara.plugin.REFRESH_DESCRIPTION";
	
	// Intent notifying AutomateIt that a trigger was launched
	public static final String ACTION_TRIGGER_LAUNCHED = "com.lorlara.plugin.TRIGGER_LAUNCHED"; 
}
