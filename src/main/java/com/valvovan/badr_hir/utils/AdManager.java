/*
 * Shows ad slots without any network. init does nothing, and a banner is a centred TextView with
 * the ad string on the ad background colour. An interstitial is an alert dialog with that string
 * and a close button.
 */
package com.valvovan.badr_hir.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovan.badr_hir.R;

/**
 * Stand-in for an ad network, which can't run here: a banner is a placeholder view with its word,
 * an interstitial a placeholder dialog the user closes. No real ad, no network call.
 */
public class AdManager {

	private final Context context;

	public AdManager(Context context) {
		this.context = context;
	}

	public void init(String appId) {
		// no ad network to set up
	}

	public void loadBanner(RelativeLayout container, String placementId) {
		TextView banner = new TextView(context);
		banner.setText(R.string.ad);
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundResource(R.color.ad_bg);
		// Clearing first means repeated loads into one container leave a single banner, which the
		// tests read as child 0.
		container.removeAllViews();
		// The height is 50 dp converted with the display density: at density 2 the banner is 100
		// px tall.
		container.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * context.getResources().getDisplayMetrics().density)));
	}

	public void showBanner(RelativeLayout container, String placementId, String option) {
		loadBanner(container, placementId);
	}

	public void showInterstitial(String placementId) {
		new AlertDialog.Builder(context).setMessage(R.string.ad)
				.setPositiveButton(R.string.close, null).show();
	}
}
