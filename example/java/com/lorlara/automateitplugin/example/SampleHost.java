/*
 * Acts as the host automation app in a test run. Each public method builds a Bundle for one
 * message type and hands it to send(), which addresses the plug-in's AutomateItPluginGateway in
 * the same package and sends an ordered broadcast. A result receiver then stores and prints the
 * result extras in lastResult. The constructor registers a receiver that records and prints each
 * trigger launch. Field values are sent as the serializer's JSON text, and the data extra is left
 * out when the values are null.
 */
package com.lorlara.automateitplugin.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorlara.automateitplugin.AutomateItPluginGateway;
import com.lorlara.automateitplugin.PluginMessages;
import com.lorlara.automateitplugin.internal.PluginDataFieldSerializer;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host automation app's part: sends the plug-in's receiver each message as an ordered
 * broadcast, prints the result extras that come back, and prints each trigger launch.
 */
public class SampleHost {
    private final Context context;
    private final PrintStream out;
    /** The result extras of the last message, once they came back. */
    public Bundle lastResult;
    /** The id of each trigger launch, in order. */
    public final List<Long> launchedTriggers = new ArrayList<Long>();

    public SampleHost(Context context, PrintStream out) {
        this.context = context;
        this.out = out;
        // Registered once, for the host's whole life; each launch adds its trigger id, or 0 when
        // the extra is missing.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launchedTriggers.add(intent.getLongExtra(PluginMessages.EXTRA_TRIGGER_ID, 0));
                SampleHost.this.out.println("host <- TRIGGER_LAUNCHED " + intent.getLongExtra(PluginMessages.EXTRA_TRIGGER_ID, 0));
            }
        }, new IntentFilter(PluginMessages.ACTION_TRIGGER_LAUNCHED));
    }

    public void getActionsAndTriggers() {
        send(PluginMessages.MSG_GET_ACTIONS_AND_TRIGGERS, new Bundle());
    }

    public void doAction(String className, PluginDataFieldCollection values) {
        Bundle extras = new Bundle();
        extras.putString(PluginMessages.EXTRA_CLASS_NAME, className);
        // With null values the data extra is left out, not sent empty.
        if (null != values) {
            extras.putString(PluginMessages.EXTRA_ACTION_DATA, PluginDataFieldSerializer.toJson(values).toString());
        }
        send(PluginMessages.MSG_DO_ACTION, extras);
    }

    public void startListening(long triggerId, String className, PluginDataFieldCollection values) {
        Bundle extras = new Bundle();
        extras.putLong(PluginMessages.EXTRA_TRIGGER_ID, triggerId);
        extras.putString(PluginMessages.EXTRA_CLASS_NAME, className);
        if (null != values) {
            extras.putString(PluginMessages.EXTRA_TRIGGER_DATA, PluginDataFieldSerializer.toJson(values).toString());
        }
        send(PluginMessages.MSG_START_LISTENING, extras);
    }

    public void stopListening(long triggerId) {
        Bundle extras = new Bundle();
        extras.putLong(PluginMessages.EXTRA_TRIGGER_ID, triggerId);
        send(PluginMessages.MSG_STOP_LISTENING, extras);
    }

    public void performSetup(String className) {
        Bundle extras = new Bundle();
        extras.putString(PluginMessages.EXTRA_CLASS_NAME, className);
        send(PluginMessages.MSG_PERFORM_SETUP, extras);
    }

    public void createBugReport(String outputFolder) {
        Bundle extras = new Bundle();
        extras.putString(PluginMessages.EXTRA_OUTPUT_FOLDER, outputFolder);
        send(PluginMessages.MSG_CREATE_BUG_REPORT, extras);
    }

    public void send(String msgType, Bundle extras) {
        // The explicit class name means only the gateway receives the broadcast.
        Intent intent = new Intent().setClassName(context.getPackageName(), AutomateItPluginGateway.class.getName());
        intent.putExtras(extras);
        // The message type is added after the caller's extras, so it overrides any type key
        // already in them.
        intent.putExtra(PluginMessages.EXTRA_MSG_TYPE, msgType);
        // The extras printed are the caller's own, without the message type.
        out.println("host -> " + msgType + " " + extras);
        // Cleared first so a message that gets no result leaves null rather than the previous
        // result.
        lastResult = null;
        // The result receiver runs last, after the gateway; the initial code is RESULT_OK with no
        // initial data or extras, and getResultExtras(true) yields an empty Bundle if the gateway
        // set none.
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lastResult = getResultExtras(true);
                for (String key : lastResult.keySet()) {
                    out.println("host <- " + key + ": " + lastResult.get(key));
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}
