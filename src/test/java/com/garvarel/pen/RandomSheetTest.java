package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.babydrawing.cn.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import units.AppState;
import units.Host;
import units.ProjectDescriptor;

/**
 * The main menu's random button opens DrawingActivity on a random-enabled picture of an unlocked
 * category that fits the screen's orientation. In portrait the data has one: free_sample's hill
 * (any orientation); the sun is landscape, the house is not random, the animals are locked.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomSheetTest {

	@Test
	public void theRandomButtonOpensAFittingPictureForDrawing() throws Exception {
		Host.prepare();
		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		menu.findViewById(R.id.btnRandomColoringSheet).performClick();

		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(DrawingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ColoringBookActivity", next.getStringExtra("from"));
		ActivityController<DrawingActivity> controller = Robolectric.buildActivity(DrawingActivity.class, next).setup();
		DrawingActivity drawing = controller.get();
		Host.sizeSurface(drawing.surface, drawing.surface.getWidth(), drawing.surface.getHeight());
		Host.join("scale Map");
		assertEquals("free_sample/hill", drawing.project.getCategory() + "/" + drawing.project.getName());
		assertEquals(drawing.surface.viewWidth, drawing.scaledBitmap.getWidth());

		controller.pause();
		Host.join("caching_thread");
		controller.stop().destroy();
	}

	@Test
	public void withNoRandomUnlockedFittingPictureTheMenuStays() throws Exception {
		Host.prepare();
		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		// In portrait, without the hill: the sun fails only on orientation, the house only on random.
		remove("hill");
		menu.findViewById(R.id.btnRandomColoringSheet).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());

		// In landscape, without the sun too: the dog fails only on its locked category.
		RuntimeEnvironment.setQualifiers("+land");
		remove("sun");
		menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		menu.findViewById(R.id.btnRandomColoringSheet).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}

	private static void remove(String name) {
		for (ArrayList<ProjectDescriptor> projects : AppState.categoryProjects)
			projects.removeIf(project -> project.getName().equals(name));
	}
}
