// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.cache.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import grandroid.cache.ImageCacher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows the picture at a URL in an ImageView: the placeholder at once, then the picture, read from
 * the cacher or downloaded on a worker thread. A view reused for another URL meanwhile keeps
 * the newer one.
 */
public class ImageLoader {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	protected ImageCacher cacher;
	protected int placeholder;
	protected LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(32);
	protected Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	protected Handler ui = new Handler(Looper.getMainLooper());

	/** placeholderResId 0 means no placeholder. */
	public ImageLoader(Context context, ImageCacher cacher, int placeholderResId) {
		this.cacher = cacher;
		this.placeholder = placeholderResId;
	}

	/** Called on the UI thread. */
	public void displayImage(final String url, final ImageView imageView) {
		wanted.put(imageView, url);
		Bitmap bitmap = url == null ? null : memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (placeholder != 0)
			imageView.setImageResource(placeholder);
		if (url == null || url.equals(""))
			return;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = load(url);
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (b != null && url.equals(wanted.get(imageView)))
							imageView.setImageBitmap(b);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			Bitmap bitmap = cacher.get(url);
			if (bitmap == null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() >= 400)
					return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					data.write(buf, 0, n);
				in.close();
				bitmap = BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
				if (bitmap == null)
					return null;
				cacher.put(url, data.toByteArray());
			}
			memory.put(url, bitmap);
			return bitmap;
		} catch (Exception e) {
			Log.e("ImageLoader", url, e);
			return null;
		}
	}
}
