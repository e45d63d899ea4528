package com.allefen.core_sportmaniacs;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.testing.Answer;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.Consumer;

import stubs.api.ApiStandIn;

/** What the tests of this module share: the factory App built, against the API stand-in. */
final class Calls {

    private Calls() {
    }

    /**
     * Called from every setUp: it starts the API, then takes the factory built with the
     * application.
     */
    static CSServiceFactory factory() throws IOException {
        ApiStandIn.start();
        RuntimeEnvironment.getApplication();
        return CSServiceFactory.getLastInstance();
    }

    /** Makes the call and waits for its answer. */
    static <T> Answer<T> call(Consumer<Answer<T>> call) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        call.accept(answer);
        // Blocks until the callback has answered.
        return answer.await();
    }

    /** A model from JSON written with single quotes. */
    static <T> T json(String json, Class<T> type) {
        // Every single quote becomes a double quote, so test values can't contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }
}
