/*
 * Shows the images saved in an app folder as a grid under a banner ad, and opens ImageDetail for a
 * tapped image. onCreate starts MyGalleryAsy, which decodes every folder entry into the shared
 * photo list on a background thread and then sets an ImageAdapter on the grid. The adapter draws
 * each cell through cacheImage, which shrinks the photo and stores it by position. imageFileList,
 * photo and cache are all indexed by grid position, so they must stay in step. onStart rebuilds
 * them after ImageDetail reports a deletion.
 */
package com.melbezo.frozen.art.maker.mywork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melbezo.frozen.art.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyGallery extends Activity {
	
	private GridView gridView;

	private ImageAdapter imageAdapter;

	private MyGalleryAsy myGalleryAsy;

	private String newFolder = "/FrozenArtMaker/";
	/**
	 * Read once per instance; readImage uses it only when isSdPresent reports mounted storage, and
	 * otherwise uses the internal files folder.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

	private String _location;
	
	private String[] imageFileList;
	
	/**
	 * Holds one decoded bitmap or null per entry of imageFileList, in the same order.
	 */
	private ArrayList<Bitmap> photo = new ArrayList<Bitmap>();
	
	private HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_category);
		
		
		//--- Google Ads -- //
		LinearLayout adLayout   = findViewById(R.id.adlayout);
		final AdView mAdView 	= new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		adLayout.addView(mAdView);
		mAdView.loadAd(new AdRequest.Builder().build());
		
		gridView = findViewById(R.id.gridView);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent imageDetail = new Intent(
						MyGallery.this, ImageDetail.class);
				// Sends the bare file name, not the full path; the index matches because photo was
				// filled in imageFileList order.
				imageDetail.putExtra("ImgUrl", imageFileList[position]);
				startActivity(imageDetail);

			}
		});
		myGalleryAsy = new MyGalleryAsy();
		myGalleryAsy.execute();
    }
    
    public class MyGalleryAsy extends AsyncTask<Void, Void, Void>{
    	
    	private ProgressDialog dialog;
    
    	@Override
    	protected void onPreExecute() {
    		dialog = ProgressDialog.show(MyGallery.this, "", "Loading ...", true);
			dialog.show();
    	}
    	
    	@Override
    	protected Void doInBackground(Void... arg0) {
    		// Runs off the main thread, so it fills fields only; views are touched later in
    		// onPostExecute.
    		readImage();
    		return null;
    	}
		
    	@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width = displayMetrics.widthPixels;
			// On a 1080-pixel-wide screen this gives 360, which the adapter uses as each cell's
			// height.
			int _img_width = width / 3;
			
			// With no photos, no adapter is set and the grid stays empty.
			if (photo.size() > 0) {

				imageAdapter = new ImageAdapter(
						MyGallery.this, _img_width);
				gridView.setAdapter(imageAdapter);
			}
		}
    }
    
    
	@Override
	protected void onStart() {
		super.onStart();
		if (ImageDetail.deleted) {

			// Cache keys are positions, and a deletion shifts later positions. So both lists start
			// empty before the reload, and the grid lets go of the adapter that reads them.
			gridView.setAdapter(null);
			photo = new ArrayList<Bitmap>();
			cache.clear();
			myGalleryAsy = new MyGalleryAsy();
			myGalleryAsy.execute();

			// Cleared so that later onStart calls, such as returning from another screen, do not
			// reload again.
			ImageDetail.deleted = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Else a rotation while loading leaks the dialog.
		myGalleryAsy.dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Any exception is swallowed, so photo is left empty or partly filled and the grid shows what
	 * was decoded before the failure.
	 */
	private void readImage() {

		try {

			if (isSdPresent()) {

				_location = extStorageDirectory + newFolder;
			} else {
				_location = getFilesDir() + newFolder;
			}

			File file = new File(_location);

			// If the folder does not exist, nothing is added and photo stays empty.
			if (file.isDirectory()) {

				imageFileList = file.list();

				if (imageFileList != null) {

					for (int i = 0; i < imageFileList.length; i++) {
						try {
							// Entries are not filtered, so a non-image file decodes to null and
							// still takes a slot.
							photo.add(BitmapFactory.decodeFile(_location
									+ imageFileList[i].trim()));
						} catch (Exception | OutOfMemoryError e) {
							// Adding null on failure keeps photo the same length as imageFileList.
							photo.add(null);
						}

					}

				}
			}
		} catch (Exception e) {

		}

	}
   
    public static boolean isSdPresent() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	// Returns a thumbnail scaled to one sixth, cached by grid position.
	private Bitmap cacheImage(Integer index) {
		Bitmap resultBitmap = null;
		try {
			if (cache.containsKey(index)) {
				resultBitmap = cache.get(index);
			} else {

				resultBitmap = photo.get(index);

				// Each side is cut by integer division, so a 3000x2000 photo gives 500x333. A null
				// leaves the cell blank.
				if (resultBitmap != null) {
					resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
							resultBitmap.getWidth() / 6,
							resultBitmap.getHeight() / 6, true);
				}

				cache.put(index, resultBitmap);
			}

		} catch (OutOfMemoryError e) {
			// Drops every thumbnail so they are rebuilt later; this call returns whatever
			// resultBitmap held when the error hit, such as the unscaled photo.
			cache.clear();
		}

		return resultBitmap;

	}
	
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private Context context;
		private int width;

		public ImageAdapter(Context con) {
			context = con;
		}

		public ImageAdapter(Context con, int width) {

			context = con;
			this.width = width;
		}

		public int getCount() {
			// Null entries count too, so undecodable files still get a blank cell.
			return photo.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new cell is inflated on every call and convertView is ignored, so no view is
			// reused.
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View grid = layoutInflater.inflate(R.layout.galleryadapter, null);

			RelativeLayout layout = grid.findViewById(R.id.galleryLayout);

			ImageView imageView = new ImageView(context);

			// The image fills the cell's width, and its height is the passed width, a third of the
			// screen width.
			layout.addView(imageView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, width));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			layout.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, width));

			imageView.setImageBitmap(cacheImage(position));

			return grid;

		}

		/**
		 * Callers must clear cache first, as onStart does, because cacheImage checks cache before
		 * reading photo.
		 */
		public void updateItemList(ArrayList<Bitmap> itemArray) {

			photo = itemArray;
			notifyDataSetChanged();
		}

	}

}
