/*
 * Checks that a collection of data fields written to JSON text by PluginDataFieldSerializer and
 * parsed back keeps each field's type, id, title, description and value. The roundTrip helper does
 * the full string trip the host and plug-in use. Null values come back as null for object-like
 * types and as the type's zero for numbers and booleans. Input that can't be read gives null,
 * while an entry of an unknown type is dropped without losing the rest.
 */
package com.lorlara.automateitplugin.internal;

import com.lorlara.automateitplugin.example.SampleNoteView;
import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.fields.PluginDataField;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldBoolean;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldCustom;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldDouble;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldInteger;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldList;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldLong;
import com.lorlara.automateitplugin.sdk.fields.PluginDataFieldString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Data fields of every type to JSON and back, as the host and the plug-in pass them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDataFieldSerializerTest {
    @Test
    public void everyFieldTypeReadsBackItsIdTitleAndValue() {
        // The custom field's constructor takes no value, so the value is set afterwards; the
        // description is left null.
        PluginDataFieldCustom note = new PluginDataFieldCustom(7, "Note", null, SampleNoteView.class);
        note.setValue("call back");
        // One field of each type, with a distinct id, so a lost or mixed-up entry changes both the
        // size and the lookups below.
        PluginDataFieldCollection read = roundTrip(
                new PluginDataFieldString(1, "Name", "Who it is", "Bob"),
                new PluginDataFieldInteger(2, "Count", null, 42),
                new PluginDataFieldBoolean(3, "On", null, true),
                new PluginDataFieldDouble(4, "Ratio", null, 2.5),
                new PluginDataFieldLong(5, "Big", null, 1L << 40),
                new PluginDataFieldList(6, "Pick", null, new String[]{"red", "green", "blue"}, 2),
                note);

        assertEquals(7, read.size());
        PluginDataField<?> name = read.getFieldById(1);
        assertEquals(PluginDataField.FieldType.String, name.getType());
        assertEquals("Name", name.getTitle());
        assertEquals("Who it is", name.getDescription());
        assertEquals("Bob", name.getValue());
        // A null description must stay null after the trip, not turn into an empty string.
        assertNull(read.getFieldById(2).getDescription());
        assertEquals(42, read.getFieldById(2).getValue());
        assertEquals(true, read.getFieldById(3).getValue());
        assertEquals(2.5, read.getFieldById(4).getValue());
        // 1L << 40 is 1099511627776, above the int range, so this fails if the long is read back
        // as an int.
        assertEquals(1L << 40, read.getFieldById(5).getValue());
        PluginDataFieldList pick = (PluginDataFieldList) read.getFieldById(6);
        assertArrayEquals(new String[]{"red", "green", "blue"}, pick.getItems());
        // Selected index 2 points at "blue"; the index comes back as an Integer beside the full
        // item array.
        assertEquals(Integer.valueOf(2), pick.getSelectedIndex());
        PluginDataFieldCustom readNote = (PluginDataFieldCustom) read.getFieldById(7);
        // The view handler is stored as the class's name string, not as a Class object.
        assertEquals(SampleNoteView.class.getName(), readNote.getCustomViewHandlerClass());
        assertEquals("call back", readNote.getValue());
        // An id that was never added gives null rather than an exception.
        assertNull(read.getFieldById(8));
    }

    @Test
    public void nullValuesReadBackAsNullOrTheTypesDefault() {
        // The same seven types, each with a null value, or with no value in the custom field's
        // case.
        PluginDataFieldCollection read = roundTrip(
                new PluginDataFieldString(1, "Name", null, null),
                new PluginDataFieldInteger(2, "Count", null, null),
                new PluginDataFieldBoolean(3, "On", null, null),
                new PluginDataFieldDouble(4, "Ratio", null, null),
                new PluginDataFieldLong(5, "Big", null, null),
                new PluginDataFieldList(6, "Pick", null, null, null),
                new PluginDataFieldCustom(7, "Note", null, SampleNoteView.class));

        assertNull(read.getFieldById(1).getValue());
        // Integer, boolean, double and long fields read a null value back as 0, false, 0.0 and 0L,
        // while string, list and custom fields keep null.
        assertEquals(0, read.getFieldById(2).getValue());
        assertEquals(false, read.getFieldById(3).getValue());
        assertEquals(0.0, read.getFieldById(4).getValue());
        assertEquals(0L, read.getFieldById(5).getValue());
        assertNull(read.getFieldById(6).getValue());
        assertNull(((PluginDataFieldList) read.getFieldById(6)).getItems());
        assertNull(read.getFieldById(7).getValue());
    }

    @Test
    public void unreadableDataGivesNullAndUnknownFieldTypesAreSkipped() {
        // Null in either direction, text that is not JSON, and a single JSON object instead of an
        // array all give null.
        assertNull(PluginDataFieldSerializer.toJson(null));
        assertNull(PluginDataFieldSerializer.fromJson(null));
        assertNull(PluginDataFieldSerializer.fromJson("not json"));
        assertNull(PluginDataFieldSerializer.fromJson("{\"id\":1,\"type\":\"String\"}"));

        // The "Colour" entry has an unknown type and is skipped, so only id 2 is left and the size
        // is 1.
        PluginDataFieldCollection read = PluginDataFieldSerializer.fromJson(
                "[{\"id\":1,\"type\":\"Colour\",\"value\":\"red\",\"index\":0},{\"id\":2,\"type\":\"String\",\"value\":\"kept\"}]");
        assertEquals(1, read.size());
        assertEquals("kept", read.getFieldById(2).getValue());
    }

    private static PluginDataFieldCollection roundTrip(PluginDataField<?>... fields) {
        PluginDataFieldCollection collection = new PluginDataFieldCollection();
        collection.addAll(Arrays.asList(fields));
        // toJson's result is turned into text with toString before it is parsed, just as a message
        // extra would carry it.
        return PluginDataFieldSerializer.fromJson(PluginDataFieldSerializer.toJson(collection).toString());
    }
}
