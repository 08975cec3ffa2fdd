/*
 * Runs a program end to end under Robolectric, with native graphics so that drawing produces real
 * pixels. The main screen is opened, its visible texts printed and a PNG of it saved. A SampleHost
 * then sends the plug-in's gateway each message type in turn, including an unknown one. After
 * every step idle() runs the main looper so the ordered broadcasts and their result receivers
 * finish, then prints any new toast or log lines. The field logLinesShown is the only state kept
 * between steps.
 */
package com.lorlara.automateitplugin.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a program under Robolectric: opens its screen, prints the texts that it shows and saves
 * it to target/screen.png, then plays the host app's part against its receiver and prints each
 * result. Each module runs it as its own subclass (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PluginStarter {
    /**
     * How many "AutomateItPlugin" log lines were already printed; idle() prints from here on and
     * advances it, so each line appears once.
     */
    private int logLinesShown;

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume, so the decor view is laid out
        // with a size before it is drawn.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen:");
        printTexts(screen);
        // The bitmap takes the laid-out view's size; FileOutputStream throws if the target folder
        // doesn't exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: target/screen.png");

        Application app = RuntimeEnvironment.getApplication();
        SampleHost host = new SampleHost(app, System.out);
        // Every send is followed by idle(), so one message and its result are printed before the
        // next is sent.
        host.getActionsAndTriggers();
        idle();

        PluginDataFieldCollection actionValues = new SampleAction().getActionFields(app);
        // Message and upper case are set, while duration keeps its default index 0.
        actionValues.getFieldById(SampleAction.FIELD_MESSAGE).setValueGeneric("Hi from the host");
        actionValues.getFieldById(SampleAction.FIELD_UPPER_CASE).setValueGeneric(true);
        host.doAction(SampleAction.class.getName(), actionValues);
        idle();
        // With null values no data extra is sent, so the action runs on its defaults.
        host.doAction(SampleAction.class.getName(), null);
        idle();

        PluginDataFieldCollection triggerValues = new SampleTrigger().getTriggerFields(app);
        triggerValues.getFieldById(SampleTrigger.FIELD_KEYWORD).setValueGeneric("door");
        triggerValues.getFieldById(SampleTrigger.FIELD_MIN_LEVEL).setValueGeneric(3);
        // Trigger id 42 is used again for stopListening, and the event after it shows how the
        // plug-in behaves once it is no longer listening.
        host.startListening(42, SampleTrigger.class.getName(), triggerValues);
        idle();
        sendSampleEvent(app, "front door opened", 5);
        host.stopListening(42);
        idle();
        sendSampleEvent(app, "front door opened", 5);

        host.performSetup(SampleTrigger.class.getName());
        idle();

        File folder = new File("target/bugreport/");
        folder.mkdirs();
        // The path ends in "/" and the report is then looked for as the package name plus
        // ".logcat.txt"; readAllLines throws if it isn't there.
        host.createBugReport(folder.getAbsolutePath() + "/");
        idle();
        File report = new File(folder, app.getPackageName() + ".logcat.txt");
        System.out.println("bug report " + report + ": " + Files.readAllLines(report.toPath()).size() + " lines");

        // A message type the gateway doesn't know, to print how it answers.
        host.send("msg_type_unknown", new Bundle());
        idle();
    }

    private void sendSampleEvent(Application app, String text, int level) {
        System.out.println("event: " + text + ", level " + level);
        app.sendBroadcast(new Intent(SampleTrigger.ACTION_SAMPLE_EVENT)
                .putExtra(SampleTrigger.EXTRA_TEXT, text).putExtra(SampleTrigger.EXTRA_LEVEL, level));
        idle();
    }

    /**
     * Lets the broadcasts run, then prints what the plug-in showed and logged meanwhile.
     */
    private void idle() {
        // Broadcasts are delivered on the main looper, so nothing sent reaches its receiver until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest toast is printed, and resetting it keeps the same toast from printing
        // again on the next call.
        if (null != ShadowToast.getLatestToast()) {
            System.out.println("plug-in shows: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AutomateItPlugin");
        for (; logLinesShown < logs.size(); logLinesShown++) {
            System.out.println("plug-in log: " + logs.get(logLinesShown).msg);
        }
    }

    /**
     * Depth-first over the view tree, printing only TextViews that are shown, which covers buttons
     * and edit fields too; disabled ones get a marker.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
