/*
 * Talks to the inscription endpoints of the API. It fetches an event's form, posts filled-in
 * values for validation or pricing, and posts them again to apply. The constructor derives a Gson
 * with custom deserializers for FieldDependency and PriceForm, so those parts of each response are
 * parsed by that code. Every request carries the x-client header with the value android-live. Each
 * POST turns the value map into a multipart form with one text part per key.
 */
package com.allefen.core_sportmaniacs.datastore.inscription;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.deserializer.FieldDependencyDeserializer;
import com.allefen.core_sportmaniacs.model.deserializer.PriceFormDeserializer;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceForm;
import com.allefen.core_sportmaniacs.util.Constants;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudInscriptionDataStore extends GenericApiDaoImplAsync implements IInscriptionDataStore {

    public CloudInscriptionDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences preferences) {
        // newBuilder starts from the given Gson's settings, so the added adapters apply only to
        // the Gson this store creates, and the caller's instance is left unchanged.
        super(CloudInscriptionDataStore.class, httpClient, gson.newBuilder()
                .registerTypeAdapter(FieldDependency.class, new FieldDependencyDeserializer())
                .registerTypeAdapter(PriceForm.class, new PriceFormDeserializer())
                .create(), preferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getForm(String eventId, DefaultCallback<FormResponse> callback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/inscription/form/" + Uri.encode(eventId))
                .build(), callback, FormResponse.class);
    }

    @Override
    public void validateForm(HashMap<String, String> values, DefaultCallback<PriceDataResponse> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Part order follows the HashMap's key iteration, which is unspecified. A null value is
        // sent as an empty field, so addFormDataPart is never handed null.
        for (String s : values.keySet()) {
            String val = values.get(s);
            if (val == null) {
                val = "";
            }
            builder.addFormDataPart(s, val);
        }
        makeCallReceiveObject(new Request.Builder()
                .post(builder.build())
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/inscription/validation")
                .build(), callback, PriceDataResponse.class);
    }

    @Override
    public void validateForm(HashMap<String, String> values, String group, DefaultCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String s : values.keySet()) {
            String val = values.get(s);
            if (val == null) {
                val = "";
            }
            builder.addFormDataPart(s, val);
        }
        makeCallReceiveObject(new Request.Builder()
                .post(builder.build())
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/inscription/validation?current=" + Uri.encode(group))
                .build(), callback, PriceDataResponse.class);
    }

    @Override
    public void getPrice(HashMap<String, String> values, DefaultCallback<PriceDataResponse> callback) {
        // The price is requested with the same validation request, using no group.
        validateForm(values, callback);
    }

    @Override
    public void applyForm(String eventId, HashMap<String, String> values, DefaultCallback<ApplyResponse> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String s : values.keySet()) {
            String val = values.get(s);
            if (val == null) {
                val = "";
            }
            builder.addFormDataPart(s, val);
        }
        // Applying posts to /api/inscription/ plus the encoded event id, not to the services path
        // used for the form and validation, and expects an ApplyResponse.
        makeCallReceiveObject(new Request.Builder()
                .post(builder.build())
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/inscription/" + Uri.encode(eventId))
                .build(), callback, ApplyResponse.class);
    }
}
