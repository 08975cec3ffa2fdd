/*
 * Drives the plug-in's receiver through SampleHost and checks what each request yields: the
 * listing JSON, the action's toast, trigger launches by id, setup, the bug report file and the
 * warning for an unknown type. Every request is followed by idle(), since Robolectric delivers the
 * broadcast only when the main looper runs. Results are read from host.lastResult and
 * host.launchedTriggers.
 */
package com.lorlara.automateitplugin;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.lorlara.automateitplugin.example.SampleAction;
import com.lorlara.automateitplugin.example.SampleHost;
import com.lorlara.automateitplugin.example.SampleTrigger;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receiver's jobs, in the program that compiles it: the example host sends each message as an
 * ordered broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomateItPluginGatewayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The host's printed output goes to a stream that discards it.
     */
    private final SampleHost host = new SampleHost(app, new PrintStream(OutputStream.nullOutputStream()));

    @Test
    public void listsEachActionAndTriggerAsJson() throws Exception {
        host.getActionsAndTriggers();
        // Until the main looper runs, the broadcast is still queued and the receiver has not run.
        idle();

        // Each action and trigger comes back as one JSON string in a string list, and the example
        // plug-in has exactly one of each.
        List<String> actions = host.lastResult.getStringArrayList(PluginMessages.EXTRA_PLUGINS_ACTIONS_RESPONSE);
        assertEquals(1, actions.size());
        JSONObject action = new JSONObject(actions.get(0));
        assertEquals(app.getPackageName(), action.getString("PackageName"));
        assertEquals(SampleAction.class.getName(), action.getString("ClassName"));
        assertEquals(R.drawable.sample_action_icon, action.getInt("IconId"));
        assertEquals(R.drawable.sample_action_small_icon, action.getInt("SmallIconId"));
        assertEquals("Show a message", action.getString("Title"));
        assertEquals("Shows a message on the screen", action.getString("Description"));
        // Four fields for the action; below, two for the trigger, the keyword and the minimum
        // level that SampleTrigger declares.
        assertEquals(4, action.getJSONArray("Fields").length());

        List<String> triggers = host.lastResult.getStringArrayList(PluginMessages.EXTRA_PLUGINS_TRIGGERS_RESPONSE);
        assertEquals(1, triggers.size());
        JSONObject trigger = new JSONObject(triggers.get(0));
        assertEquals(SampleTrigger.class.getName(), trigger.getString("ClassName"));
        assertEquals(R.drawable.sample_trigger_icon, trigger.getInt("IconId"));
        assertEquals("Sample event", trigger.getString("Title"));
        assertEquals(2, trigger.getJSONArray("Fields").length());
    }

    @Test
    public void doesTheActionWithTheValuesSentAndWithNone() {
        // Starting from the action's own field list keeps the ids and types the action expects;
        // only two values are changed.
        PluginDataFieldCollection values = new SampleAction().getActionFields(app);
        values.getFieldById(SampleAction.FIELD_MESSAGE).setValueGeneric("Lights on");
        values.getFieldById(SampleAction.FIELD_UPPER_CASE).setValueGeneric(true);
        host.doAction(SampleAction.class.getName(), values);
        idle();
        assertEquals("LIGHTS ON", ShadowToast.getTextOfLatestToast());

        // With no values sent, the toast reads Hello instead of the message.
        host.doAction(SampleAction.class.getName(), null);
        idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startListeningLaunchesTheTriggerWithItsIdWhenItsEventComes() {
        // Trigger id 42 listens for keyword door at minimum level 3.
        host.startListening(42, SampleTrigger.class.getName(), triggerValues("door", 3));
        idle();

        // Both miss, one for lacking the keyword and one for level 2 being below 3, so nothing is
        // launched yet.
        sendEvent("window opened", 5);
        sendEvent("door opened", 2);
        assertEquals(Collections.emptyList(), host.launchedTriggers);
        sendEvent("door opened", 5);
        // Launched ids are longs, so the expected list holds 42L; an int 42 would not be equal.
        assertEquals(Arrays.asList(42L), host.launchedTriggers);
    }

    @Test
    public void stopListeningEndsTheTriggersLaunches() {
        // Null values mean an empty keyword and minimum 0, so the event below would fire if the
        // trigger were still listening.
        host.startListening(7, SampleTrigger.class.getName(), null);
        idle();
        host.stopListening(7);
        idle();

        sendEvent("door opened", 5);
        assertEquals(Collections.emptyList(), host.launchedTriggers);
    }

    @Test
    public void performSetupRunsTheNamedComponentsSetup() {
        host.performSetup(SampleTrigger.class.getName());
        idle();

        // A new instance reads the same shared preferences flag, so the setup done through the
        // host shows here.
        assertFalse(new SampleTrigger().requiresInitialSetup(app));
    }

    @Test
    public void createBugReportWritesThePluginsLogToTheOutputFolder() throws Exception {
        // The folder is passed with a trailing separator, and the report is expected in it as the
        // package name plus .logcat.txt.
        host.createBugReport(folder.getRoot().getPath() + File.separator);
        idle();

        File report = new File(folder.getRoot(), app.getPackageName() + ".logcat.txt");
        assertTrue(new String(Files.readAllBytes(report.toPath())).contains("Creating bug report for plugin (" + app.getPackageName() + ")"));
    }

    @Test
    public void unknownMessageIsLoggedAndDoesNothing() {
        // A type the receiver does not know, with empty extras.
        host.send("msg_type_unknown", new Bundle());
        idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AutomateItPlugin");
        // Only the last entry under the tag is checked, since other messages may come before it.
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.WARN, last.type);
        assertEquals("Unrecognized message received by plugin (msg_type_unknown)", last.msg);
        // No result is set and no toast is shown.
        assertTrue(host.lastResult.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    private PluginDataFieldCollection triggerValues(String keyword, int minLevel) {
        PluginDataFieldCollection values = new SampleTrigger().getTriggerFields(app);
        values.getFieldById(SampleTrigger.FIELD_KEYWORD).setValueGeneric(keyword);
        values.getFieldById(SampleTrigger.FIELD_MIN_LEVEL).setValueGeneric(minLevel);
        return values;
    }

    /**
     * Sends the trigger's event and runs the looper so any registered receiver sees it before the
     * assertions.
     */
    private void sendEvent(String text, int level) {
        app.sendBroadcast(new Intent(SampleTrigger.ACTION_SAMPLE_EVENT)
                .putExtra(SampleTrigger.EXTRA_TEXT, text).putExtra(SampleTrigger.EXTRA_LEVEL, level));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
