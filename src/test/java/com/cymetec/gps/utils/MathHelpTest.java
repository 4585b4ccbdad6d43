package com.cymetec.gps.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathHelpTest {

	@Test
	public void textIsCleanedBeforeParsing() {
		assertEquals(1234.5, MathHelp.ToDouble("1,234.5"), 0);
		assertEquals(30.5, MathHelp.ToDouble("N 30.5°"), 0);
		assertEquals(-12.3, MathHelp.ToDouble("-1.2.3"), 1e-12);
		assertEquals(15, MathHelp.ToDouble("1e5"), 0);
		assertEquals(0, MathHelp.ToDouble("abc"), 0);
		assertEquals(12, MathHelp.ToInt("约12.4米"));
		// Only the text overloads that clean: ToFloat and ToLong give 0 for what they cannot parse.
		assertEquals(0, MathHelp.ToFloat("1,5"), 0);
		assertEquals(2.5f, MathHelp.ToFloat("2.5"), 0);
		assertEquals(0, MathHelp.ToLong("12.5"));
		assertEquals(42, MathHelp.ToLong("42"));
		assertEquals(0.5, MathHelp.cos("60°"), 1e-12);
	}

	@Test
	public void roundingModes() {
		// ToInt rounds half to even; Round and keepPrecision half up, away from zero.
		assertEquals(2, MathHelp.ToInt("2.5"));
		assertEquals(4, MathHelp.ToInt(3.5));
		assertEquals(2, MathHelp.ToInt(2.5f));
		assertEquals(3, MathHelp.Round("2.5"), 0);
		assertEquals(-3, MathHelp.Round(-2.5), 0);
		// A double keeps its binary value (2.675 is a little under), a text its decimal one.
		assertEquals(2.67, MathHelp.Round(2.675, 2), 0);
		assertEquals(2.67, MathHelp.keepPrecision(2.675, 2), 0);
		assertEquals("2.68", MathHelp.keepPrecision("2.675", 2));
		assertEquals("2.68", MathHelp.keepPrecision(Double.valueOf(2.675), 2));
		assertEquals(0, MathHelp.Round(Double.NaN, 2), 0);
	}

	@Test
	public void stringRoundPadsToTheDecimals() {
		assertEquals("1.500", MathHelp.StringRound(1.5, 3));
		assertEquals("3.00", MathHelp.StringRound(2.999, 2));
		assertEquals("1.23", MathHelp.StringRound(1.23456, 2));
		assertEquals("0.00051", MathHelp.StringRound(0.00051, 5));
		assertEquals("0", MathHelp.StringRound(Double.NaN, 2));
	}
}
