/*
 * Gson deserializer that builds a FieldDependency from a JSON object, reading field, condition and
 * value_type as strings and turning value into a list of strings; input that is not a JSON object
 * yields null.
 */
package com.allefen.core_sportmaniacs.model.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FieldDependencyDeserializer implements JsonDeserializer<FieldDependency>
{

	/**
	 * Returns null when the key is absent, leaving the matching FieldDependency property null.
	 */
	private String getAsString(JsonObject jsonObject,String key){
		String value = null;
		if(jsonObject.has(key)){
			value = jsonObject.getAsJsonPrimitive(key).getAsString();
		}
		return value;
	}

	@Override
	public FieldDependency deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		if(jsonElement instanceof JsonObject) {
			JsonObject jsonObject = (JsonObject) jsonElement;
			FieldDependency subGroup = new FieldDependency();
			subGroup.setField(getAsString(jsonObject,"field"));
			subGroup.setCondition(getAsString(jsonObject,"condition"));
			subGroup.setValue_type(getAsString(jsonObject,"value_type"));
			// value is optional; when it is absent, setValue is never called and the list stays
			// null.
			if(jsonObject.has("value")) {
				JsonElement value = jsonObject.get("value");
				if(value != null){
					ArrayList<String> values = new ArrayList<>();
					// An array gives one string per element and a single primitive gives a
					// one-element list, so "a" becomes ["a"]; a JSON null passes the null check
					// and produces an empty list.
					if(value instanceof JsonArray) {
						JsonArray jsonArray = (JsonArray)value;
						for(int i = 0 ; i < jsonArray.size() ; i++)
						{
							values.add(jsonArray.get(i).getAsString());
						}
					}else if(value instanceof JsonPrimitive){
						values.add(value.getAsString());
					}
					subGroup.setValue(values);
				}
			}
			return subGroup;
		}
		return null;
	}
}
