/*
 * Loads bidding rewarded and interstitial ads, using query info looked up by ad id from a cache it
 * shares with a QueryInfoHolder. Each load runs on AdExecutor, and only a successful load stores
 * the ad in the inherited loadedAds map under its ad id. The timeout comes from BaseAdProvider.
 */
package app.ads.bidding;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;

import app.ads.mediation.adapter.bidding.ad.BiddingInterstitialAd;
import app.ads.mediation.adapter.bidding.ad.BiddingRewardAd;
import app.ads.mediation.adapter.bidding.query.QueryInfoHolder;
import app.ads.provider.AdConfig;
import app.ads.provider.AdExecutor;
import app.ads.provider.AdProvider;
import app.ads.provider.BaseAdProvider;
import app.ads.provider.LoadCallback;
import app.ads.provider.ShowCallback;
import app.ads.mediation.adapter.provider.cache.AdCache;
import app.ads.mediation.adapter.provider.request.AdLoadListener;
import app.ads.mediation.adapter.provider.request.AdRequest;

public class BiddingAdProvider extends BaseAdProvider implements AdProvider {
	
	/**
	 * The same instance is handed to queryInfoHolder, so query info stored through the holder is
	 * what the loads read.
	 */
	private AdCache<QueryInfo> queryInfoStore;

	public BiddingAdProvider(AdConfig adConfig) {
		super(adConfig);
		queryInfoStore = new AdCache<QueryInfo>();

		queryInfoHolder = new QueryInfoHolder(queryInfoStore);
	}

	@Override
	public void loadRewardedAd(Context context, AdRequest adRequest, LoadCallback callback) {

		// The query info is read on the caller's thread when the ad object is built, not later
		// when the background load runs.
		BiddingRewardAd rewardedAd = new BiddingRewardAd(context, queryInfoStore.get(adRequest.getAdId())
		, adRequest, timeout, callback);

		AdExecutor.execute(new Runnable() {
			public void run() {
				rewardedAd.load(new AdLoadListener() {
					@Override
					public void onAdLoaded() {
						// Only a successful load registers the ad; no other outcome is handled
						// here.
						loadedAds.put(adRequest.getAdId(), rewardedAd);
					}
				});
			}
		});
	}

	@Override
	public void loadInterstitialAd(Context context, AdRequest adRequest, ShowCallback callback) {

		BiddingInterstitialAd interstitialAd = new BiddingInterstitialAd(context, queryInfoStore.get(adRequest.getAdId()),
				adRequest, timeout, callback);

		AdExecutor.execute(new Runnable() {
			@Override
			public void run() {
				interstitialAd.load(new AdLoadListener() {
					@Override
					public void onAdLoaded() {
						loadedAds.put(adRequest.getAdId(), interstitialAd);
					}
				});
			}
		});
	}
}
