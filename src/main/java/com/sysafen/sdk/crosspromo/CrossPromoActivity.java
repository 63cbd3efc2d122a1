/*
 * Hosts one cross-promo screen: it builds a CrossPromoAdView from its launch extras, acts as its
 * listener, and reports each exit to the shared CrossPromoClient before finishing.
 */
package com.sysafen.sdk.crosspromo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the ad that CrossPromoClient.showAdWithActivity queued into its extras, in the orientation
 * of the calling activity, and finishes once the ad is closed or clicked.
 */
public class CrossPromoActivity extends Activity implements CrossPromoAdViewListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The int extra is used unchanged as the requested orientation constant.
		setRequestedOrientation(extras.getInt("rotation"));
		setContentView(new CrossPromoAdView(this, extras, this));
	}

	public void onViewClosed(CrossPromoAdView view)
	{
		CrossPromoClient.getInstance().onViewClosed(view);
		finish();
	}

	public void onAdClicked(CrossPromoAdView view)
	{
		CrossPromoClient.getInstance().onAdClicked(view);
		finish();
	}
}
