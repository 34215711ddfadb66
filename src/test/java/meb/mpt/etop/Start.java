package meb.mpt.etop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as the phone: makes the app's data folder, with no database
 * in it, as a fresh install would, launches MainActivity as the launcher does and writes what the
 * screen shows to a PNG.
 * Run it with "mvn -q test -Dtest=Start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	static final File DATA = new File("/data/data/meb.mpt.etop");

	static void install() {
		DATA.mkdirs();
		// mkdirs and delete return false without throwing when the folder exists or the file is
		// absent, so repeat calls are harmless.
		new File(DATA, "ETopUp").delete();
	}

	@Test
	public void start() throws Exception {
		install();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the whole window. Native graphics mode makes the
		// draw below give real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so target must exist there or the stream
		// throws.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + png.getAbsolutePath());
	}
}
