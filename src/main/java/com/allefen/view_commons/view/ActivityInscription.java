/*
 * Runs a multi-page event inscription form that checks each page with the server before moving on
 * and ends in payment. init injects the inscription service, loads the form for eventId and hands
 * it to the FormView pager. Each page change refreshes the back, next and pay buttons and the
 * "current / total" indicator. Next and pay both send all entered values to validateForm. Override
 * messages are applied to their fields, and any remaining messages are shown as errors; with none,
 * the pager advances or, on the last page, a price summary opens. Paying from the summary calls
 * applyForm, and a "tpv" status launches the external TPV screen, whose OK result closes this
 * activity.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableInscriptionService;
import com.allefen.view_commons.view.widget.inscription.FormSummary;
import com.allefen.view_commons.view.widget.inscription.FormView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;

@EActivity
public class ActivityInscription extends AppCompatActivity implements InjectableInscriptionService {

    /**
     * Links the TPV launch in transferToExternalTPV to its result handler
     * onRequestCodeExternalTpv.
     */
    private static final int REQUEST_CODE_EXTERNAL_TPV = 152;
    /**
     * Sent with the inscription as data[tpvurlko] and data[tpvurlok] in commitInscription.
     */
    public static final String TPV_URL_KO = "http://127.0.0.1/ko";
    public static final String TPV_URL_OK = "http://127.0.0.1/ok";

    @Extra
    protected String eventId;

    @ViewById
    protected Button buttonNext;

    @ViewById
    protected Button buttonPay;

    @ViewById
    protected Button buttonBack;

    @ViewById
    protected FormView viewPager;

    @ViewById
    protected View progressBar;

    @ViewById
    protected TextView tempPosition;

    private InscriptionService inscriptionService;

    @AfterViews
    protected void init() {
        // Must come before getForm, since inscriptionService is set only through
        // setInscriptionService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        inscriptionService.getForm(eventId, new DefaultCallback<FormResponse>() {
            @Override
            public void onSuccess(FormResponse data) {
                populate(data.getData());
            }

            @Override
            public void onFailure(String message, int code) {
                // true makes showError hide the spinner and call onBackPressed. A form that fails
                // to load therefore leaves the screen while the pager is still on its first page.
                showError(true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
                updatePositionIndicator();
            }
        });
    }

    protected void updateButtons() {
        // INVISIBLE rather than GONE keeps the back button's space in the layout on the first
        // page.
        buttonBack.setVisibility(viewPager.getCurrentPage() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Next and pay are mutually exclusive: the last page shows only pay.
        boolean isLast = viewPager.isLastPage(viewPager.getCurrentPage());
        buttonNext.setVisibility(isLast ? View.GONE : View.VISIBLE);
        buttonPay.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    private void updatePositionIndicator() {
        // For example, with 5 pages where isLastPage first returns true at index 2, totalPages is
        // 3, and page index 1 shows "2 / 3". If no page is marked last, every page is counted.
        int totalPages = 0;

        // Pages are counted up to and including the one marked as last
        for (int i = 0; i < viewPager.getPagesCount(); i++) {
            totalPages++;
            if (viewPager.isLastPage(i)) {
                break;
            }
        }

        tempPosition.setText((viewPager.getCurrentPage() + 1) + " / " + totalPages);
    }

    protected void populate(Form form) {
        if (viewPager != null) {
            // The spinner is turned off from the pager's init callback, not when the form data
            // arrives.
            viewPager.setOnInitForm(step -> showLoading(false));
            viewPager.setForm(form, getSupportFragmentManager());
            updateButtons();
            updatePositionIndicator();
        }
    }

    protected void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    protected void showError(boolean failOnBackMove) {
        // Skips the toast and the navigation once the activity is closing, because the service
        // callback may arrive late.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();

            if (failOnBackMove) {
                // The spinner must be hidden first, because onBackPressed ignores presses while it
                // is visible.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight, so navigation can't overlap a validation
        // or apply call.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // On later pages, back moves the pager one page back instead of leaving the activity.
        if (viewPager.getCurrentPage() == 0) {
            super.onBackPressed();
        } else {
            buttonBackClicked();
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }


    @Override
    public void setInscriptionService(InscriptionService inscriptionService) {
        this.inscriptionService = inscriptionService;
    }

    @Click
    protected void buttonNextClicked() {
        showLoading(true);
        validateCurrentPage();
    }

    @Click
    protected void buttonPayClicked() {
        // Pay uses the same path as next. moveToNext later chooses between advancing and the
        // summary from the pager's last-page flag.
        showLoading(true);
        validateCurrentPage();
    }

    @Click
    protected void buttonBackClicked() {
       viewPager.moveToBack();
    }

    protected void moveToNext(PriceData priceData) {
        if (viewPager.isLastPage(viewPager.getCurrentPage())) {
            showSummary(priceData);
        } else {
            viewPager.moveToNext();
        }
    }

    private void validateCurrentPage() {
        // Values from every page are sent together with the group name of the current page.
        HashMap<String, String> values = viewPager.getAllData();
        String last = viewPager.getCurrentPageGroupName();

        inscriptionService.validateForm(values, last, new DefaultCallback<PriceDataResponse>() {
            @Override
            public void onSuccess(PriceDataResponse data) {
                // A null or not-ok response goes through onFailure(null, 0), which gives the same
                // toast and spinner reset as a request failure.
                if (data == null || !data.isOk()) {
                    onFailure(null, 0);
                } else {
                    if (data.getData().getForm() != null) {
                        // The returned last group name changes what isLastPage reports. That
                        // decides whether moveToNext advances or shows the summary, and what the
                        // position indicator counts.
                        viewPager.setLastPageGroupName(data.getData().getForm().getLast());
                    }
                    showLoading(false);
                    processFieldMessages(data);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showError(false);
                showLoading(false);
            }
        });
    }

    private void processFieldMessages(PriceDataResponse dataResponse) {
        // Overrides are removed first, so only the remaining field messages decide whether to
        // advance.
        List<FieldMessage> messages = processOverrides(dataResponse.getData().getField_messages());

        if (!hasErrors(messages)) {
            moveToNext(dataResponse.getData());
        } else {
            notifyError(messages);
        }
    }

    private boolean hasErrors(List<FieldMessage> messages) {
        // A null or empty list means no errors, so the pager advances.
        return  messages != null && messages.size() > 0;
    }

    // Override messages are applied to their fields and removed from the list
    private List<FieldMessage> processOverrides(List<FieldMessage> messages) {
        if (messages != null) {
            // The i-- after remove stops the next element from being skipped. With [override A,
            // override B, error C], A is removed at index 0, i returns to 0 for B, B is removed,
            // and only C remains, so hasErrors is true.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getField().contains("[override][data[")) {
                    viewPager.overrideField(messages.get(i));
                    messages.remove(i);
                    i--;
                }
            }
        }

        return messages;
    }

    protected void notifyError(List<FieldMessage> messages) {
        viewPager.notifyErrors(messages);
    }

    private void showSummary(PriceData priceData) {
        // Pay in the summary starts commitInscription with the values currently held by the pager.
        FormSummary formSummary = new FormSummary(this, priceData);
        formSummary.setOnActionListener(new FormSummary.OnFormSummaryActionListener() {
            @Override
            public void onPayClicked(PriceData priceData) {
                commitInscription();
            }

            @Override
            public void onCancelClicked() {

            }
        });
        formSummary.show();
    }

    private void commitInscription() {
        showLoading(true);
        // The values sent are the pager's data plus the two TPV return URLs.
        HashMap<String, String> values = viewPager.getAllData();
        values.put("data[tpvurlko]", TPV_URL_KO);
        values.put("data[tpvurlok]", TPV_URL_OK);
        inscriptionService.applyForm(eventId, values, new DefaultCallback<ApplyResponse>() {
            @Override
            public void onSuccess(ApplyResponse data) {
                // Only a "tpv" status launches anything. Any other ok status just hides the
                // spinner.
                if (data.isOk()) {
                    showLoading(false);
                    if ("tpv".equals(data.getData().getStatus())) {
                        transferToExternalTPV(data.getData());
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showError(false);
                showLoading(false);
            }
        });
    }

    protected void transferToExternalTPV(Apply apply) {
        // The generated ActivityExternalTPV_ builder passes the payment form, order id and event
        // id as extras and starts the screen for a result.
        ActivityExternalTPV_.intent(this)
                .html(apply.getForm())
                .order_id(apply.getOrder_id())
                .eventId(eventId)
                .startForResult(REQUEST_CODE_EXTERNAL_TPV);
    }

    @OnActivityResult(REQUEST_CODE_EXTERNAL_TPV)
    protected void onRequestCodeExternalTpv(int resultCode, final Intent data) {
        // Any other result code leaves this activity open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

}
