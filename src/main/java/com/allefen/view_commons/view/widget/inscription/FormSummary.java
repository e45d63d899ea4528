/*
 * Builds and shows a bottom-sheet summary of a price breakdown with pay and close actions. The
 * constructor inflates the layout, adds one numbered row per price detail with its sub-items
 * nested under it, sets the total, and wires the buttons. Results reach an
 * OnFormSummaryActionListener, which is looked up at click time, so setOnActionListener can be
 * called any time before the user acts. show only displays the prepared dialog.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDetail;
import com.allefen.core_sportmaniacs.model.inscription.PriceDetailItem;
import com.allefen.view_commons.R;

public class FormSummary {
    private BottomSheetDialog dialog;
    private OnFormSummaryActionListener onFormSummaryActionListener;

    public FormSummary(Activity activity, final PriceData priceData) {
        this.dialog = new BottomSheetDialog(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.vc_dialog_summary, (ViewGroup)null);
        LinearLayout content = (LinearLayout)v.findViewById(R.id.content);
        View pay = v.findViewById(R.id.buttonPay);
        pay.setOnClickListener((view) -> {
            // Dismissing rather than cancelling keeps the cancel listener registered below from
            // firing, so pay reports only onPayClicked.
            this.dialog.dismiss();
            if (this.onFormSummaryActionListener != null) {
                this.onFormSummaryActionListener.onPayClicked(priceData);
            }

        });
        View close = v.findViewById(R.id.close);
        close.setOnClickListener((view) -> {
            this.dialog.cancel();
            if (this.onFormSummaryActionListener != null) {
                this.onFormSummaryActionListener.onCancelClicked();
            }

        });
        TextView total = (TextView)v.findViewById(R.id.total);
        this.populateContent(content, priceData);
        this.populateTotal(priceData, total);
        this.dialog.setContentView(v);
        // Back presses and outside touches cancel the dialog and therefore report onCancelClicked
        // through the listener below.
        this.dialog.setCancelable(true);
        this.dialog.setOnCancelListener((dialogInterface) -> {
            if (this.onFormSummaryActionListener != null) {
                this.onFormSummaryActionListener.onCancelClicked();
            }

        });
    }

    private void populateTotal(PriceData priceData, TextView tv) {
        // Total and currency are joined without a separator; for example, a total of 12.5 and "€"
        // display "12.5€".
        tv.setText(priceData.getPrice().getTotal() + priceData.getPrice().getCurrency());
    }

    private void populateContent(LinearLayout content, PriceData priceData) {
        LayoutInflater inflater = LayoutInflater.from(content.getContext());
        if (priceData.getPrice() != null && priceData.getPrice().getList() != null) {
            // pos advances only for non-null details, so the list [A, null, B] is numbered "1."
            // and "2." with no gap.
            int pos = 1;

            for (PriceDetail priceDetail : priceData.getPrice().getList()) {
                if (priceDetail != null) {
                    this.populatePrice(content, inflater, priceDetail, pos, priceData.getPrice().getCurrency());
                    ++pos;
                }
            }
        }

    }

    private void populatePrice(LinearLayout content, LayoutInflater inflater, PriceDetail priceDetail, int pos, String currency) {
        ViewGroup summary = (ViewGroup)inflater.inflate(R.layout.vc_summary_item, content, false);
        TextView index = (TextView)summary.findViewById(R.id.index);
        TextView title = (TextView)summary.findViewById(R.id.title);
        TextView price = (TextView)summary.findViewById(R.id.price);
        index.setText(String.valueOf(pos) + ".");
        title.setText(priceDetail.getAdditional() != null ? priceDetail.getAdditional() : "");
        price.setText(priceDetail.getPrice() + currency);
        // Sub-items are appended into the inflated row's own ViewGroup, after its index, title and
        // price views.
        if (priceDetail.getItems() != null) {
            for (PriceDetailItem priceDetailItem : priceDetail.getItems()) {
                this.populateItem(summary, inflater, priceDetailItem, currency);
            }
        }

        content.addView(summary);
    }

    private void populateItem(ViewGroup summary, LayoutInflater inflater, PriceDetailItem priceDetailItem, String currency) {
        View v = inflater.inflate(R.layout.vc_summary_subitem, summary, false);
        TextView title = (TextView)v.findViewById(R.id.title);
        TextView price = (TextView)v.findViewById(R.id.price);
        title.setText(priceDetailItem.getText());
        price.setText(priceDetailItem.getPrice() + currency);
        summary.addView(v);
    }

    public void show() {
        this.dialog.show();
    }

    public void setOnActionListener(OnFormSummaryActionListener onFormSummaryActionListener) {
        this.onFormSummaryActionListener = onFormSummaryActionListener;
    }

    public interface OnFormSummaryActionListener {
        void onCancelClicked();

        void onPayClicked(PriceData priceData);
    }
}
