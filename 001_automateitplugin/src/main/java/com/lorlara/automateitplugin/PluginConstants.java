/*
 * Shared string keys for the broadcast protocol between the host app and this plugin. Message
 * types select a handler in AutomateItPluginGateway, extras name the Bundle entries each message
 * carries, and the intent actions are broadcast names. Both sides must use the same values, so
 * changing any string stops this plugin from understanding an unchanged host.
 */
package com.lorlara.automateitplugin;

public final class PluginConstants {

    //////////////////////////////////////////////
    // Message types

    public static final String MSG_TYPE_GET_ACTIONS_AND_TRIGGERS = "msg_type_get_actions_and_triggers";
    public static final String MSG_TYPE_DO_ACTION = "msg_type_do_action";
    public static final String MSG_TYPE_START_LISTENING = "msg_type_start_listening";
    public static final String MSG_TYPE_STOP_LISTENING = "msg_type_stop_listening";
    public static final String MSG_TYPE_PERFORM_SETUP = "msg_type_perform_setup";
    public static final String MSG_TYPE_CREATE_BUG_REPORT = "msg_type_create_bug_report";

    //////////////////////////////////////////////
    // Extras

    public static final String EXTRA_MSG_TYPE = "extra_msg_type";
    public static final String EXTRA_PLUGINS_ACTIONS_RESPONSE = "extra_plugins_actions_response";
    public static final String EXTRA_PLUGINS_TRIGGERS_RESPONSE = "extra_plugins_triggers_response";
    public static final String EXTRA_ACTION_DATA = "extra_action_data";
    public static final String EXTRA_TRIGGER_DATA = "extra_trigger_data";
    public static final String EXTRA_CLASS_NAME = "extra_class_name";
    /**
     * Read with getLong, so it must be sent as a long, not an int.
     */
    public static final String EXTRA_TRIGGER_ID = "extra_trigger_id";
    public static final String EXTRA_OUTPUT_FOLDER = "extra_output_folder";

    //////////////////////////////////////////////
    // Intents

    public static final String ACTION_REFRESH_DESCRIPTION = "com.lorlara.plugin.REFRESH_DESCRIPTION";
    /**
     * Action of the broadcast sent by sendTriggerLaunched, with EXTRA_TRIGGER_ID as its only
     * extra.
     */
    public static final String ACTION_TRIGGER_LAUNCHED = "com.lorlara.plugin.TRIGGER_LAUNCHED";
}
