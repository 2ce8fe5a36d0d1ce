// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose decoder is native
// code that cannot load on the JVM: shows the GIF resource as a plain still image.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		super(res, decode(res, id));
	}

	// Decodes the first frame of the GIF resource.
	private static Bitmap decode(Resources res, int id) throws IOException {
		InputStream is = res.openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}
}
