// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.database.Identifiable;
import grandroid.database.Table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Keeps downloaded pictures as files named by their row id in an index table of the given
 * database. An empty directory means "images" in the app's cache directory.
 */
public class ImageCacher {
	@Table("ImageCache")
	public static class Entry implements Identifiable {
		Integer _id;
		String url;

		public Integer get_id() {
			return _id;
		}

		public void set_id(Integer _id) {
			this._id = _id;
		}
	}

	protected GenericHelper<Entry> index;
	protected File dir;

	public ImageCacher(FaceData indexDb, String dir) {
		index = new GenericHelper<Entry>(indexDb, Entry.class);
		this.dir = dir.equals("") ? new File(indexDb.getContext().getCacheDir(), "images") : new File(dir);
	}

	/** The cached picture of url, or null. */
	public Bitmap get(String url) {
		List<Entry> found = index.select("WHERE url=? LIMIT 1", new String[] { url });
		if (found.isEmpty())
			return null;
		Entry e = found.get(0);
		Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, String.valueOf(e._id)).getPath());
		if (bitmap == null)
			index.delete(e._id);
		return bitmap;
	}

	public void put(String url, byte[] data) throws IOException {
		Entry e = new Entry();
		e.url = url;
		index.insert(e);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(e._id)));
		out.write(data);
		out.close();
	}
}
