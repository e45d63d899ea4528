/*
 * Gson deserializer that maps a JSON object to a PriceForm by copying only its "last" entry as a
 * string; other keys are ignored and input that is not an object yields null.
 */
package com.allefen.core_sportmaniacs.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.allefen.core_sportmaniacs.model.inscription.PriceForm;

import java.lang.reflect.Type;

public class PriceFormDeserializer implements JsonDeserializer<PriceForm>
{
	@Override
	public PriceForm deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		if(jsonElement instanceof JsonObject) {
			JsonObject jsonObject = (JsonObject) jsonElement;
			PriceForm priceForm = new PriceForm();
			priceForm.setLast(jsonObject.get("last").getAsString());
			return priceForm;
		}
		return null;
	}
}
