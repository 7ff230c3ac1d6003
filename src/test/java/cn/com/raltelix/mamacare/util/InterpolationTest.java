package cn.com.raltelix.mamacare.util;

import static org.junit.Assert.assertEquals;

import cn.com.raltelix.mamacare.model.WeightRecord;

import org.junit.Test;

public class InterpolationTest {

	// as ComponentBMIReport builds the weight curve: week 0 first, then records latest week first
	private Interpolation curve() {
		Interpolation line = new Interpolation(true);
		line.addPoint(new Point(0, 50));
		line.addPoint(new WeightRecord(10, 60.0, "2014-06-01"));
		line.addPoint(new WeightRecord(4, 52.0, "2014-04-20"));
		return line;
	}

	@Test
	public void knownWeeksKeepTheirWeightAndTheOthersLieBetween() {
		Interpolation line = curve();
		assertEquals(50, line.linearInterpolation(0), 1e-9);
		assertEquals(51, line.linearInterpolation(2), 1e-9);
		assertEquals(52, line.linearInterpolation(4), 1e-9);
		assertEquals(56, line.linearInterpolation(7), 1e-9);
		assertEquals(60, line.linearInterpolation(10), 1e-9);
	}

	@Test
	public void beyondTheEndsTheEndSegmentContinues() {
		assertEquals(48, curve().linearInterpolation(-4), 1e-9);
		assertEquals(64, curve().linearInterpolation(13), 1e-9);
	}

	@Test
	public void aLaterPointAtTheSameWeekReplacesTheEarlier() {
		Interpolation line = curve();
		line.addPoint(new WeightRecord(0, 51.0, "2014-02-01"));
		assertEquals(51, line.linearInterpolation(0), 1e-9);
		assertEquals(51.5, line.linearInterpolation(2), 1e-9);
	}
}
