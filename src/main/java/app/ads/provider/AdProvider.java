/*
 * Contract for an ad source. It loads rewarded or interstitial ads for an AdRequest, loads and
 * shows ads by id and network lists, and reports a result string for an ad id.
 */
package app.ads.provider;

import android.app.Activity;
import android.content.Context;

import app.ads.mediation.adapter.provider.cache.AdLoadCallback;
import app.ads.mediation.adapter.provider.request.AdRequest;

public interface AdProvider {
	
	public void loadRewardedAd (Context context, AdRequest adRequest, LoadCallback loadCallback);
	
	public void loadInterstitialAd (Context context, AdRequest adRequest, ShowCallback showCallback);

	void loadAd(Context context, String[] adIds, String[] networks, AdLoadCallback callback);

	void showAd(Context context, AdLoadCallback callback);

	void reportResult(Activity activity, String adId, String result);

}
