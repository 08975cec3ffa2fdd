/*
 * A text box the host can fill and read back as a field value: setFieldValue puts the string in,
 * and getFieldValue returns the current text as a string.
 */
package com.lorlara.automateitplugin.example;

import android.content.Context;
import android.widget.EditText;

import com.lorlara.automateitplugin.sdk.IPluginDataFieldCustomView;

/**
 * Sample custom field view: the host shows it to edit the action's note.
 */
public class SampleNoteView extends EditText implements IPluginDataFieldCustomView {
    public SampleNoteView(Context context) {
        super(context);
    }

    @Override
    public void setFieldValue(String value) {
        setText(value);
    }

    @Override
    public String getFieldValue() {
        return getText().toString();
    }
}
