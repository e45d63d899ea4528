package com.allefen.view_live.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * Class to be used only for opening URL's from push notifications. It is started with an URL as
 * the "url" extra, opens it and finishes.
 */
public class ActivityUrlOpener extends AppCompatActivity {

	/**
	 * AnalyticsService instance.
	 */
	@Inject
	protected AnalyticsService analyticsService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before finishing so the screen has a content view during its short
		// life.
		setContentView(R.layout.vl_activity_url_opener);
		//Dependency injection initialization
		ViewLiveApp.getInstance().getAppComponent().inject(this);
		//Log push notification open URL
		this.analyticsService.pushNotificationOpenUrl();
		manageIntent();
	}

	/**
	 * Method that reads the incoming Intent. The URL is extracted from the Intent extras and changed
	 * to a Intent.ACTION_VIEW one that is started by startActivity().
	 */
	private void manageIntent(){
		try {
			//Show url
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url")));
			startActivity(intent);
		} catch (ActivityNotFoundException ex){
			// If no app can view the link, the extra is used as a package id in a Play Store link;
			// any failure there is silently dropped.
			try {
				//App not installed, open market
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getIntent().getStringExtra("url")));
				startActivity(intent);
			}catch (Exception ignored){}
		}
		//We have finished our Intent, finish the Activity
		finish();
	}
}
