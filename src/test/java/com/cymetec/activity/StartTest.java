/*
 * Starts the app with the map shown, feeds a GPS fix and centres the map on it, then checks the
 * map centre and the data text against a ConvertCoordinate projection of the same fix. The
 * centre's y is the negated projected y, the same convention MapFragmentTest relies on.
 */
package com.cymetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cymetec.AppTest;
import com.cymetec.geometry.Point;
import com.cymetec.gps.utils.ConvertCoordinate;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapView;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startShowsMapAndFixReachesItAsGaussKruger() {
		DisplayActivity activity = start(true).get();
		MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
		assertNotNull(fragment.getView());

		fix(39.95, 116.4);
		activity.findViewById(R.id.center).performClick();
		idle();

		ConvertCoordinate expected = new ConvertCoordinate(-1, 3, 116.4, 39.95, 50, 0, 0, 0, ConvertCoordinate.XiAn_80);
		Point centre = ((MapView) activity.findViewById(R.id.mapView)).getCenterPoint();
		assertEquals(expected.getX(), centre.x, 1);
		assertEquals(-expected.getY(), centre.y, 1);
		String text = ((TextView) activity.findViewById(R.id.dataText)).getText().toString();
		// The data text must show the projected X and a central meridian of 117 for this fix.
		assertTrue(text, text.contains("X：" + expected.getX()) && text.contains("中央经线：117"));
	}
}
