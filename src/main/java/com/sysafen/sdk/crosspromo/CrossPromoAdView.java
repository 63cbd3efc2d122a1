/*
 * Builds a vertical, centred, black view from a Bundle holding the ad's JSON and its two image
 * byte arrays. The user's choice is reported through CrossPromoAdViewListener: a Close tap reports
 * onViewClosed, and a promo tap tries the store and then reports onAdClicked.
 */
package com.sysafen.sdk.crosspromo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONObject;

/**
 * Shows a queued ad: the promo image, the app's icon and a Close button. A tap on the promo opens
 * the app's store page.
 */
public class CrossPromoAdView extends LinearLayout
{
	private static String TAG = "FGLSDK::CrossPromoAdView";
	private CrossPromoAdViewListener m_listener;
	private Bitmap m_iconBitmap;
	private Bitmap m_promoBitmap;
	private String m_packageName;

	public CrossPromoAdView(Context context, Bundle b, CrossPromoAdViewListener listener)
	{
		super(context);
		m_listener = listener;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);

		try
		{
			// On any parse failure the package name stays null, so the store link is later built
			// with the text null after id=.
			m_packageName = new JSONObject(b.getString("json")).getString("packagename");
		}
		catch(Exception e)
		{
			Log.d(TAG, "no packagename in the ad: " + e.toString());
		}

		byte[] promo = b.getByteArray("promo");
		byte[] icon = b.getByteArray("icon");
		// BitmapFactory returns null for bytes it cannot decode, and an ImageView given null shows
		// nothing.
		m_promoBitmap = BitmapFactory.decodeByteArray(promo, 0, promo.length);
		m_iconBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);

		ImageView promoView = new ImageView(context);
		promoView.setImageBitmap(m_promoBitmap);
		promoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStorePage();
			}
		});
		ImageView iconView = new ImageView(context);
		iconView.setImageBitmap(m_iconBitmap);
		Button closeButton = new Button(context);
		closeButton.setText("Close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.onViewClosed(CrossPromoAdView.this);
			}
		});

		// Child order is relied on: promo at index 0, icon at 1, Close at 2, which CrossPromoTest
		// reads by position.
		addView(promoView);
		addView(iconView);
		addView(closeButton);
	}

	private void openStorePage()
	{
		Log.d(TAG, "open the store page of " + m_packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + m_packageName));
		// The view's context need not be an activity, and starting an activity from a non-activity
		// context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			getContext().startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Log.d(TAG, "no store app opens " + intent.getData());
		}
		// Reached whether or not a store app opened, so the listener always hears of the click.
		m_listener.onAdClicked(this);
	}

	/**
	 * Frees the images once the view is closed.
	 */
	@Override
	public void finalize()
	{
		if(m_iconBitmap != null)
			m_iconBitmap.recycle();
		if(m_promoBitmap != null)
			m_promoBitmap.recycle();
		m_iconBitmap = null;
		m_promoBitmap = null;
	}
}
