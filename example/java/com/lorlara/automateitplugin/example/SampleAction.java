/*
 * A sample action that shows a message as a toast. getActionFields declares the message,
 * upper-case, duration and note fields with their defaults. The static helpers messageOf and
 * durationOf read values from a collection that may be null, falling back to "Hello" and index 0,
 * and the description, validation and doAction all read through them. Validation fails only when
 * the message is blank after trimming.
 */
package com.lorlara.automateitplugin.example;

import android.content.Context;
import android.widget.Toast;

import com.lorlara.automateitplugin.R;
import com.lorlara.automateitplugin.sdk.PluginAction;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.PluginValidationResult;
import com.lorlara.automateitplugin.sdk.RequiredApp;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldBoolean;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldCustom;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldList;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldString;

import java.util.Arrays;
import java.util.List;

/**
 * Sample plug-in action, as a plug-in author writes one: shows a message.
 */
public class SampleAction extends PluginAction {
    /**
     * Field ids within one collection must be unique, since PluginValidator rejects duplicates.
     */
    public static final int FIELD_MESSAGE = 1;
    public static final int FIELD_UPPER_CASE = 2;
    public static final int FIELD_DURATION = 3;
    public static final int FIELD_NOTE = 4;

    private static final String DEFAULT_MESSAGE = "Hello";
    /**
     * Index 0 is "Short" and 1 is "Long"; the list field stores this index, and doAction maps 1 to
     * LENGTH_LONG.
     */
    private static final String[] DURATIONS = {"Short", "Long"};

    @Override
    public String getActionTitle(Context context) {
        return "Show a message";
    }

    @Override
    public String getActionDescription(Context context) {
        return "Shows a message on the screen";
    }

    @Override
    public String getActionDescription(Context context, PluginDataFieldCollection fieldValues) {
        // For message " " with duration 1 this gives Shows " " (Long).
        return "Shows \"" + messageOf(fieldValues) + "\" (" + DURATIONS[durationOf(fieldValues)] + ")";
    }

    @Override
    public int getActionIconResourceId() {
        return R.drawable.sample_action_icon;
    }

    @Override
    public int getActionSmallIconResourceId() {
        return R.drawable.sample_action_small_icon;
    }

    @Override
    public PluginDataFieldCollection getActionFields(Context context) {
        PluginDataFieldCollection fields = new PluginDataFieldCollection();
        fields.add(new PluginDataFieldString(FIELD_MESSAGE, "Message", "Text to show", DEFAULT_MESSAGE));
        fields.add(new PluginDataFieldBoolean(FIELD_UPPER_CASE, "Upper case", "Show the text in capitals", false));
        // The list starts at index 0, "Short".
        fields.add(new PluginDataFieldList(FIELD_DURATION, "Duration", "How long to show it", DURATIONS, 0));
        // The note field has no default value and is edited through SampleNoteView.
        fields.add(new PluginDataFieldCustom(FIELD_NOTE, "Note", "A note kept with the action", SampleNoteView.class));
        return fields;
    }

    @Override
    public PluginValidationResult validateData(Context context, PluginDataFieldCollection fieldValues) {
        // Blank after trimming fails; a null collection or null message gives "Hello" and passes.
        if (messageOf(fieldValues).trim().length() == 0) {
            return new PluginValidationResult(false, "The message is empty");
        }
        return PluginValidationResult.getValidResult();
    }

    @Override
    public List<RequiredApp> getRequiredApps() {
        return Arrays.asList(new RequiredApp("Sample Companion", "com.lorlara.samplecompanion", R.drawable.sample_action_small_icon));
    }

    @Override
    public void doAction(Context context, PluginDataFieldCollection fieldValues) {
        String message = messageOf(fieldValues);
        // Boolean.TRUE.equals treats a null value as false, and the null check skips upper case
        // when no values were sent.
        if (null != fieldValues && Boolean.TRUE.equals(fieldValues.getFieldById(FIELD_UPPER_CASE).getValue())) {
            message = message.toUpperCase();
        }
        Toast.makeText(context, message, 1 == durationOf(fieldValues) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to "Hello" when the collection is null or the message value is null.
     */
    private static String messageOf(PluginDataFieldCollection fieldValues) {
        if (null == fieldValues || null == fieldValues.getFieldById(FIELD_MESSAGE).getValue()) {
            return DEFAULT_MESSAGE;
        }
        return (String) fieldValues.getFieldById(FIELD_MESSAGE).getValue();
    }

    /**
     * Falls back to index 0, "Short", when the collection or the value is null.
     */
    private static int durationOf(PluginDataFieldCollection fieldValues) {
        if (null == fieldValues || null == fieldValues.getFieldById(FIELD_DURATION).getValue()) {
            return 0;
        }
        return (Integer) fieldValues.getFieldById(FIELD_DURATION).getValue();
    }
}
