package com.sollavel.realgunshooter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as the phone: Main is launched as a launcher does, the list it
 * shows is printed, and the screen is drawn to target/main.png. Run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * The header line is printed only on the first row of each section, which is where the adapter
	 * makes it visible.
	 */
	@Test
	public void start() throws Exception {
		Main main = Phone.start();
		HeaderList list = (HeaderList) main.findViewById(R.id.listview);
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			TextView header = (TextView) row.findViewById(R.id.header);
			if (header.getVisibility() == View.VISIBLE)
				System.out.println("[" + header.getText() + "]");
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText());
		}
		// Under NATIVE graphics mode the decor view draws real pixels into the bitmap.
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the image lands in the project's
		// target folder when Maven runs the test.
		File png = new File("target/main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to " + png.getAbsolutePath());
	}
}
