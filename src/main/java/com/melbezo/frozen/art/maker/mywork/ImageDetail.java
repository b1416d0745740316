/*
 * Shows one saved picture at full size and lets the user delete it. The path is built from the
 * same folder MyGallery reads plus the bare file name passed as "ImgUrl". The picture is decoded
 * into the image view. The delete button sets the static flag only when the file was really
 * removed, then closes the screen.
 */
package com.melbezo.frozen.art.maker.mywork;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.melbezo.frozen.art.maker.R;

import java.io.File;

public class ImageDetail extends Activity {

	// MyGallery reloads its grid in onStart when this is set, then clears it.
	public static boolean deleted = false;

	private String newFolder = "/FrozenArtMaker/";
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

	private String _location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail);

		// The same folder MyGallery reads.
		if (MyGallery.isSdPresent()) {
			_location = extStorageDirectory + newFolder;
		} else {
			_location = getFilesDir() + newFolder;
		}

		// The extra holds only a file name, so "120.png" becomes <folder>/FrozenArtMaker/120.png
		// under whichever base was chosen above.
		final File file = new File(_location + getIntent().getStringExtra("ImgUrl"));

		ImageView imageView = findViewById(R.id.detailImage);
		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));

		Button deleteBtn = findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (file.delete()) {
					deleted = true;
				}
				// This runs even when delete fails, so a failed delete returns to the gallery with
				// the flag left false and no reload.
				finish();
			}
		});
	}
}
