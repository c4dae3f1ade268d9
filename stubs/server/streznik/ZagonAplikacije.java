/*
 * The host's part of the README's start command (not a test): runs the app under Robolectric from its
 * launcher activity with the stand-in server running, waits past the splash, prints the screen reached and
 * saves a PNG of it to target/zaslon.png. Run with: mvn -B -q test -Dtest=ZagonAplikacije
 */
package streznik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ns.planine.splash.ActivityLogotip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZagonAplikacije {

	@Test
	public void zazeni() throws Exception {
		NadomestniStreznik.zazeni();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity logotip = Robolectric.buildActivity(ActivityLogotip.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent naslednja = shadowOf(logotip).getNextStartedActivity();
		Activity zaslon = Robolectric.buildActivity(Class.forName(naslednja.getComponent().getClassName())
				.asSubclass(Activity.class), naslednja).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View pogled = zaslon.getWindow().getDecorView();
		pogled.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		pogled.layout(0, 0, 720, 1280);
		Bitmap slika = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		pogled.draw(new Canvas(slika));
		try (FileOutputStream out = new FileOutputStream("target/zaslon.png")) {
			slika.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Zaslon: " + zaslon.getClass().getName() + " (slika: target/zaslon.png)");
	}
}
