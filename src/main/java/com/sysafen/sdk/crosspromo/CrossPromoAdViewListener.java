/*
 * Two callbacks through which a CrossPromoAdView reports how it was left.
 */
package com.sysafen.sdk.crosspromo;

/**
 * Told when a CrossPromoAdView is closed or its promo is tapped.
 */
public interface CrossPromoAdViewListener
{
	void onViewClosed(CrossPromoAdView view);

	void onAdClicked(CrossPromoAdView view);
}
