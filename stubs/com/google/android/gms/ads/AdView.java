// Stand-in for the ad service's AdView: the ad SDK is not served here. It shows a plain grey box
// of its AdSize and fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private AdSize adSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Ignored here, whereas the real AdView needs an ad unit ID before it can load.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Fetches nothing, unlike the real AdView, which requests an ad and shows it.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Both measure specs are ignored, so BANNER at density 2 always measures 640 by 100
		// pixels.
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
