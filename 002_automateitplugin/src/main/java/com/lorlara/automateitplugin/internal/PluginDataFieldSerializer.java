/*
 * Converts a PluginDataFieldCollection to a JSON array whose elements are each field's own
 * serialize() output plus an "index" key. It also rebuilds a collection from such an array string,
 * passing each element to PluginDataField.createNewField and adding the result at its recorded
 * index. The action and trigger serializers use toJson for discovery metadata, and the gateway
 * uses fromJson on the data sent with do-action and start-listening messages.
 */
package com.lorlara.automateitplugin.internal;

import android.util.Log;

import com.lorlara.automateitplugin.sdk.PluginDataFieldCollection;
import com.lorlara.automateitplugin.sdk.fields.PluginDataField;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements serializers for field collections for passing data from actions and triggers to AutomateIt 
 * application and back.
 */
public final class PluginDataFieldSerializer
{
	// tag for each field specifying the index of the field in the list of all fields
	private static final String KEY_INDEX = "index";
	
	/**
	 * Serialize all the data fields in the specified collection into a JSONArray.
	 * @param p_dataFieldCollection Collection of data fields to serialize.
	 * @return JSONArray with all the data the specified collection has, or null if there is no collection.
	 */
	public static JSONArray toJson (PluginDataFieldCollection p_dataFieldCollection)
	{
		// does collection exists. No need to create json data if we don't have any data...
		if (null != p_dataFieldCollection)
		{
			// stuff all the fields in collection to a json array
			JSONArray fieldsJson = new JSONArray();
			
			// we have a field collection. lets serialize each and every field into the json array
			int fieldIndex = 0;
			// The index counts only fields that produced JSON: for fields A, B and C where B
			// serializes to null, A gets index 0 and C gets index 1.
			for (PluginDataField<?> currField : p_dataFieldCollection)
			{
				JSONObject currSerializedField = currField.serialize();
				if (null != currSerializedField)
				{
					// we have something to stuff. stuff index for current field
					try
					{
						// print index of current field starting from 0 (first field will have index 0)
						currSerializedField.put(KEY_INDEX, fieldIndex++);
					}
					catch (Exception ex)
					{
						// The counter was already incremented while the put arguments were
						// evaluated, so a failed put still uses up that index, and the field is
						// added without it.
						Log.e(PluginLog.TAG, "Error setting field index");
					}
					
					// and now add the data to the serialized collection
					fieldsJson.put(currSerializedField);
				}
			}
			
			// return data we have
			return fieldsJson;
		}
		
		// there is no collection to serialize
		return null;
	}
	
	/**
	 * Create a data field collection from the specified serialized data.
	 * @param rawData Serialized collection of data fields.
	 * @return Collection of data fields inside the specified raw data.
	 */
	public static PluginDataFieldCollection fromJson (String rawData)
	{
		try
		{
			// we got nothing to deserialize
			if (null == rawData)
			{
				return null;
			}
			
			// create new collection to return
			PluginDataFieldCollection retval = new PluginDataFieldCollection();
		
			// create a json array out of data
			JSONArray fieldsJson = new JSONArray(rawData);
			for (int i=0; i<fieldsJson.length(); i++)
			{
				// create new data field collection from current field
				JSONObject currFieldJson = fieldsJson.getJSONObject(i);
				
				// find out what is the index of the field in the list
				int currFieldIndex = 0;
				// A missing or non-integer index falls back to 0, so several such fields are all
				// added at position 0.
				try
				{
					// get the index of the current field
					currFieldIndex = currFieldJson.getInt(KEY_INDEX);
				}
				catch(Exception ex)
				{
					// get index failed. use index 0
					Log.w(PluginLog.TAG, "Error getting field index. using 0");
				}
				
				// now create the new field we found
				PluginDataField<?> newField = PluginDataField.createNewField(currFieldJson);
				// Elements that createNewField cannot turn into a field are dropped without a
				// message.
				if (null != newField)
				{
					// add to retval collection
					retval.add(currFieldIndex, newField);
				}
			}
			
			// done creating fields for action to do
			return retval;
		}
		catch(Exception ex)
		{
			// cannot set field from json data...
			Log.e(PluginLog.TAG, "Error creating plugin data fields collection", ex);
			// One bad element discards the whole collection: the caller gets null, not the fields
			// parsed so far.
			return null;
		}
	}
}
