/*
 * Parses ProjectDescriptor from small XML projects and checks the values it keeps. Within the
 * coordinate groups a missing sound, x or y carries over from the one before, even into the next
 * group. Orientation takes port and land, gives unspecified for other text and -1 when absent, and
 * random is false only for the text "false", a value the copy constructor keeps.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectDescriptorTest {

	/**
	 * Wraps body in a project that already has the name n and the image n.png.
	 */
	private static ProjectDescriptor parse(String body) throws Exception {
		return new ProjectDescriptor("<project><name>n</name><image>n.png</image>" + body + "</project>");
	}

	@Test
	public void soundAndCoordinatesCarryOverBetweenGroups() throws Exception {
		Host.prepare();
		// The second coordinate has no y and takes 2; the second group has no sound and its
		// coordinate no x, so they take a.wav and 3.
		ProjectDescriptor project = parse("<version>2</version><priority>5</priority><colors><color>ffda00</color></colors>"
				+ "<coordinates><sound>a.wav</sound><coordinate><x>1</x><y>2</y></coordinate>"
				+ "<coordinate><x>3</x></coordinate></coordinates>"
				+ "<coordinates><coordinate><y>4</y></coordinate></coordinates>");

		assertEquals("n", project.getName());
		assertEquals("n.png", project.getImage());
		assertEquals(2, project.getVersion());
		assertEquals(5, project.getPriority());
		assertEquals(Arrays.asList("ffda00"), project.getColors());
		ArrayList<PointGroup> groups = project.getCoordinates();
		assertEquals(2, groups.size());
		assertEquals("a.wav", groups.get(0).getSound());
		// (3, 2) is the x of its own tag with the y carried over.
		assertEquals(Arrays.asList(new PointF(1, 2), new PointF(3, 2)), groups.get(0).points);
		assertEquals("a.wav", groups.get(1).getSound());
		assertEquals(Arrays.asList(new PointF(3, 4)), groups.get(1).points);
	}

	@Test
	public void orientationAndRandomTakeOnlyTheirKnownValues() throws Exception {
		Host.prepare();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, parse("<orientation>port</orientation>").getOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, parse("<orientation>land</orientation>").getOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, parse("<orientation>any</orientation>").getOrientation());
		// A project with no orientation tag reports -1.
		assertEquals(-1, parse("").getOrientation());

		assertFalse(parse("<random>false</random>").isRandom());
		// Any text other than "false", such as "no", or no tag at all leaves the project random.
		assertTrue(parse("<random>no</random>").isRandom());
		assertTrue(parse("").isRandom());
		// The copy keeps the false value instead of going back to the default true.
		assertFalse(new ProjectDescriptor(parse("<random>false</random>")).isRandom());
	}
}
