/*
 * Shows a two-column grid of twenty bundled background images, and tapping one opens
 * CropLandscapeActivity. onCreate measures the screen, requests a banner and an interstitial ad
 * only when AppState.canShowAds allows, then builds the list and attaches the adapter. On a tap,
 * the view holder stores the chosen position in AppState and either shows the loaded interstitial
 * or starts the crop screen directly. The ad's close listener starts the same screen, so every
 * path ends there. Images are drawn through the static App_Application.imageLoader, which
 * App_Application.onCreate sets up before any activity runs.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvolor.animalphotoframes.App_Application;
import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.model.BackgroundItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class BackgroundsActivity extends AppCompatActivity {

	/**
	 * Pixel size of the default display, set in onCreate; the adapter sizes its cells from the
	 * width only.
	 */
	int screenWidth, screenHeight;
	/**
	 * Filled once in onCreate; the null check there builds the list and adapter only while this is
	 * unset.
	 */
	List<BackgroundItem> backgrounds;
	/**
	 * Left null when ads were not allowed during onCreate; the click handler's
	 * NullPointerException catch covers that case.
	 */
	InterstitialAd interstitialAd;
	
	 
	AdView adView;
	 

	private StaggeredGridLayoutManager layoutManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgrounds);

		getSupportActionBar().setTitle("Backgrounds");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		

		// The screen is measured before the adapter is built, because the cell size comes from
		// this width.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
	
		//////Google Admob
				if (AppState.canShowAds(this)) {
		 
				 // Banner
		 	adView = (AdView) findViewById(R.id.adView);
				 
		 	AdRequest adRequest = new AdRequest.Builder()
		 	
		 			.build();
		 		 
		 	adView.loadAd(adRequest);
		} 
	 // Initialize the Google Interstitial ad
	 if (AppState.canShowAds(this)) {
		
		// Loaded ahead of time so it can be shown at once when a background is tapped.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_Middle_Interstitial_id));
		 
		AdRequest adRequest1 = new AdRequest.Builder()
		 	
				.build();
		 		 
		interstitialAd.loadAd(adRequest1);
		
		 
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int arg0) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {

				// After the ad is dismissed the user goes on to the crop screen, the same place
				// the no-ad paths lead.
				Intent intent = new Intent(BackgroundsActivity.this,CropLandscapeActivity.class);
				startActivity(intent);
				 
				
			}

			
		});
		
		
	 }
	 ////// Google Admob
		
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);

		// Two vertical spans; because every cell gets the same size, the staggered layout lines up
		// like a plain grid.
		layoutManager = new StaggeredGridLayoutManager(2,
	 			StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		if (backgrounds == null) {
			backgrounds = loadBackgrounds();
			mRecyclerView.setAdapter(new BackgroundAdapter(this,backgrounds,screenWidth,screenHeight));
			
         }

	}

	/**
	 * Builds the fixed catalogue in display order, so a list index equals the adapter position
	 * stored in AppState.selectedPosition. Every item has view type 0, which is the only type that
	 * onBindViewHolder sizes and fills.
	 */
	private List<BackgroundItem> loadBackgrounds() {
		
		List<BackgroundItem> items = new ArrayList<BackgroundItem>();
		items.add(new BackgroundItem(R.drawable.bg1, 0));
		items.add(new BackgroundItem(R.drawable.bg2, 0));
		items.add(new BackgroundItem(R.drawable.bg3, 0));
		items.add(new BackgroundItem(R.drawable.bg4, 0));
		items.add(new BackgroundItem(R.drawable.bg5, 0));
		items.add(new BackgroundItem(R.drawable.bg6, 0));
		items.add(new BackgroundItem(R.drawable.bg7, 0));
		items.add(new BackgroundItem(R.drawable.bg8, 0));
		items.add(new BackgroundItem(R.drawable.bg9, 0));
		items.add(new BackgroundItem(R.drawable.bg10, 0));
		items.add(new BackgroundItem(R.drawable.bg11, 0));
		items.add(new BackgroundItem(R.drawable.bg12, 0));
		items.add(new BackgroundItem(R.drawable.bg13, 0));
		items.add(new BackgroundItem(R.drawable.bg14, 0));
		items.add(new BackgroundItem(R.drawable.bg15, 0));
		items.add(new BackgroundItem(R.drawable.bg16, 0));
		items.add(new BackgroundItem(R.drawable.bg17, 0));
		items.add(new BackgroundItem(R.drawable.bg18, 0));
		items.add(new BackgroundItem(R.drawable.bg19, 0));
		items.add(new BackgroundItem(R.drawable.bg20, 0));
		return items;
	}
 
	/**
	 * Binds the background list to grid cells, sized from the width given to the constructor
	 * (screenWidth here).
	 */
	public class BackgroundAdapter extends RecyclerView.Adapter {

		private List<BackgroundItem> items;
		private int imageWidth, imageHeight;
		private Context context;


		public class BackgroundViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener {

			public RelativeLayout innerLayout;
			public ImageView backgroundImage;
			
			public BackgroundViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				innerLayout = (RelativeLayout) itemView.findViewById(R.id.inner_lay);
				backgroundImage = (ImageView) itemView.findViewById(R.id.country_photo);

				
			}

			@Override
			public void onClick(View v) {
			 
				// Stored before any branch, so the index is set whether the ad, the direct launch
				// or the fallback runs.
				AppState.selectedPosition = getPosition();
				if (AppState.canShowAds(BackgroundsActivity.this)) {

					// If ads were off during onCreate but are allowed now, interstitialAd is null
					// and isLoaded throws, so the catch starts the crop screen instead; an ad that
					// has not loaded yet also goes straight there.
					try {
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							Intent intent = new Intent(BackgroundsActivity.this,
									CropLandscapeActivity.class);
							startActivity(intent);
						}
					} catch (NullPointerException e) {
						Intent intent = new Intent(BackgroundsActivity.this,
								CropLandscapeActivity.class);
						startActivity(intent);
					}

				} else {

					Intent intent = new Intent(BackgroundsActivity.this,
							CropLandscapeActivity.class);
					startActivity(intent);
				}
			 
			}
		}

		public BackgroundAdapter(Context context,List<BackgroundItem> items,
				int imageWidth,int imageHeight) {
			
			this.items = items;
			this.context = context;
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}

		@Override
		public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			View v = null;
			 
			// Both branches inflate the same layout, so the view type does not change the holder
			// that is created.
			if (viewType != 1) {
				v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.fragment1item_view, null);

				BackgroundViewHolder vh = new BackgroundViewHolder(v);
				return vh;
			} else {
				v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.fragment1item_view, null);
				BackgroundViewHolder vh = new BackgroundViewHolder(v);
				return vh;

			}

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			BackgroundViewHolder holder = (BackgroundViewHolder) viewHolder;
			// Load the background drawable through the shared image loader
		 
		   if (holder.getItemViewType() == 0) {

				 
				// A cell is half the screen width wide and a third of it tall: a 1080 px wide
				// screen gives 540 x 360. Height follows width, so cells keep a 3:2 shape.
				holder.innerLayout.getLayoutParams().width = imageWidth / 2;
				holder.innerLayout.getLayoutParams().height = imageWidth / 3;
				App_Application.imageLoader.displayImage("drawable://" + items.get(position).getImageResId(), holder.backgroundImage);
				 
			}
		  
		}
		 
		@Override
		public int getItemCount() {
			
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {

			// An item's view type is the second argument passed to its constructor, 0 for every
			// entry in loadBackgrounds.
			return items.get(position).getViewType();
		}
	}
 
	/**
	 * Returning true lets the options menu show, though nothing is inflated into it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	 
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	 
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 
		// The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
		// the screen that started this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

}
