/*
 * Checks ReportWindow's sign-in: authorize stores an admin id and password only for an employee of
 * the given group. The sign-in dialog either ends with the admin set after a valid id and name, or
 * ends the program when it is closed unsigned.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

import testing.Ui;

public class SignInTest {

	@Before
	public void start() throws Exception {
		Ui.sql("pos_data", "delete from employee", "insert into employee values ('9999','王大明','管理員','pw123'), ('8888','李小華','收銀員','x')");
		Ui.start();
	}

	@Test
	public void authorizeAcceptsOnlyAnEmployeeOfTheGroup() {
		ReportWindow.authorize(AppContext.getPosConnection(), "8888", "管理員");
		ReportWindow.authorize(AppContext.getPosConnection(), "7777", "管理員");
		// 8888 belongs to another group and 7777 is absent, so both calls leave the id and
		// password empty; joining the two checks them both at once.
		assertEquals("", AppContext.stationSettings.getAdminId() + AppContext.stationSettings.getAdminPassword());
		ReportWindow.authorize(AppContext.getPosConnection(), "9999", "管理員");
		assertEquals("9999", AppContext.stationSettings.getAdminId());
		assertEquals("pw123", AppContext.stationSettings.getAdminPassword());
	}

	@Test
	public void signedInWindowCloses() {
		Ui.when("班日報管理員登錄 (管理員)", shell -> {
			((Text) shell.getChildren()[2]).setText("9999");
			Text name = (Text) shell.getChildren()[4];
			name.setText("王大明");
			name.notifyListeners(SWT.DefaultSelection, new Event());
		});
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Standard error is captured while the window runs, so the test can check the password is
		// never written there.
		System.setErr(new PrintStream(log, true));
		try {
			new ReportWindow(Ui.display, AppContext.getPosConnection(), "管理員");
		} finally {
			System.setErr(err);
		}
		assertEquals("9999", AppContext.stationSettings.getAdminId());
		assertEquals("王大明", AppContext.shiftSession.name);
		assertFalse(log.toString(), log.toString().contains("pw123"));
	}

	@Test
	public void closingUnsignedEndsTheProgram() {
		Ui.when("班日報管理員登錄 (管理員)", Shell::close);
		try {
			new ReportWindow(Ui.display, AppContext.getPosConnection(), "管理員");
			fail("the program went on");
		} catch (Ui.Exit exit) {
			assertEquals(0, exit.status);
			assertEquals(null, AppContext.getPosConnection());
		}
	}
}
