/*
 * Checks the two services CustomViewUtils gives a custom field view. A description refresh goes to
 * the host as a broadcast. A start for result is routed through DummyActivity: the utility starts
 * DummyActivity from the application context, DummyActivity starts the target with the request
 * code and later passes the result to the callback once and finishes. Recreating DummyActivity
 * must not start the target a second time, and a null intent starts nothing.
 */
package com.lorlara.automateitplugin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorlara.automateitplugin.PluginMessages;
import com.lorlara.automateitplugin.internal.DummyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a plug-in's custom field view asks of the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshDescriptionTellsTheHost() {
        CustomViewUtils.refreshActionOrTriggerDescription(app);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because other broadcasts may have been sent before
        // it.
        assertEquals(PluginMessages.ACTION_REFRESH_DESCRIPTION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void startActivityForResultRunsTheTargetThroughDummyActivityAndCallsBackOnce() {
        final List<String> results = new ArrayList<String>();
        Intent target = new Intent(Intent.ACTION_PICK);
        // The callback records one line per call, so the count shows how often it ran.
        CustomViewUtils.startActivityForResult(app, target, 7, (requestCode, resultCode, data) ->
                results.add(requestCode + " " + resultCode + " " + data.getStringExtra("colour")));

        // The target isn't started directly; the application starts DummyActivity, which carries
        // the target.
        Intent dummy = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), dummy.getComponent().getClassName());
        // setup runs DummyActivity through create, start and resume, and during these it starts
        // the target for a result.
        DummyActivity activity = Robolectric.buildActivity(DummyActivity.class, dummy).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(7, started.requestCode);

        // The result is delivered, and the looper is idled so that work DummyActivity posts to the
        // main thread runs before the checks.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("colour", "blue"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertEquals("7 " + Activity.RESULT_OK + " blue", results.get(0));

        // A later ACTIVITY_RESULT_READY broadcast must not call the callback again, so the count
        // stays 1.
        app.sendBroadcast(new Intent(DummyActivity.ACTIVITY_RESULT_READY));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void recreatedDummyActivityDoesNotStartTheTargetAgain() {
        CustomViewUtils.startActivityForResult(app, new Intent(Intent.ACTION_PICK), 7, (requestCode, resultCode, data) -> { });
        ActivityController<DummyActivity> dummy =
                Robolectric.buildActivity(DummyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(Intent.ACTION_PICK, shadowOf(dummy.get()).getNextStartedActivityForResult().intent.getAction());
        // Clears the application's queue of started activities so that earlier starts don't carry
        // over past this point.
        shadowOf(app).clearNextStartedActivities();

        dummy.recreate();
        // After recreation DummyActivity starts no target, so the picker isn't shown twice.
        assertNull(shadowOf(dummy.get()).getNextStartedActivityForResult());
    }

    @Test
    public void nullIntentStartsNothing() {
        // A null intent with a null callback starts no activity and throws nothing.
        CustomViewUtils.startActivityForResult(app, null, 1, null);

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
