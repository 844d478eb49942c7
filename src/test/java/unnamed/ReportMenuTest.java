/*
 * Drives ReportMenuListener on one shared MainPanel, with the tables seeded once for the class.
 * Each test schedules its menu and dialog answers through Ui, fires the listener, and checks the
 * report window it opens, from table contents and missing buttons to CSV export.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.background.AppContext;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Test;

import testing.Ui;

public class ReportMenuTest {

	static MainPanel panel;

	@BeforeClass
	public static void start() throws Exception {
		Ui.sql("pos_data", "delete from shift_01_gun", "insert into shift_01_gun values ('1131215_1','01','1','92','100','3000')",
				"delete from daily_rpt", "insert into daily_rpt values ('1131215_1','A','1','10',''), ('1131216_1','B','2','20','')",
				"delete from trans_data", "insert into trans_data (shift,island,gun,trans_time,c05) values ('1131215_1','01','1','08:00','300'), ('1131215_1','01','2','09:00','500')",
				"delete from trans_item", "insert into trans_item (shift,island,gun,trans_time,c09) values ('1131215_1','01','2','09:00','礦泉水'), ('1131215_1','01','1','08:00','92無鉛')",
				"delete from shift_mark", "insert into shift_mark values ('1131215_B','0','')");
		Ui.start();
		panel = new MainPanel(MainFrame.shell, SWT.NONE);
	}

	/** Chooses the report menu's item (1-based) and returns the window it opens. */
	static Shell report(int item, String title) {
		// Ui.open schedules the menu choice before calling widgetSelected, because the menu dialog
		// blocks inside its own event loop.
		return Ui.open(new ReportMenuListener(panel), "3S報表選項", item, title);
	}

	@Test
	public void reportShowsItsTableReadOnly() {
		Shell window = report(2, "油槍指數表★");
		Table grid = Ui.find(window, Table.class);
		assertEquals(1, grid.getItemCount());
		// Column 5 holds the last seeded value of the gun row.
		assertEquals("3000", grid.getItem(0).getText(5));
		assertNull(Ui.button(window, "存檔"));
	}

	@Test
	public void transactionShowsItsItems() {
		Shell window = report(1, "交易資料瀏覽表★");
		Table transactions = Ui.find(window, Table.class);
		assertEquals("班別", transactions.getColumn(0).getText());
		// Row 1 is expected to be the 09:00 gun-2 transaction; firing Selection narrows the item
		// table to that one item.
		transactions.setSelection(1);
		transactions.notifyListeners(SWT.Selection, null);
		Table items = (Table) window.getChildren()[2];
		assertEquals("商品名稱", items.getColumn(8).getText());
		assertEquals(1, items.getItemCount());
		assertEquals("礦泉水", items.getItem(0).getText(8));
	}

	@Test
	public void dailyReportKeepsTheChosenDate() {
		Ui.when("日報統計表 日期", dialog -> {
			// DateTime months count from zero, so 11 is December: 2024-12-15, the ROC date
			// 1131215, which matches only the first daily_rpt row.
			Ui.find(dialog, DateTime.class).setDate(2024, 11, 15);
			Ui.click(dialog, "確定");
		});
		Shell window = report(10, "日報統計表★");
		Table grid = Ui.find(window, Table.class);
		assertEquals(1, grid.getItemCount());
		assertEquals("1131215_1", grid.getItem(0).getText(0));
	}

	@Test
	public void cancelledDateOrMenuOpensNothing() {
		int shells = Ui.display.getShells().length;
		Ui.when("日報統計表 日期", Shell::close);
		// Index 9 is item 10, but the menu is closed instead of confirmed, so no menu is stored;
		// the second try confirms item 10 and closes the date dialog, which leaves the date empty.
		Ui.when("3S報表選項", menu -> {
			Ui.find(menu, List.class).select(9);
			menu.close();
		});
		new ReportMenuListener(panel).widgetSelected(null);
		assertEquals(0, AppContext.stationData.getSelectedMenu());
		Ui.menu("3S報表選項", 10);
		new ReportMenuListener(panel).widgetSelected(null);
		assertEquals("", AppContext.stationData.getDailyDate());
		// Drains pending events; the await ends once readAndDispatch finds nothing left.
		Ui.await("events", 1, () -> !Ui.display.readAndDispatch());
		assertEquals(shells, Ui.display.getShells().length);
	}

	@Test
	public void uploadStatusExportsCsv() throws Exception {
		Shell window = report(11, "各班上傳狀態表★");
		// The answer is scheduled before the click, since the message dialog blocks inside the
		// export click.
		Ui.when("提示訊息", message -> Ui.click(message, "確定"));
		Ui.click(window, "匯出");
		String csv = new String(Files.readAllBytes(Paths.get(AppContext.stationSettings.getTxtDir() + "shift_mark.csv")), "UTF-8");
		// The CSV is expected to hold the seeded shift_mark row with its empty last column.
		assertTrue(csv, csv.contains("1131215_B,0,"));
	}
}
