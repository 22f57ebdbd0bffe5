/*
 * Tests the picture picker activities under Robolectric against a content provider registered for
 * the "media" authority. The provider answers queries on the external images URI with rows for PNG
 * files written to the cache directory. store() must be called before an activity is built so that
 * its query sees those rows, and paths records each file in store order for comparisons. The
 * selection lives in the static list Bimp.tempSelectBitmap, which AlbumActivity, ShowAllPhoto and
 * GalleryActivity all share, so it is cleared before each test.
 */
package com.velvevex.joke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garnolia.utils.addpic.Bimp;
import com.garnolia.utils.addpic.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8, the picker: the device's media store is a stand-in provider over PNG files this test writes. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * Entry i is the path of p{i}.png, whose row has _id i + 1 and the i-th album name.
	 */
	private final List<String> paths = new ArrayList<>();

	@Before
	public void clearSelection() {
		Bimp.tempSelectBitmap.clear();
	}

	/** The media store: one PNG per argument, in the album it names. */
	private void store(String... albumOfEach) throws Exception {
		// This order matches each row array, so the query maps every requested column to its row
		// value through indexOf.
		List<String> cols = Arrays.asList("_id", "_data", "bucket_display_name");
		List<Object[]> rows = new ArrayList<>();
		for (int i = 0; i < albumOfEach.length; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// Each picture is an 8×8 PNG, which is enough for the views to decode a drawable.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(f.getPath());
			rows.add(new Object[] { i + 1, f.getPath(), albumOfEach[i] });
		}
		// The anonymous provider replaces any earlier one registered for "media" and answers every
		// query from the rows list built above.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(p);
				for (Object[] r : rows) {
					Object[] v = new Object[p.length];
					// A requested column missing from cols gives indexOf -1, and r[-1] throws
					// ArrayIndexOutOfBoundsException.
					for (int i = 0; i < p.length; i++) v[i] = r[cols.indexOf(p[i])];
					c.addRow(v);
				}
				// The cursor is built for any URI, but only the external images URI receives it;
				// every other URI gets null.
				return u.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? c : null;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
	}

	private static ToggleButton toggle(Activity a, int grid, int cell) {
		// cell is a child index, which matches the adapter position only while the grid shows its
		// first items from the top.
		return (ToggleButton) ((GridView) a.findViewById(grid)).getChildAt(cell).findViewById(R.id.toggle_button);
	}

	private static String text(View v, int id) {
		// An id of 0 means that v is itself the TextView.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// get consumes the started intent, so each call moves to the next started activity.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private AlbumActivity album() {
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		Ui.idle();
		return a;
	}

	@Test
	public void albumShowsAllPicturesAndPicksOneAtMost() throws Exception {
		store("Camera", "Camera", "Joke");
		AlbumActivity a = album();
		GridView grid = (GridView) a.findViewById(R.id.myGrid);
		// All three stored files are listed, in store order, whatever album they belong to.
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++) assertEquals(paths.get(i), ((ImageItem) grid.getItemAtPosition(i)).imagePath);
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.myText).getVisibility());

		Ui.tap(toggle(a, R.id.myGrid, 0));
		assertEquals(paths.subList(0, 1), imagePaths());
		assertTrue(toggle(a, R.id.myGrid, 0).isChecked());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.choosedbt).getVisibility());
		// The button shows picked count over limit: one pick out of a limit of 1.
		assertEquals("完成(1/1)", text(a.findViewById(R.id.ok_button), 0));

		Ui.tap(toggle(a, R.id.myGrid, 1));
		// With the limit of 1 reached, a second pick is refused with a toast, and both the toggle
		// and the selection stay as they were.
		assertEquals("你最多只能选1张", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle(a, R.id.myGrid, 1).isChecked());
		assertEquals(paths.subList(0, 1), imagePaths());

		// Tapping the picked cell again removes it, so the count returns to 0/1.
		Ui.tap(toggle(a, R.id.myGrid, 0));
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		assertFalse(toggle(a, R.id.myGrid, 0).isChecked());
		assertEquals("完成(0/1)", text(a.findViewById(R.id.ok_button), 0));
	}

	@Test
	public void emptyStoreShowsMyText() throws Exception {
		store();
		AlbumActivity a = album();
		assertEquals(0, ((GridView) a.findViewById(R.id.myGrid)).getCount());
		// With no rows, the grid is empty and myText becomes visible in its place.
		assertEquals(View.VISIBLE, a.findViewById(R.id.myText).getVisibility());
	}

	/** 相册 lists the albums; one opens ShowAllPhoto with its pictures; a pick and done go back to PublishActivity. */
	@Test
	public void albumListOpensShowAllPhotoWhoseDoneReturnsToPublish() throws Exception {
		store("Camera", "Joke", "Camera");
		AlbumActivity a = album();
		Ui.tap(a.findViewById(R.id.actionbar_right_btn));
		ImageFileActivity files = next(a, ImageFileActivity.class);
		Ui.idle();
		GridView folders = (GridView) files.findViewById(R.id.fileGridView);
		assertEquals(2, folders.getCount());
		View camera = folders.getChildAt(0), joke = folders.getChildAt(1);
		// Three files in two album names give two folders, each with its name and file count:
		// Camera has 2 and Joke has 1.
		assertEquals("Camera2Joke1", text(camera, R.id.name) + text(camera, R.id.filenum) + text(joke, R.id.name) + text(joke, R.id.filenum));
		assertNotNull(((ImageView) joke.findViewById(R.id.file_image)).getDrawable());

		Ui.tap(camera);
		ShowAllPhoto show = next(files, ShowAllPhoto.class);
		assertEquals("Camera", show.getIntent().getStringExtra("folderName"));
		// ShowAllPhoto.dataList is static and holds only the Camera files, p0 and p2, in store
		// order.
		assertEquals(Arrays.asList(paths.get(0), paths.get(2)), imagePaths(ShowAllPhoto.dataList));
		Ui.idle();
		assertEquals(2, ((GridView) show.findViewById(R.id.showallphoto_myGrid)).getCount());
		Ui.tap(toggle(show, R.id.showallphoto_myGrid, 1));
		// Cell 1 in this grid is p2, so the selection holds just that path.
		assertEquals(paths.subList(2, 3), imagePaths());
		Ui.tap(show.findViewById(R.id.ok_button));
		Intent publish = shadowOf(show).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		// CLEAR_TOP brings back an existing PublishActivity instead of stacking a new one, and
		// ShowAllPhoto finishes itself.
		assertTrue((publish.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(show.isFinishing());
	}

	/** Preview shows the pick; 完成 closes; delete unpicks it, broadcasts, and the album redraws. */
	@Test
	public void galleryPreviewsClosesAndDeletes() throws Exception {
		store("Camera");
		AlbumActivity a = album();
		Ui.tap(toggle(a, R.id.myGrid, 0));
		Ui.tap(a.findViewById(R.id.preview_button));
		// The intent is peeked and saved here, since next consumes it and the test needs it again
		// to rebuild the gallery below.
		Intent preview = shadowOf(a).peekNextStartedActivity();
		GalleryActivity g = next(a, GalleryActivity.class);
		assertNotNull(((ImageView) g.findViewById(R.id.gallery01)).getDrawable());
		Ui.tap(g.findViewById(R.id.send_button));
		assertTrue(g.isFinishing());
		// Closing with the send button keeps the pick.
		assertEquals(1, Bimp.tempSelectBitmap.size());

		// A second gallery built from the same intent tests delete on its own.
		g = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
		Ui.tap(g.findViewById(R.id.actionbar_right_btn));
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		boolean sent = false;
		// Checks that any broadcast with this action was sent. Idling then lets the album receive
		// it and redraw the cell as unchecked.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) sent |= "data.broadcast.action".equals(i.getAction());
		assertTrue(sent);
		Ui.idle();
		assertFalse(toggle(a, R.id.myGrid, 0).isChecked());
	}

	private static List<String> imagePaths(List<ImageItem> items) {
		List<String> l = new ArrayList<>();
		for (ImageItem i : items) l.add(i.imagePath);
		return l;
	}

	private static List<String> imagePaths() {
		return imagePaths(Bimp.tempSelectBitmap);
	}
}
