// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppInitializer {
	protected Context context;

	public AppInitializer(Context context) {
		this.context = context;
	}

	/** The app's databases directory, made if missing. */
	public String getDatabaseDir() {
		File dir = context.getDatabasePath("x").getParentFile();
		dir.mkdirs();
		return dir.getPath();
	}

	/** Copies assets/assetName to targetDir/assetName when it is not there yet. */
	public void syncAsset(String assetName, String targetDir) throws IOException {
		File target = new File(targetDir, assetName);
		if (target.exists())
			return;
		File part = new File(targetDir, assetName + ".part");
		InputStream in = context.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(part);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		out.close();
		in.close();
		if (!part.renameTo(target))
			throw new IOException("cannot write " + target);
	}
}
