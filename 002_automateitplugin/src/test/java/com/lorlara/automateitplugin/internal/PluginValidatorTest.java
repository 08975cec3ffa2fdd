/*
 * Checks PluginValidator's rules for actions, triggers and field collections. Each case starts
 * from the valid SampleAction or SampleTrigger and overrides one method in an anonymous subclass,
 * so a false result is caused by that one change. A title or description that is blank after
 * trimming fails. An icon id of 0 fails, and so does using one icon resource for both the large
 * and the small icon. Field ids must be unique and no entry may be null. A custom field's view
 * class must load, be an Android View and implement IPluginDataFieldCustomView.
 */
package com.lorlara.automateitplugin.internal;

import android.app.Application;
import android.content.Context;

import com.lorlara.automateitplugin.example.SampleAction;
import com.lorlara.automateitplugin.example.SampleNoteView;
import com.lorlara.automateitplugin.example.SampleTrigger;
import com.lorlara.automateitplugin.sdk.IPluginDataFieldCustomView;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.fields.PluginDataField;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldCustom;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldInteger;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldString;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PluginValidator's rules, which decide what the screen and the receiver list.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginValidatorTest {
    /**
     * The validators take a Context because titles, descriptions and fields are read through
     * context-taking getters.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void actionNeedsTitleDescriptionIconsOfTheRightSizeAndValidFields() {
        // The unmodified sample is the valid baseline for every override below.
        assertTrue(PluginValidator.validateAction(app, new SampleAction()));
        // A title of only spaces fails, so the validator trims before it checks for emptiness.
        assertFalse(PluginValidator.validateAction(app, new SampleAction() {
            @Override
            public String getActionTitle(Context context) {
                return "  ";
            }
        }));
        assertFalse(PluginValidator.validateAction(app, new SampleAction() {
            @Override
            public String getActionDescription(Context context) {
                return null;
            }
        }));
        // Resource id 0 counts as no icon.
        assertFalse(PluginValidator.validateAction(app, new SampleAction() {
            @Override
            public int getActionIconResourceId() {
                return 0;
            }
        }));
        // Giving the small icon's resource as the large icon fails, as does the reverse below.
        assertFalse(PluginValidator.validateAction(app, new SampleAction() {
            @Override
            public int getActionIconResourceId() {
                return getActionSmallIconResourceId();
            }
        }));
        assertFalse(PluginValidator.validateAction(app, new SampleAction() {
            @Override
            public int getActionSmallIconResourceId() {
                return getActionIconResourceId();
            }
        }));
        // Two fields share id 1 even though their types differ, so ids must be unique across all
        // types.
        assertFalse(PluginValidator.validateAction(app, new SampleAction() {
            @Override
            public PluginDataFieldCollection getActionFields(Context context) {
                return fields(new PluginDataFieldString(1, "A", null, ""), new PluginDataFieldInteger(1, "B", null, 0));
            }
        }));
    }

    @Test
    public void triggerNeedsTitleDescriptionIconsOfTheRightSizeAndValidFields() {
        assertTrue(PluginValidator.validateTrigger(app, new SampleTrigger()));
        assertFalse(PluginValidator.validateTrigger(app, new SampleTrigger() {
            @Override
            public String getTriggerTitle(Context context) {
                // An empty title fails in the same way as the blank action title.
                return "";
            }
        }));
        assertFalse(PluginValidator.validateTrigger(app, new SampleTrigger() {
            @Override
            public String getTriggerDescription(Context context) {
                // A single space is blank after trimming.
                return " ";
            }
        }));
        assertFalse(PluginValidator.validateTrigger(app, new SampleTrigger() {
            @Override
            public int getTriggerIconResourceId() {
                return getTriggerSmallIconResourceId();
            }
        }));
        assertFalse(PluginValidator.validateTrigger(app, new SampleTrigger() {
            @Override
            public int getTriggerSmallIconResourceId() {
                return 0;
            }
        }));
        assertFalse(PluginValidator.validateTrigger(app, new SampleTrigger() {
            @Override
            public PluginDataFieldCollection getTriggerFields(Context context) {
                // A null entry anywhere in the collection fails the trigger.
                return fields(new PluginDataFieldString(1, "A", null, ""), null);
            }
        }));
    }

    @Test
    public void fieldsNeedUniqueIdsAndNoNullField() {
        // A null collection passes, since it has no fields to break the rules.
        assertTrue(PluginValidator.validateFields(null));
        assertTrue(PluginValidator.validateFields(fields(new PluginDataFieldString(1, "A", null, ""), new PluginDataFieldString(2, "B", null, ""))));
        // A duplicate id fails even when both fields have the same type.
        assertFalse(PluginValidator.validateFields(fields(new PluginDataFieldString(1, "A", null, ""), new PluginDataFieldString(1, "B", null, ""))));
        // The cast makes the varargs call pass an array holding one null field rather than a null
        // array.
        assertFalse(PluginValidator.validateFields(fields((PluginDataField<?>) null)));
    }

    @Test
    public void customFieldNeedsAViewClassThatImplementsTheCustomViewInterface() throws Exception {
        assertTrue(PluginValidator.validateFields(fields(new PluginDataFieldCustom(1, "Note", null, SampleNoteView.class))));
        // A class name that can't be loaded fails.
        assertFalse(PluginValidator.validateFields(fields(customViewNamed("com.lorlara.automateitplugin.example.MissingView"))));
        // The class implements the interface but is not a View.
        assertFalse(PluginValidator.validateFields(fields(new PluginDataFieldCustom(1, "Note", null, NotAView.class))));
        // TextView is a View but doesn't implement the interface.
        assertFalse(PluginValidator.validateFields(fields(customViewNamed("android.widget.TextView"))));
    }

    /**
     * The field is built from JSON with a class name string, which lets the test name classes that
     * don't exist or have the wrong type; the Class-typed constructor can't express those.
     */
    private static PluginDataField<?> customViewNamed(String className) throws Exception {
        return PluginDataField.createNewField(new JSONObject().put("id", 1).put("type", "Custom").put("custom_field_view", className));
    }

    private static PluginDataFieldCollection fields(PluginDataField<?>... fields) {
        PluginDataFieldCollection collection = new PluginDataFieldCollection();
        collection.addAll(Arrays.asList(fields));
        return collection;
    }

    /**
     * Implements the custom view interface but extends nothing, so the validator must reject it
     * for not being a View.
     */
    public static class NotAView implements IPluginDataFieldCustomView {
        @Override
        public void setFieldValue(String value) {
        }

        @Override
        public String getFieldValue() {
            return null;
        }
    }
}
