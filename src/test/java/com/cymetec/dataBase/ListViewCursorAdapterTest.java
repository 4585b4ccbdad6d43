/*
 * Feeds ListViewCursorAdapter a two-row cursor of saved points and the reference point (1,1).
 * getView must fill each row's labels from the cursor's columns and show the distance from the
 * reference point. When given an existing row to reuse, it must fill and return that same view.
 */
package com.cymetec.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.PointF;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetec.projectgps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewCursorAdapterTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bindsPointRowsWithTheirDistanceFromTheGivenPoint() {
		Application app = RuntimeEnvironment.getApplication();
		MatrixCursor cursor = new MatrixCursor(new String[] {"id", "shape", "x", "y", "longitude", "latitude", "remark", "zbx", "locationtime"});
		cursor.addRow(new Object[] {7, "Point", 448726.5, 4424149.5, 116.4, 39.95, "well", "Xian_1980", "2026-12-17 11:19:34"});
		cursor.addRow(new Object[] {9, "Point", 4.0, 5.0, 117.0, 40.0, "-1", "Xian_1980", "2026-12-17 11:20:02"});
		// The PointF is the point that each row's distance is measured from.
		ListViewCursorAdapter adapter = new ListViewCursorAdapter(app, cursor, new PointF(1, 1));
		ListView parent = new ListView(app);
		assertEquals(2, adapter.getCount());

		// Passing null as the row to reuse makes the adapter build a new row.
		View row = adapter.getView(0, null, parent);
		assertEquals("7", text(row, R.id.idLabel));
		assertEquals("448726.5", text(row, R.id.point_x));
		assertEquals("4424149.5", text(row, R.id.point_y));
		assertEquals("116.4", text(row, R.id.point_e));
		assertEquals("39.95", text(row, R.id.point_n));
		assertEquals("well", text(row, R.id.rk));
		assertEquals("Xian_1980", text(row, R.id.zbx));

		// The recycled row shows the second point, 3-4-5 from (1,1).
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("9", text(row, R.id.idLabel));
		assertEquals("5.0", text(row, R.id.dis));
		assertEquals("117.0", text(row, R.id.point_e));
	}
}
