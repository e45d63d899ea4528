/*
 * Fills the shared race info card with up to four contact lines from the item's data, in the fixed
 * order email, phone, web, address, each formatted through its own string resource. init, run from
 * the base constructor, finds the title and content views and hides the card's expand button.
 * setData clears the content first, so a second call replaces the lines instead of adding to them.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * The organiser's contact details: a line for each of the data's "email", "phone", "web" and
 * "address" that is present, with mail, phone and web addresses as links.
 */
public class RaceInfoContact extends RaceInfoView {

    private TextView raceinfo_name;
    private ViewGroup raceinfo_content;

    public RaceInfoContact(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_card, this, true);
        raceinfo_name = content.findViewById(R.id.raceinfo_name);
        raceinfo_content = content.findViewById(R.id.raceinfo_content);
        content.findViewById(R.id.raceinfomap_more).setVisibility(GONE);
    }

    @Override
    public void setData(RaceInfoItem item) {
        raceinfo_name.setText(item.getName());
        raceinfo_content.removeAllViews();

        JsonObject data = item.getDataAsObject();
        addLine(getText(data, "email"), R.string.vc_raceinfo_contact_email);
        addLine(getText(data, "phone"), R.string.vc_raceinfo_contact_phone);
        addLine(getText(data, "web"), R.string.vc_raceinfo_contact_web);
        addLine(getText(data, "address"), R.string.vc_raceinfo_contact_address);
    }

    private void addLine(String value, int format) {
        // getText gives "" for a missing or non-plain key, so an absent field adds no line.
        if (!value.isEmpty()) {
            TextView line = newLine(getResources().getString(format, value));
            line.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
            // The auto-link mask only applies to text set after it, so the text from newLine is
            // set again to turn its addresses and numbers into links.
            line.setText(line.getText());
            raceinfo_content.addView(line);
        }
    }
}
