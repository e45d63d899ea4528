/*
 * Derives a REST path for a class: the ApiEndpoint annotation's path wins, otherwise the simple
 * class name becomes a hyphenated, pluralised form.
 */
package com.allefen.core_commons.base.utils;

import android.text.TextUtils;

import com.google.common.base.CaseFormat;
import com.allefen.core_commons.base.annotations.ApiEndpoint;

import org.atteo.evo.inflector.English;

public class Utils {

    public static String getEndpointPath(Class clazz) {

        ApiEndpoint apiEndpoint = (ApiEndpoint)clazz.getAnnotation(ApiEndpoint.class);

        if (apiEndpoint != null) {
            return apiEndpoint.path();
        } else {
            // E.g. UserProfile becomes user-profile, and only the last word is pluralised, giving
            // user-profiles.
            String derivedName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_HYPHEN, clazz.getSimpleName());
            String[] splitWords = derivedName.split("-");
            splitWords[splitWords.length - 1] = English.plural(splitWords[splitWords.length - 1]);
            return TextUtils.join("-", splitWords);
        }

    }

}
