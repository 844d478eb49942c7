/*
 * Tests the station sync action against seeded station tables in the pos_data database. Each test
 * removes server.ini, runs StationSyncListener with one key file present and a table row picked,
 * then checks the exit status and what was written. The sync helper must register its dialog
 * handlers before it starts the listener, because the listener opens those dialogs while it runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import app.background.AppContext;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.junit.Before;
import org.junit.Test;

import testing.Ui;

public class StationSyncTest {

	/**
	 * This is the output of a sync, resolved against the working directory.
	 */
	static final File serverIni = new File("server.ini");

	@Before
	public void station() throws Exception {
		// The three elin rows map to selection rows 0 to 2 in insert order, and the ns table gets
		// a single row.
		Ui.sql("pos_data", "delete from elin_cpc_station", "insert into elin_cpc_station values ('HHB27','本站','127.0.0.1'), ('TTA71','新站','127.0.0.9'), ('TTB79','錯站','300.0.0.1')",
				"delete from ns_cpc_station", "insert into ns_cpc_station values ('NS001','北區','北站','127.0.0.102')");
		// The file is deleted so the tests can assert that a rejected choice leaves no file
		// behind.
		serverIni.delete();
	}

	/** Syncs the station of the key file given, choosing the row given, and returns the exit status (-1 when the program goes on). */
	static int sync(String keyFile, int row) throws Exception {
		new File("assistWeb_elin.key").delete();
		new File("assistWeb_ns.key").delete();
		// Both key files are deleted first, so the given one is the only key present during the
		// run.
		new File(keyFile).createNewFile();
		Ui.start();
		if (AppContext.stationSettings.isGroupStation()) AppContext.elinConnection = null; // ElinDbConnector never connects a group station
		Ui.when("", list -> {
			Ui.find(list, Table.class).setSelection(row);
			Ui.click(list, "確定");
		});
		Ui.when("提示訊息", box -> Ui.click(box, "確定")); // an error box ends the sync with nothing chosen
		try {
			// The sync is called directly without a real event; a normal return means no Ui.Exit
			// was thrown, which is reported as -1.
			new StationSyncListener(new MainPanel(MainFrame.shell, SWT.NONE)).widgetSelected(null);
			return -1;
		} catch (Ui.Exit exit) {
			return exit.status;
		}
	}

	@Test
	public void chosenStationIsWrittenAndTheProgramRestarts() throws Exception {
		// Row 1 is TTA71, so its id, name and address are expected in server.ini, each line ending
		// in CRLF.
		assertEquals(3, sync("assistWeb_elin.key", 1));
		assertEquals("station_id=TTA71\r\nstation_name=新站\r\nstation_ip=127.0.0.9\r\n", Files.readString(serverIni.toPath()));
		assertEquals(null, AppContext.getPosConnection());
	}

	@Test
	public void invalidOrSameAddressWritesNothing() throws Exception {
		// Row 2's address is invalid because 300 is out of the 0 to 255 octet range.
		for (int row : new int[] { 0, 2 }) {
			if (sync("assistWeb_elin.key", row) != -1) fail("row " + row);
			assertFalse(serverIni.exists());
		}
	}

	@Test
	public void nsStationMapsItsAddress() throws Exception {
		assertEquals(3, sync("assistWeb_ns.key", 0));
		// The expected address differs from the stored 127.0.0.102.
		assertEquals("station_id=NS001\r\nstation_name=北站\r\nstation_ip=127.0.0.222\r\n", Files.readString(serverIni.toPath()));
	}
}
