package org.renrafen.meteosix.mobile;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches MainActivity from the manifest's launcher intent, lets it
 * settle, prints the texts of the first screen and its dialogs and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		// The device's position and what its geocoder knows of it.
		setLocation(42.8782, -8.5448);
		setAddress("Praza do Obradoiro", "Santiago de Compostela", "A Coruña");
		MainActivity activity = launchMain().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== Screen: " + activity.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		System.out.println("== Page: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		for (String text : texts(screen)) {
			System.out.println(text);
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				System.out.println("== Dialog");
				for (String text : texts(d.getWindow().getDecorView())) {
					System.out.println(text);
				}
			}
		}
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The page indicator learns its current page while drawing, so the screen is drawn twice.
		screen.draw(new Canvas(shot));
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + file.getAbsolutePath());
	}
}
