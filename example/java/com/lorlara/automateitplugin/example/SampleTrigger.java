/*
 * Fires launchTrigger when an ACTION_SAMPLE_EVENT broadcast carries text holding the configured
 * keyword and a level at or above the configured minimum. getTriggerFields declares the two fields
 * by id. The host fills them, checks them with validateData and hands them to startListening,
 * which copies them once into the receiver it registers. Whether setup is still due lives in
 * shared preferences rather than in the instance, so performInitialSetup on one instance clears
 * requiresInitialSetup for every instance.
 */
package com.lorlara.automateitplugin.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginTrigger;
import com.lorlara.automateitplugin.sdk.PluginValidationResult;
import com.lorlara.automateitplugin.sdk.RequiredApp;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldInteger;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldString;

import java.util.List;

/**
 * Sample plug-in trigger, as a plug-in author writes one: fires when a sample event comes whose
 * text holds the keyword and whose level reaches the minimum. It needs a one-time setup.
 */
public class SampleTrigger extends PluginTrigger {
    public static final String ACTION_SAMPLE_EVENT = "com.lorlara.automateitplugin.example.SAMPLE_EVENT";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_LEVEL = "level";
    public static final int FIELD_KEYWORD = 1;
    public static final int FIELD_MIN_LEVEL = 2;

    private static final String PREFERENCES = "sample_trigger";
    private static final String KEY_SETUP_DONE = "setup_done";

    /**
     * Set by startListening and unregistered by stopListening, so both calls must reach the same
     * instance, start first.
     */
    private BroadcastReceiver eventReceiver;

    @Override
    public String getTriggerTitle(Context context) {
        return "Sample event";
    }

    @Override
    public String getTriggerDescription(Context context) {
        return "When a sample event comes";
    }

    @Override
    public String getTriggerDescription(Context context, PluginDataFieldCollection fieldValues) {
        // Built from the current field values; keyword door and level 3 give: When a sample event
        // with "door" reaches level 3.
        return "When a sample event with \"" + fieldValues.getFieldById(FIELD_KEYWORD).getValue()
                + "\" reaches level " + fieldValues.getFieldById(FIELD_MIN_LEVEL).getValue();
    }

    @Override
    public int getTriggerIconResourceId() {
        return R.drawable.sample_trigger_icon;
    }

    @Override
    public int getTriggerSmallIconResourceId() {
        return R.drawable.sample_trigger_small_icon;
    }

    @Override
    public PluginDataFieldCollection getTriggerFields(Context context) {
        PluginDataFieldCollection fields = new PluginDataFieldCollection();
        fields.add(new PluginDataFieldString(FIELD_KEYWORD, "Keyword", "Text the event must hold", ""));
        fields.add(new PluginDataFieldInteger(FIELD_MIN_LEVEL, "Minimum level", "Lowest level that fires", 0));
        return fields;
    }

    @Override
    public PluginValidationResult validateData(Context context, PluginDataFieldCollection fieldValues) {
        // A null collection counts as valid; otherwise the level field is cast to Integer, so it
        // must hold one.
        if (null != fieldValues && (Integer) fieldValues.getFieldById(FIELD_MIN_LEVEL).getValue() < 0) {
            return new PluginValidationResult(false, "The minimum level is negative");
        }
        return PluginValidationResult.getValidResult();
    }

    @Override
    public List<RequiredApp> getRequiredApps() {
        return null;
    }

    @Override
    public void startListening(Context context, PluginDataFieldCollection fieldInfo) {
        // With no values the keyword is empty, which every text contains, and the minimum is 0, so
        // any event with text and a level of 0 or more fires.
        final String keyword = (null == fieldInfo) ? "" : (String) fieldInfo.getFieldById(FIELD_KEYWORD).getValue();
        final int minLevel = (null == fieldInfo) ? 0 : (Integer) fieldInfo.getFieldById(FIELD_MIN_LEVEL).getValue();
        eventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String text = intent.getStringExtra(EXTRA_TEXT);
                // An event with no text never fires, and a missing level counts as 0; with keyword
                // door and minimum 3, "door opened" at 5 fires, while "door opened" at 2 or
                // "window opened" at 5 does not.
                if (null != text && text.contains(keyword) && intent.getIntExtra(EXTRA_LEVEL, 0) >= minLevel) {
                    launchTrigger();
                }
            }
        };
        context.registerReceiver(eventReceiver, new IntentFilter(ACTION_SAMPLE_EVENT));
    }

    @Override
    public void stopListening(Context context) {
        context.unregisterReceiver(eventReceiver);
    }

    @Override
    public boolean requiresInitialSetup(Context context) {
        // Reads the flag that performInitialSetup writes; it is false until then, so setup is due
        // on a fresh install.
        return !context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_SETUP_DONE, false);
    }

    @Override
    public void performInitialSetup(Context context) {
        // commit writes before returning, so a requiresInitialSetup call right after already sees
        // the flag.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_SETUP_DONE, true).commit();
        Toast.makeText(context, "Sample event set up", Toast.LENGTH_SHORT).show();
    }
}
