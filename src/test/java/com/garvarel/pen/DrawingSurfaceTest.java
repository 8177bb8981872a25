/*
 * Checks DrawingSurface's undo order on a 20×20 bitmap. A red fill at (5,5) is followed by a green
 * path and then a blue path. The first undo must restore the pixels from before the fill while
 * both paths stay. The second undo must drop the blue path together with its colour and zoom
 * entries.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import units.Host;

@RunWith(RobolectricTestRunner.class)
public class DrawingSurfaceTest {

	@Test
	public void undoRestoresThePixelsOfTheLastFillFirstThenRemovesStrokesLastFirst() throws Exception {
		Host.prepare();
		DrawingSurface surface = new DrawingSurface(RuntimeEnvironment.getApplication(), (AttributeSet) null);
		Host.sizeSurface(surface, 20, 20);
		surface.setBitmapAndMatrix(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), null);
		surface.setColor("#ff0000");
		surface.startDrawing();
		surface.fill(5, 5); // waits for the cache thread's flush
		surface.stopDrawing();
		Host.join("caching_thread");
		surface.addPath(new Path(), "#00ff00");
		surface.addPath(new Path(), "#0000ff");
		assertEquals(Color.RED, surface.editBitmap.getPixel(5, 5));

		surface.undo();
		// Colour 0 is transparent black, which is what a new ARGB_8888 bitmap holds, so this
		// proves the fill's pixels were put back.
		assertEquals(0, surface.editBitmap.getPixel(5, 5));
		assertEquals(2, surface.paths.size());

		surface.undo();
		assertEquals(Arrays.asList("#00ff00"), surface.colors);
		assertEquals(Arrays.asList(false), surface.zoomFlags);
		assertEquals(1, surface.paths.size());
	}
}
