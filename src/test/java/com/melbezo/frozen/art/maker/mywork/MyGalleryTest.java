/*
 * Robolectric tests start MyGallery through the launcher intent, wait for its loading dialog to
 * close, then check the grid. They cover thumbnail sizes, which storage is read, empty folders,
 * undecodable files, deleting through ImageDetail, and closing the dialog on destroy. Pictures are
 * PNGs named after their width. A tapped cell's "ImgUrl" therefore tells the size that cell should
 * show, without relying on the order of the files.
 */
package com.melbezo.frozen.art.maker.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbezo.frozen.art.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// Each picture is named after its width, so a name tells the size that it shows at.
	private static File writePictures(File base, int... widths) throws Exception {
		// Called with no widths, this only creates the empty folder, as the empty-folder and
		// undecodable-file tests need.
		File folder = new File(base, "FrozenArtMaker");
		folder.mkdirs();
		for (int width : widths) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, width + ".png"))) {
				// Only the width varies; every picture is 60 pixels high.
				Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return folder;
	}

	private static int width(String name) {
		// "120.png" gives 120.
		return Integer.parseInt(name.replace(".png", ""));
	}

	// Starts MyGallery from the launcher's intent and waits until the "Loading ..." dialog is gone.
	private ActivityController<MyGallery> launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry stops being MyGallery.
		assertEquals(MyGallery.class.getName(), intent.getComponent().getClassName());
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class, intent).setup();
		awaitLoad();
		return controller;
	}

	private static void awaitLoad() throws Exception {
		// The cast assumes the newest dialog is MyGallery's ProgressDialog.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading ...", shadowOf(dialog).getMessage().toString());
		// Up to 1000 rounds of 10 ms, about ten seconds. The sleep lets the background load
		// finish, and idle runs the main-looper work that dismisses the dialog.
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
	}

	private static GridView grid(MyGallery gallery) {
		return gallery.findViewById(R.id.gridView);
	}

	// Taps a cell and returns the Intent that starts ImageDetail.
	private static Intent tap(MyGallery gallery, int position) {
		grid(gallery).performItemClick(null, position, 0);
		Intent detail = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ImageDetail.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	private static int shownWidth(ImageView imageView) {
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsEveryPictureAsSixthSizeThumbnailAndTapOpensIt() throws Exception {
		// The expected thumbnail widths are 10, 20 and 30.
		writePictures(app.getFilesDir(), 60, 120, 180);

		MyGallery gallery = launch().get();
		GridView grid = grid(gallery);

		assertEquals(3, grid.getAdapter().getCount());
		for (int position = 0; position < 3; position++) {
			String name = tap(gallery, position).getStringExtra("ImgUrl");
			ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
			// Integer division, so 180.png must show 30 pixels wide.
			assertEquals(width(name) / 6, shownWidth((ImageView) cell.getChildAt(0)));
		}
	}

	@Test
	public void readsExternalStorageOnlyWhenMounted() throws Exception {
		writePictures(app.getFilesDir(), 60);
		// Once external storage is mounted, only its folder is listed. The 60 picture in the files
		// folder is then not counted, and the grid holds just 120.png.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		writePictures(Environment.getExternalStorageDirectory(), 120);

		MyGallery gallery = launch().get();

		assertEquals(1, grid(gallery).getAdapter().getCount());
		assertEquals("120.png", tap(gallery, 0).getStringExtra("ImgUrl"));
	}

	@Test
	public void missingOrEmptyFolderLeavesGridEmpty() throws Exception {
		// With no folder at all, no adapter is ever set.
		assertNull(grid(launch().get()).getAdapter());

		writePictures(app.getFilesDir());
		// A folder that exists but holds no files also leaves the adapter null.
		assertNull(grid(launch().get()).getAdapter());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void undecodableFileGetsBlankCell() throws Exception {
		new File(writePictures(app.getFilesDir()), "notes.txt").createNewFile();
		GridView grid = grid(launch().get());

		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		// The cell still holds a BitmapDrawable, but its bitmap is null.
		assertNull(((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap());
	}

	@Test
	public void deleteInDetailRemovesPictureAndGalleryReloads() throws Exception {
		File folder = writePictures(app.getFilesDir(), 60, 120);
		ActivityController<MyGallery> controller = launch();
		// Deletes the second picture, then the last one, which leaves the grid empty.
		for (int left = 1; left >= 0; left--) {
			Intent detailIntent = tap(controller.get(), left);
			String name = detailIntent.getStringExtra("ImgUrl");
			// Stopping the gallery first mirrors leaving it for ImageDetail, so restart later runs
			// onStart again.
			controller.pause().stop();

			ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, detailIntent).setup().get();
			// The detail screen shows the full width, not a sixth.
			assertEquals(width(name), shownWidth(detail.findViewById(R.id.detailImage)));
			detail.findViewById(R.id.deleteBtn).performClick();

			assertFalse(new File(folder, name).exists());
			assertTrue(detail.isFinishing());

			controller.restart().resume();
			awaitLoad();
			// This asks the grid rather than its adapter, because after the last delete the
			// adapter may be null and the count is then 0.
			assertEquals(left, grid(controller.get()).getCount());
			// The reload cleared the flag, so the next round starts from false.
			assertFalse(ImageDetail.deleted);
		}
	}

	@Test
	public void destroyWhileLoadingClosesDialog() {
		// An executor that drops every task keeps the load from running, so the dialog stays up.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		ActivityController<MyGallery> controller = Robolectric.buildActivity(MyGallery.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		controller.pause().stop().destroy();
		// Destroying the activity must dismiss a dialog that is still showing.
		assertFalse(dialog.isShowing());
	}
}
