package com.allefen.core_copernico;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.testing.Answer;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.api.ApiStandIn;

/** What the tests of this module share: the factory App built, against the API stand-in. */
final class Live {

    static final String RACE = "city-marathon-2020";

    private Live() {
    }

    /**
     * The server must be up first. getApplication makes Robolectric build the application, and
     * getLastInstance returns the factory built with it.
     */
    static CCServiceFactory factory() throws IOException {
        ApiStandIn.start();
        RuntimeEnvironment.getApplication();
        return CCServiceFactory.getLastInstance();
    }

    /** Makes the call and waits for its answer. */
    static <T> Answer<T> call(Consumer<Answer<T>> call) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        call.accept(answer);
        // The answer is filled asynchronously. await blocks until it arrives.
        return answer.await();
    }

    /** The value of a call that must succeed. */
    static <T> T value(Consumer<Answer<T>> call) throws InterruptedException {
        Answer<T> answer = call(call);
        // Fails the test with the code and error rather than handing back an empty value.
        if (!answer.ok) {
            throw new AssertionError("failed: " + answer.code + " " + answer.error);
        }
        return answer.value;
    }

    /** A model from JSON written with single quotes. */
    static <T> T json(String json, Class<T> type) {
        // Every single quote is replaced, so no value may hold an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /** Waits until the condition holds (it may idle the main looper itself). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
