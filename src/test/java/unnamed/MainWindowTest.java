/*
 * Builds a MainPanel on the test shell, feeds it one shift row through the shared settings, and
 * checks that the one-second refresh shows the row and the station. It then closes the shell and
 * expects the program to exit with its connections closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.background.AppContext;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.junit.Test;

import testing.Ui;

public class MainWindowTest {

	@Test
	public void windowShowsTheStationAndClosingEndsTheProgram() throws Exception {
		Ui.sql("pos_data", "delete from set_system", "insert into set_system values ('st_id','HHB27','',''), ('st_name','測試站','','')");
		Ui.start();
		MainPanel panel = new MainPanel(MainFrame.shell, SWT.BORDER);
		MainFrame.shell.addShellListener(new MainShellListener(null));
		MainFrame.shell.open();
		Vector<String[]> shifts = AppContext.stationSettings.getShiftList();
		shifts.add(new String[] { "1131215", "待上傳" });
		// Raising autoPrint is what makes refresh rebuild the list; the five-second wait covers
		// several timer passes.
		AppContext.stationSettings.setAutoPrint(true);
		List list = Ui.find(panel, List.class);
		Ui.await("shift list", 5, () -> list.getItemCount() == 1);
		assertEquals("1131215    待上傳", list.getItem(0));
		assertTrue(Ui.find(panel, Label.class).getText().contains("HHB27    站名 測試站"));

		// Kept before the close, because afterwards pos must be closed and the elin getter must
		// return null.
		Connection pos = AppContext.getPosConnection();
		try {
			MainFrame.shell.close();
			fail("the program went on");
		} catch (Ui.Exit exit) {
			assertEquals(0, exit.status);
		}
		assertTrue(pos.isClosed());
		assertNull(AppContext.getElinConnection());
	}
}
