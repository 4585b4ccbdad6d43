/*
 * Checks that Compare orders strings ignoring case first, puts capitals first only on a tie, and
 * puts a prefix before its longer string.
 */
package com.cymetec.gps.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompareTest {

	@Test
	public void compareIgnoresCaseFirstThenPutsCapitalsFirst() {
		assertTrue(Compare.compare("b", "A") > 0);
		assertTrue(Compare.compare("A", "a") < 0);
		assertTrue(Compare.compare("ab", "AB") > 0);
		assertTrue(Compare.compare("abc", "ab") > 0);
		assertTrue(Compare.compare("ab", "abc") < 0);
		assertEquals(0, Compare.compare("Ab", "Ab"));
		String[] names = {"b.shp", "B", "a", "ab", "A"};
		Compare.sort(names);
		// "ab" comes before "B" because case is ignored first.
		assertArrayEquals(new String[] {"A", "a", "ab", "B", "b.shp"}, names);
	}
}
