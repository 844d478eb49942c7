/*
 * Seeds pos_data, elin_data and salary_data, runs the program's initialization, and starts the
 * AppContext and BackgroundWorker threads once for the whole class. Each test polls tables or
 * shared AppContext state with Ui.await until the background reaches the expected result, so the
 * tests can run in any order. The teardown shuts the background down and checks that the
 * connections are closed and the stop flag is 1.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;

import java.io.File;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testing.Ui;
import worker.BackgroundWorker;

/** The background services as the program starts them, against the station-server stand-in. */
public class BackgroundServicesTest {

	static File pdf;

	@BeforeClass
	public static void start() throws Exception {
		Ui.sql("pos_data", "delete from set_system", "insert into set_system values ('st_id','HHB27','',''), ('st_name','測試站','',''), ('uid','U1','','')",
				"delete from set_self", "insert into set_self values ('0','09'), ('1','01'), ('2','02'), ('3','01')",
				"delete from inv_range", "create unique index if not exists inv_range_start on inv_range (inv_date, inv_start)", "insert into inv_range values ('11212','XY00000000','XY00000099','3',0), ('11210','XZ00000000','XZ00000099','3',1)");
		Ui.sql("elin_data", "delete from s_invrange", "insert into s_invrange values ('202404','E',0,'AB12345670','AB12345679'), ('202403','E',0,'CD00000000','CD00000009'), ('202404','E',0,'EF00000000','GH00000009')");
		Ui.sql("salary_data", "delete from salary", "insert into salary values ('E1','甲',8,200,null)");
		AppConfig.loadConfig("127.0.0.1");
		AppInitializer.initialize();
		AppContext.stationSettings.stationId = "HHB27";
		pdf = new File(AppContext.stationSettings.getPdfDir());
		// Three files with different extensions; the last test expects only c.pdf to remain
		// afterwards.
		for (String name : new String[] { "a.xpdf", "b.url", "c.pdf" }) new File(pdf, name).createNewFile();
		// The stop flag is cleared before the threads start, because BackgroundWorker's loop runs
		// only while the flag is 0.
		BackgroundWorker.worker.startWork();
		new Thread(new AppContext()).start();
		new Thread(new BackgroundWorker()).start();
	}

	@Test
	public void systemSettingsComeFromPos() {
		StationSettings settings = AppContext.stationSettings;
		Ui.await("set_system", 30, () -> settings.getUserId().equals("U1"));
		assertEquals("測試站", settings.getStationName());
		// The key-0 row and the repeated 01 from set_self are both expected to be absent from the
		// island list.
		assertEquals("01@02@", settings.islandList);
	}

	@Test
	public void invoiceRangeIsCopiedAndFollowed() throws Exception {
		// Of the three elin rows, only the AB range is expected, under 11304, the ROC form of
		// 202404; the XZ row has void 1, so the query's filter leaves it out.
		Ui.await("inv_range", 40, () -> query("select * from inv_range where code='3' and void=0 order by 1").equals("11212,XY00000000,XY00000099,3,0;11304,AB12345670,AB12345679,3,0;"));
		Ui.sql("elin_data", "update s_invrange set inv_end='AB12345689' where inv_start='AB12345670'");
		// Closing the inv connection leads to a new one, which raises the refresh flag and picks
		// up the changed end.
		AppContext.closeConnection(AppContext.invConnection);
		Ui.await("changed end", 40, () -> query("select inv_end from inv_range where inv_date='11304'").equals("AB12345689;"));
		// A batch the server refuses (one start twice) is rolled back, so the next refresh copies.
		Ui.sql("elin_data", "insert into s_invrange values ('202406','E',0,'JK00000000','JK00000009'), ('202406','E',0,'JK00000000','JK00000019')");
		// Both JK rows share a start, which the unique index inv_range_start refuses; the second
		// refresh runs after the duplicate is deleted and copies the remaining row under 11306.
		refresh();
		Ui.sql("elin_data", "delete from s_invrange where inv_end='JK00000019'");
		refresh();
		assertEquals("JK00000009;", query("select inv_end from inv_range where inv_date='11306'"));
	}

	/** Raises the refresh flag as a new inv connection does, and waits for the refresh. */
	static void refresh() {
		AppContext.shiftSession.needsRefresh = true;
		// The background clears the flag once the refresh is done, so this waits up to 20 seconds
		// for that.
		Ui.await("refresh", 20, () -> !AppContext.shiftSession.needsRefresh);
	}

	@Test
	public void vouchersSalaryAndTempFiles() throws Exception {
		Ui.await("vouchers", 40, () -> AppContext.shiftSession.cachedVouchers.size() > 0);
		assertEquals(Arrays.asList("11212", "XY00000000", "XY00000099"), Arrays.asList(AppContext.shiftSession.cachedVouchers.get(0)));
		// 1600 is 8 times 200, the two numbers in the seeded salary row.
		Ui.await("pay", 30, () -> query("salary_data", "select pay from salary").equals("1600;"));
		// A row the load cannot read closes each new salary connection rather than leaving it open.
		Ui.sql("salary_data", "insert into salary values ('E2','乙',8,'NaN',null)");
		// The fixed wait lets new salary connections be tried against the unreadable row;
		// pg_stat_activity then must show fewer than two sessions on salary_data.
		Ui.sleep(20000);
		assertEquals("t;", query("rfid_data", "select count(*) < 2 from pg_stat_activity where datname='salary_data'"));
		assertEquals(Arrays.asList("c.pdf"), Arrays.asList(pdf.list()).stream().filter(n -> n.matches("[abc]\\..*")).toList());
	}

	static String query(String sql) {
		return query("pos_data", sql);
	}

	/**
	 * Returns the exception text instead of throwing, so a failing query inside an await condition
	 * just keeps the condition false.
	 */
	static String query(String database, String sql) {
		try {
			return Ui.query(database, sql);
		} catch (Exception e) {
			return e.toString();
		}
	}

	@AfterClass
	public static void shutdownClosesEveryConnection() throws Exception {
		// Captured before shutdown, because other tests expect the getters to return null
		// afterwards, and these references are needed for isClosed.
		Connection[] open = { AppContext.posConnection, AppContext.elinConnection, AppContext.invConnection };
		AppContext.shutdown();
		for (Connection connection : open) assertTrue(connection.isClosed());
		assertEquals(1, AppContext.stationSettings.getStopFlag());
	}
}
