/*
 * Checks the AppUtils date helpers across seven-digit ROC dates and slash-separated Western dates,
 * dotted IPv4 address validation, and how Logger.limitRows sorts and cuts rows.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.junit.Test;

/** The date, address and row rules that the background services rest on. */
public class AppUtilsTest {

	@Test
	public void datesMixRocAndWesternForms() {
		// ROC year 113 is 2024, so the gap from 28 February to 1 March runs across 29 February and
		// gives 2; the result is the first date minus the second.
		assertEquals(2, AppUtils.diff("2024/03/01", "1130228"));
		assertEquals(-1, AppUtils.diff("1131231", "1140101"));
		assertEquals("1130301", AppUtils.shiftAt("1130228", 2));
		assertTrue(AppUtils.isValidDate("1130229"));
		// ROC year 112 is 2023, which has no 29 February.
		assertFalse(AppUtils.isValidDate("1120229"));
		assertFalse(AppUtils.isValidDate("113012"));
	}

	@Test
	public void addressesAreDottedIpv4() {
		assertTrue(AppUtils.isValidAddress("10.0.0.222"));
		for (String address : new String[] { "256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "" }) assertFalse(address, AppUtils.isValidAddress(address));
	}

	@Test
	public void limitRowsSortsThenKeepsTheFirst() {
		Vector<String[]> rows = new Vector<String[]>();
		for (String day : new String[] { "1131203", "1131201", "1131202" }) rows.add(new String[] { day, "" });
		assertEquals("1131201", Logger.limitRows(rows, 0, 2, null).get(0)[0]);
		assertEquals(2, Logger.limitRows(rows, 0, 2, null).size());
		assertEquals("1131203", Logger.limitRows(rows, 0, 9, Comparator.reverseOrder()).get(0)[0]);
		// The input vector keeps its insertion order, so limitRows sorts a copy rather than the
		// rows passed in.
		assertEquals(Arrays.asList("1131203", ""), Arrays.asList(rows.get(0)));
	}
}
