package com.allefen.view_commons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.testing.Answer;
import com.allefen.testing.MainLooper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import stubs.api.ApiStandIn;

/** What the screen tests share: App as Robolectric creates it, the API stand-in, and waits. */
final class Screens {

    static final String PASSWORD = "secret9";
    /**
     * Numbers each registered user, so emails in one run differ even if nanoTime repeats.
     */
    private static int users;

    private Screens() {
    }

    static void start() throws IOException {
        ApiStandIn.start();
        // Makes Robolectric create App before any test calls ViewCommonsApp.getInstance().
        RuntimeEnvironment.getApplication();
    }

    static AppUserService users() {
        return ViewCommonsApp.getInstance().getAppComponent().getAppUserService();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }


    /** Idles the main looper until the condition holds (HTTP answers come on other threads). */
    static void until(MainLooper.Condition condition) throws Exception {
        MainLooper.until(condition);
    }

    /** Makes the call and waits for its answer, idling the main looper meanwhile. */
    static <T> Answer<T> call(Consumer<Answer<T>> call) throws Exception {
        // Either outcome ends the wait. Callers check ok or value themselves.
        AtomicBoolean done = new AtomicBoolean();
        Answer<T> answer = new Answer<T>() {
            @Override
            public void onSuccess(T value) {
                // super records the value before done is set, so once the wait sees done the
                // answer is already filled.
                super.onSuccess(value);
                done.set(true);
            }

            @Override
            public void onFailure(String error, int code) {
                super.onFailure(error, code);
                done.set(true);
            }
        };
        call.accept(answer);
        until(done::get);
        return answer;
    }

    /** The screen that from started for a result, once it has. */
    static IntentForResult next(Activity from) throws Exception {
        // An array, because the lambda can only capture effectively final locals. The condition
        // both fetches and stores.
        IntentForResult[] next = new IntentForResult[1];
        // Robolectric removes the entry it returns, so each started screen is returned only once.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    static void back(Activity to, IntentForResult started, Activity finished) {
        // started.intent is passed back so receiveResult matches it to the request that started
        // the finished screen.
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Registers a new user (with a phone, or none) and returns the email. */
    static String newUser(String phone) throws Exception {
        // nanoTime keeps emails apart across runs against the same data, where an earlier run's
        // users may remain.
        String email = "user" + (++users) + "." + System.nanoTime() + "@example.com";
        RegisterCredentials form = new RegisterCredentials("com.allefen.app_full", email, PASSWORD, "Una", "User", 0);
        if (phone != null) {
            form.put("phone", phone);
        }
        // A failed registration ends the test here rather than at a later login.
        if (!Screens.<ResponseLogin>call(a -> users().register(form, "en", a)).ok) {
            throw new AssertionError("not registered");
        }
        return email;
    }

    /** Logs the user in, as the login screen does, so that it is the logged user. */
    static void logIn(String email) throws Exception {
        Screens.<ResponseLogin>call(a -> users().login(new Credentials(email, PASSWORD, "android", "push", "device", "com.allefen.app_full"), a));
    }
}
