/*
 * Shows a banner ad, preloads an interstitial and opens PelriNor_StartHomeActivity when the start
 * button is tapped. The interstitial is loaded here, but no code in this class shows it.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PelriNor_StartAppActivity extends Activity {
	ImageView btnStart;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelrinor_activity_startapp);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		btnStart = (ImageView) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent s = new Intent(PelriNor_StartAppActivity.this,
						PelriNor_StartHomeActivity.class);
				// This activity does not call finish(), so it stays on the back stack under the
				// home screen.
				startActivity(s);
			}
		});
	}

}
