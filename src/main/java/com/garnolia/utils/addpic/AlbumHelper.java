/*
 * Reads every image row from the external media store and groups the rows into buckets by album
 * name, caching the result in a process-wide singleton. init must run before the first load,
 * because it supplies the ContentResolver that load queries; it also drops any cached list.
 * getImagesBucketList reloads only when refresh is true or nothing has been loaded yet. A null
 * cursor yields an empty list, which is cached like any other result.
 */
package com.garnolia.utils.addpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读出所有图片，按相册名分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<ImageBucket> buckets;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
		buckets = null;
	}

	/** refresh 为 true 时重新读媒体库，否则用上次的结果 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || buckets == null) {
			buckets = load();
		}
		return buckets;
	}

	private List<ImageBucket> load() {
		// LinkedHashMap keeps buckets in the order each album name first appears in the cursor. A
		// null album name is a valid key, so images without a name share one bucket.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<>();
		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String name = c.getString(2);
				ImageBucket b = map.get(name);
				if (b == null) {
					b = new ImageBucket();
					b.bucketName = name;
					b.imageList = new ArrayList<>();
					map.put(name, b);
				}
				b.imageList.add(new ImageItem(c.getString(0), c.getString(1)));
				// count is updated on every add, so it stays equal to imageList.size().
				b.count = b.imageList.size();
			}
			c.close();
		}
		return new ArrayList<>(map.values());
	}
}
