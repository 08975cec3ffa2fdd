/*
 * Checks the overloads that take the host's serialized values as a string. A valid JSON string is
 * parsed into a collection and passed to the collection-taking description and validation methods.
 * Null, empty or unreadable text makes the description fall back to the plain one, and
 * validateData is given a null collection. Overriding validateData records each collection that
 * arrives, so the tests can see what the string was parsed into.
 */
package com.lorlara.automateitplugin.sdk;

import android.app.Application;
import android.content.Context;

import com.lorlara.automateitplugin.example.SampleAction;
import com.lorlara.automateitplugin.example.SampleTrigger;
import com.lorlara.automateitplugin.internal.PluginDataFieldSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * An action's and a trigger's description and validation from the host's serialized values.
 */
@RunWith(RobolectricTestRunner.class)
public class SerializedValuesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by overridden validateData methods, one entry per call, in call order.
     */
    private final List<PluginDataFieldCollection> validated = new ArrayList<PluginDataFieldCollection>();

    @Test
    public void actionDescribesAndValidatesTheValuesSent() {
        SampleAction action = new SampleAction();
        PluginDataFieldCollection values = action.getActionFields(app);
        // A message of one space, with duration index 1, which is "Long".
        values.getFieldById(SampleAction.FIELD_MESSAGE).setValueGeneric(" ");
        values.getFieldById(SampleAction.FIELD_DURATION).setValueGeneric(1);
        String serialized = PluginDataFieldSerializer.toJson(values).toString();

        // The description shows the message untrimmed, while validation below trims it and finds
        // it empty.
        assertEquals("Shows \" \" (Long)", action.getActionDescription(app, serialized));
        PluginValidationResult result = action.validateData(app, serialized);
        assertFalse(result.isValid());
        assertEquals("The message is empty", result.getErrorMessage());
    }

    @Test
    public void actionWithEmptyOrUnreadableValuesGetsTheDefaultDescriptionAndNullToValidate() {
        SampleAction action = new SampleAction() {
            @Override
            public PluginValidationResult validateData(Context context, PluginDataFieldCollection fieldValues) {
                validated.add(fieldValues);
                return super.validateData(context, fieldValues);
            }
        };
        // Null, empty and non-JSON text each give the default description, and each validateData
        // call is recorded.
        for (String values : new String[]{null, "", "not json"}) {
            assertEquals("Shows a message on the screen", action.getActionDescription(app, values));
            action.validateData(app, values);
        }
        // All three calls reached validateData, each with a null collection.
        assertEquals(3, validated.size());
        for (PluginDataFieldCollection values : validated) {
            assertNull(values);
        }
    }

    @Test
    public void triggerDescribesAndValidatesTheValuesSentAndFallsBackWithout() {
        SampleTrigger trigger = new SampleTrigger() {
            @Override
            public PluginValidationResult validateData(Context context, PluginDataFieldCollection fieldValues) {
                validated.add(fieldValues);
                return super.validateData(context, fieldValues);
            }
        };
        PluginDataFieldCollection values = trigger.getTriggerFields(app);
        values.getFieldById(SampleTrigger.FIELD_KEYWORD).setValueGeneric("door");
        // A negative level that the trigger's own validation rejects.
        values.getFieldById(SampleTrigger.FIELD_MIN_LEVEL).setValueGeneric(-1);
        String serialized = PluginDataFieldSerializer.toJson(values).toString();

        assertEquals("When a sample event with \"door\" reaches level -1", trigger.getTriggerDescription(app, serialized));
        assertEquals("The minimum level is negative", trigger.validateData(app, serialized).getErrorMessage());
        assertEquals("When a sample event comes", trigger.getTriggerDescription(app, ""));
        assertEquals("When a sample event comes", trigger.getTriggerDescription(app, "not json"));
        trigger.validateData(app, "");
        trigger.validateData(app, "not json");
        // Entry 0 is the parsed collection from the valid call above; entries 1 and 2 are the
        // empty and non-JSON calls.
        assertNull(validated.get(1));
        assertNull(validated.get(2));
    }
}
