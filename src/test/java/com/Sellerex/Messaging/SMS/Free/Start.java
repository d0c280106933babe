/*
 * Builds the home screen from the package's launch intent, renders its decor view with native
 * graphics into a bitmap, saves it as a PNG and prints the launched class and the file path.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): under Robolectric, the host, it launches the app from the manifest's
 * launcher intent and writes a picture of the home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.register();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher filter; its component is what is
		// printed at the end.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(PowerSmsActivity.class, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so setup must have run layout first, or
		// the size would be zero.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/home.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + launch.getComponent().getClassName() + "; home screen picture: " + file);
	}
}
