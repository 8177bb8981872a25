/*
 * Scanline flood fill that reads walls from a source bitmap and paints into a target bitmap. Any
 * source pixel with alpha above 201 is a wall. allocateBuffers must run first with a bitmap of the
 * same size, because floodFill copies both bitmaps into those arrays. Each popped seed is widened
 * into a full horizontal run and filled. Seeds for the rows above and below are pushed once per
 * clear stretch. Point objects come from a shared pool, and a visited list of run starts stops the
 * same run from being filled twice.
 */
package units;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class FloodFill {
	private static final String TAG = FloodFill.class.getSimpleName();

	private int[] sourcePixels;
	private int[] targetPixels;


	private final Array<Point> stack = new Array<Point>(32);
	private final Array<Point> visited = new Array<Point>(128);
	private final Pool<Point> pointPool = Pools.get(Point.class, 200000);


	public void allocateBuffers(Bitmap bitmap) {
		final int size = bitmap.getWidth() * bitmap.getHeight();
		targetPixels = new int[size];
		sourcePixels = new int[size];
	}


	public void floodFill(Bitmap source, Bitmap target, int x, int y,
			int fillColor) {
		final int width = source.getWidth();
		final int height = source.getHeight();
		source.getPixels(sourcePixels, 0, width, 0, 0, width, height);
		target.getPixels(targetPixels, 0, width, 0, 0, width, height);

		// Starting on a wall pixel returns at once and leaves the target unchanged.
		if (isOpaque(sourcePixels[y * width + x])) {
			// Non-background color
			return;
		}

		final int filledColor = targetPixels[y * width + x];
		

		final Point p1 = pointPool.obtain();
		p1.set(x, y);
		stack.add(p1);

		while (stack.size > 0) {
			Point point = stack.pop();
			x = point.x;
			y = point.y;

			pointPool.free(point);
			// Walks left to the first clear pixel of the run. The loop stops one step past it,
			// either on a wall or at x = -1, which the increment after it corrects.
			while (x >= 0 && !isOpaque(sourcePixels[y * width + x])) {
				x--;
			}
			x++;

			final Point p = pointPool.obtain();
			p.set(x, y);
			// Identity is off, so Point.equals compares coordinates. This is a linear scan over
			// every run start filled so far in this call.
			boolean seen = visited.contains(p, false);

			if (!seen) {
				visited.add(p);
			} else {
				pointPool.free(p);
				continue;
			}
			
			// These flags push only one seed per clear stretch in the neighbour row. For example,
			// a row above that reads clear, clear, wall, clear yields two seeds.
			boolean spanAbove = false;
			boolean spanBelow = false;

			while (x < width && !isOpaque(sourcePixels[y * width + x])) {
				targetPixels[y * width + x] = fillColor;

				if (y > 0) {
					if (!spanAbove
							&& !isOpaque(sourcePixels[(y - 1) * width + x])) {
						// Import only non-opaque pixels for filling
						final Point p2 = pointPool.obtain();
						p2.set(x, y - 1);
						stack.add(p2);

						spanAbove = true;
					} else if (spanAbove
							&& isOpaque(sourcePixels[(y - 1) * width + x])) {
						spanAbove = false;
					}
				}

				if (y + 1 < height) {
					if (!spanBelow
							&& !isOpaque(sourcePixels[(y + 1) * width + x])) {
						// Import only non-opaque pixels for filling
						final Point p3 = pointPool.obtain();
						p3.set(x, y + 1);
						stack.add(p3);

						spanBelow = true;
					} else if (spanBelow
							&& isOpaque(sourcePixels[(y + 1) * width + x])) {
						spanBelow = false;
					}
				}

				x++;
			}
		}

		// The target bitmap is written only once, after the whole fill.
		target.setPixels(targetPixels, 0, width, 0, 0, width, height);
		

		// Returns the visited run-start points to the pool, then empties the list so the next call
		// starts fresh.
		Pools.freeAll(visited);
		visited.clear();
	}

	private boolean isOpaque(int color) {
		// Alpha runs 0 to 255, so values 202 to 255 count as walls and anything fainter can be
		// filled.
		return Color.alpha(color) > 201;
	}


}
