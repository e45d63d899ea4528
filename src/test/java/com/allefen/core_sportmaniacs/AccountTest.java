package com.allefen.core_sportmaniacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app user's account against the stand-in's stored users. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppUserService users;

    @Before
    public void setUp() throws Exception {
        users = Calls.factory().provideAppUserService();
    }

    /**
     * Every login goes in with the same platform, app id and other device strings; only the email
     * and password vary.
     */
    private ResponseLogin login(String email, String password) throws InterruptedException {
        Credentials credentials = new Credentials(email, password, "android", "push", "device", "com.allefen.app_full");
        return Calls.<ResponseLogin>call(a -> users.login(credentials, a)).value;
    }

    @Test
    public void loginKeepsTheUserOnTheDevice() throws Exception {
        ResponseLogin response = login("runner@example.com", "secret1");
        assertEquals("ok", response.getStatus());
        assertEquals("Rita", response.getData().getUser().getName());

        // loggedUser reads back the user that the login stored, club included.
        User logged = Calls.<User>call(users::loggedUser).value;
        assertEquals("u1", logged.getId());
        assertEquals("Road Runners", logged.getClub());
    }

    @Test
    public void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
        ResponseLogin response = login("runner@example.com", "secret2");
        assertEquals("ko", response.getStatus());
        assertNull(response.getData());
        assertEquals("Wrong email or password", response.getFieldMessage().get(0).getMessage());
        // A refused login leaves no user on the device, so loggedUser answers not ok.
        assertFalse(Calls.<User>call(users::loggedUser).ok);
    }

    @Test
    public void registerWithoutSurnameIsRefused() throws Exception {
        RegisterCredentials form = new RegisterCredentials("com.allefen.app_full", "nora@example.com", "secret9", "Nora", "", 1);
        ResponseLogin response = Calls.<ResponseLogin>call(a -> users.register(form, "en", a)).value;
        assertNull(response.getData());
        // The empty surname yields exactly one field message, which names the surname.
        assertEquals(1, response.getFieldMessage().size());
        assertEquals("surname", response.getFieldMessage().get(0).getField());
        // The account was never created: logging in with the same details is refused.
        assertEquals("ko", login("nora@example.com", "secret9").getStatus());
    }
}
