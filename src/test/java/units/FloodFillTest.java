/*
 * Checks that FloodFill colours into target only the clear picture pixels connected to the start
 * point and bounded by opaque ones. A start on an opaque pixel changes nothing. Fills are applied
 * one after another to the same target.
 */
package units;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloodFillTest {

	@Test
	public void fillsTheBoundedRegionUnderTheStartOnlyAndNothingFromAnOpaquePixel() throws Exception {
		Host.prepare();
		// The picture: an opaque square outline from (5,5) to (14,14) on a clear 20x20 ground.
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Paint line = new Paint();
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(1);
		// Half-pixel coordinates centre the one-pixel stroke on pixel rows and columns 5 and 14,
		// so the outline is exactly those pixels.
		new Canvas(picture).drawRect(5.5f, 5.5f, 14.5f, 14.5f, line);
		Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		FloodFill fill = new FloodFill();
		// Buffers are sized from the picture once, before any fill.
		fill.allocateBuffers(picture);

		fill.floodFill(picture, target, 10, 10, Color.RED);
		assertEquals(Color.RED, target.getPixel(6, 6));
		assertEquals(Color.RED, target.getPixel(13, 13));
		assertEquals(0, target.getPixel(5, 10)); // the line
		assertEquals(0, target.getPixel(2, 10)); // outside

		// From the corner, the fill reaches everything outside the square but neither the red
		// inside nor the outline.
		fill.floodFill(picture, target, 0, 0, Color.BLUE);
		assertEquals(Color.BLUE, target.getPixel(19, 19));
		assertEquals(Color.BLUE, target.getPixel(2, 10));
		assertEquals(Color.RED, target.getPixel(10, 10));
		assertEquals(0, target.getPixel(14, 10));

		// Starting on the outline itself leaves that pixel and both earlier regions as they were.
		fill.floodFill(picture, target, 5, 8, Color.GREEN);
		assertEquals(0, target.getPixel(5, 8));
		assertEquals(Color.RED, target.getPixel(10, 10));
		assertEquals(Color.BLUE, target.getPixel(2, 10));
	}
}
