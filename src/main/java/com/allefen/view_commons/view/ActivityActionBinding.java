/*
 * Gates the action chosen by actionTarget inside the passed binding and finishes with RESULT_OK or
 * RESULT_CANCELED. afterExtras injects the services, then either fetches the logged user (starting
 * the login screen if there is none) or goes straight to checkRequirements, which dispatches on
 * the descriptor's bind value to the carrier check, the lead collection or a cancel. Child screens
 * report back through the three @OnActivityResult handlers, which finish or loop back into
 * checkRequirements. The user field is shared state: it is set by loggedUser callbacks and read by
 * the lead steps and finishOk, and the lead path is reached only after it has been set.
 */
package com.allefen.view_commons.view;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.service.AnalyticsService;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

import java.lang.reflect.Method;
import java.util.ArrayList;

@EActivity
public class ActivityActionBinding
        extends AppCompatActivity
        implements InjectableAppUserService, InjectableAnalyticsService, InjectableLeadService {
    public static final int REQUEST_CODE_LOGIN = 179;
    public static final int REQUEST_CODE_CARRIER = 19;
    public static final int REQUEST_CODE_LEADFORM = 3;

    /**
     * Filled from intent extras before afterExtras runs; actionTarget picks the descriptor, token
     * is forwarded to the login screen, and raceSlug goes to the lead form and selects the
     * notifyLeads overload.
     */
    @Extra
    protected String actionTarget;
    @Extra
    protected CVActionBinding actionBinding;
    @Extra
    protected String token;
    @Extra
    protected String raceSlug;

    private AppUserService appUserService;
    private AnalyticsService analyticsService;
    private LeadService leadService;

    /**
     * Logged-in user, cached by the loggedUser callbacks and read by checkLeads, showLeadsForm,
     * sendLeads and finishOk.
     */
    private User user;

    @AfterExtras
    protected void afterExtras() {
        // Must come first: the services are null until the component calls the setters at the
        // bottom of the class.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Carrier-bound actions skip login entirely; every other matched bind needs a user before
        // its requirements are checked.
        if (mustBeLogged()) {
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User entity, String message, int code) {
                    // With no logged user the login screen runs and its result continues in
                    // onRequestCodeLogin.
                    if (entity == null) {
                        login();
                    } else {
                        user = entity;
                        checkRequirements();
                    }
                }
            });
        } else {
            checkRequirements();
        }
    }

    private boolean mustBeLogged() {
        CVActionDescriptor actionDescriptor = getActionDescriptor();
        // Example: bind "leads" or "tpv" gives true, "carrier" gives false, and no matching
        // descriptor gives false, so checkRequirements then cancels without asking for a login.
        return actionDescriptor != null && !"carrier".equals(actionDescriptor.getBind());
    }

    protected void login() {
        // The analytics event fires from the asynchronous callback with the string the service
        // returns; starting the login screen below does not wait for it.
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String entity, String message, int code) {
                analyticsService.leadLoginStarted(actionTarget, entity);
            }
        });
        ActivityLogin_.intent(this).leads(actionBinding.getLeads()).token(token).startForResult(REQUEST_CODE_LOGIN);
    }

    @Nullable
    private CVActionDescriptor getActionDescriptor() {
        // The first descriptor whose target equals actionTarget wins and later duplicates are
        // ignored; a null binding or action list yields null.
        if (actionBinding != null && actionBinding.getActions() != null) {
            for (CVActionDescriptor actionDescriptor : actionBinding.getActions()) {
                if (StringUtils.isEqual(actionDescriptor.getTarget(), actionTarget)) {
                    return actionDescriptor;
                }
            }
        }
        return null;
    }

    private void checkRequirements() {
        CVActionDescriptor actionDescriptor = getActionDescriptor();

        // A missing descriptor and an unknown bind value both cancel.
        if (actionDescriptor == null) {
            failAndExit();
        } else if ("leads".equals(actionDescriptor.getBind())) {
            checkLeads();
        } else if ("tpv".equals(actionDescriptor.getBind())) {
            checkTpv();
        } else if ("carrier".equals(actionDescriptor.getBind())) {
            checkCarrier(actionBinding.getCarrier());
        } else {
            failAndExit();
        }
    }

    private void checkCarrier(String carrier) {
        // Only the operator name is upper-cased, so the carrier extra must already be upper case
        // to match, e.g. operator "abc" becomes "ABC" and matches only the carrier "ABC".
        String operator = ConnectionUtil.getNetworkOperatorName(this);
        if (operator != null) {
            operator = operator.toUpperCase();
        }
        if (StringUtils.isEqual(operator, carrier)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // On a mismatch the carrier notice is shown, and its result is passed through by
            // onRequestCodeCarrier.
            ActivityCarrier_.intent(this).carriers(carrier).startForResult(REQUEST_CODE_CARRIER);
        }
    }

    private void checkLeads() {
        appUserService.askedForLeads(this.user.getEmail(), new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean alreadyAsked, String message, int code) {
                // A user already asked skips to the success path with a null intent, so no leads
                // are sent.
                if (success && Boolean.TRUE.equals(alreadyAsked)) {
                    onRequestCodeLeadForm(RESULT_OK, null);
                } else {
                    checkLeadsAux();
                }
            }
        });
    }

    /**
     * Builds two index-aligned lists, lead names and the user's current values, by calling the
     * matching getter on User through reflection; a lead without such a String getter is dropped
     * silently.
     */
    private void checkLeadsAux() {
        final ArrayList<String> leads = new ArrayList<>();
        final ArrayList<String> leadsValues = new ArrayList<>();
        boolean forceForm = false;
        if (actionBinding.getLeads() != null) {
            for (String lead : actionBinding.getLeads()) {
                try {
                    // Example: lead "phone" becomes getter "getPhone"; an empty lead name throws
                    // in substring and is dropped by the catch.
                    String initial = lead.substring(0, 1).toUpperCase();
                    String finalPart = lead.substring(1);
                    Method method = User.class.getMethod("get" + initial + finalPart);
                    String value = (String) method.invoke(user);
                    leads.add(lead);
                    if (StringUtils.isEmpty(value)) {
                        forceForm = true;
                        leadsValues.add("");
                    } else {
                        leadsValues.add(value);
                    }
                } catch (Exception e) {
                    // nothing
                }
            }
        }

        // No resolvable leads counts as success; any empty value forces the form; when all values
        // are filled the server decides between sending them directly and showing the form.
        if (leads.size() == 0) {
            onRequestCodeLeadForm(RESULT_OK, null);
        } else if (forceForm) {
            showLeadsForm(leads, leadsValues);
        } else {
            leadService.alreadyAskedForLeads(this.user.getEmail(), getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                @Override
                public void onResult(boolean success, LeadCheckResponse entity, String message, int code) {
                    // The callback result is handled on the UI thread before a screen is started
                    // or the activity finishes.
                    runOnUiThread(() -> {
                        if (success && Boolean.TRUE.equals(entity.getData())) {
                            Intent intent = new Intent();
                            intent.putExtra("send_leads", true);
                            onRequestCodeLeadForm(RESULT_OK, intent);
                        } else {
                            showLeadsForm(leads, leadsValues);
                        }
                    });
                }
            });
        }
    }

    /**
     * The form's result continues in onRequestCodeLeadForm; leads and leadsValues must stay the
     * same length and order.
     */
    private void showLeadsForm(ArrayList<String> leads, ArrayList<String> leadsValues) {
        ActivityLeadForm_.intent(this)
                .leads(leads)
                .leadsValues(leadsValues)
                .userId(this.user.getId())
                .userEmail(this.user.getEmail())
                .race(raceSlug)
                .startForResult(REQUEST_CODE_LEADFORM);
    }

    private void checkTpv() {
        failAndExit();
    }

    /**
     * Builds the payload from fixed user fields plus every lead whose getter returns a non-empty
     * value; a lead named like a fixed key, such as "email", overwrites it.
     */
    private void sendLeads() {
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String entity, String message, int code) {
                analyticsService.leadLoginEnded(actionTarget, entity);
                LeadData data = new LeadData();
                data.put("user_id", user.getId());
                data.put("action_binding", entity);
                data.put("email", user.getEmail());
                data.put("name", user.getName());
                // Example: surname "Diaz" with surname2 null gives "Diaz " with a trailing space;
                // both null give a single space.
                data.put("surname", (user.getSurname() == null ? "" : user.getSurname()) + " " + (user.getSurname2() != null ? user.getSurname2() : ""));
                if (actionBinding.getLeads() != null) {
                    for (String lead : actionBinding.getLeads()) {
                        try {
                            String initial = lead.substring(0, 1).toUpperCase();
                            String finalPart = lead.substring(1);
                            Method method = User.class.getMethod("get" + initial + finalPart);
                            String value = (String) method.invoke(user);
                            if (!StringUtils.isEmpty(value)) {
                                data.put(lead, value);
                            }
                        } catch (Exception e) {
                            // nothing
                        }
                    }
                }
                // An empty raceSlug sends the leads at app level; otherwise the race-scoped
                // overload is used, both with an empty callback.
                if (StringUtils.isEmpty(raceSlug)) {
                    leadService.notifyLeads(getPackageName(), data, new EmptyDefaultCallback());
                } else {
                    leadService.notifyLeads(getPackageName(), raceSlug, data, new EmptyDefaultCallback());
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_CARRIER)
    protected void onRequestCodeCarrier(int resultCode, Intent data) {
        // The carrier screen's result is passed straight through and this activity finishes either
        // way.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @OnActivityResult(REQUEST_CODE_LEADFORM)
    protected void onRequestCodeLeadForm(int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            // send_leads is true only when the server check set it or the form returned it.
            final boolean sendLeads = data != null && data.hasExtra("send_leads") && data.getBooleanExtra("send_leads", false);
            // Re-reads the logged user so finishOk works with current data; a null result keeps
            // the previously cached user.
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User entity, String message, int code) {
                    if (entity != null) {
                        user = entity;
                    }
                    finishOk(sendLeads);
                }
            });
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Marks the user as asked, starts the asynchronous lead send if requested, then finishes OK
     * without waiting for either call.
     */
    private void finishOk(boolean sendLeads) {
        appUserService.dontAskForLeads(user.getEmail(), new EmptyDefaultCallback<>());
        if (sendLeads) {
            sendLeads();
        }
        setResult(RESULT_OK);
        finish();
    }

    @OnActivityResult(REQUEST_CODE_LOGIN)
    protected void onRequestCodeLogin(int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            // Flags set by the login screen; both default to false when the intent or extra is
            // missing.
            final boolean isNewUser = data != null && data.getBooleanExtra("ActivityLogin:EXTRA_NEW_USER", false);
            final boolean sendLeads = data != null && data.getBooleanExtra("ActivityLogin:EXTRA_SEND_LEADS", false);

            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User entity, String message, int code) {
                    if (entity == null) {
                        failAndExit();
                    } else {
                        user = entity;
                        // A new user finishes immediately; an existing user goes back through
                        // checkRequirements, which dispatches on the bind again.
                        if (isNewUser) {
                            finishOk(sendLeads);
                        } else {
                            checkRequirements();
                        }
                    }
                }
            });
        } else {
            failAndExit();
        }
    }

    private void failAndExit() {
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Called by the component during the inject call in afterExtras, as are the two setters below.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setLeadService(LeadService leadService) {
        this.leadService = leadService;
    }
}
