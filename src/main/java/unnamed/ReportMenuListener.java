/*
 * Handles the report menu. It marks the panel as working, shows a modal menu of eleven reports,
 * and reads the chosen entry back from the shared station data. It then starts the matching report
 * or export task on its own thread, with a fresh connection and a table name, and clears the
 * working flag. The tasks run in parallel, so the flag drops once they are started, not once they
 * finish.
 */
package unnamed;

import app.background.MenuDialog;
import app.background.ShiftSummaryTask;
import app.background.AppContext;
import app.background.ReportDialog;
import app.background.ReportTask;
import table.ExportTask;

import java.sql.Connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportMenuListener extends SelectionAdapter {
	
	private MainPanel panel;
	
	ReportMenuListener(MainPanel parent) {
		
		super();
		
		panel = parent;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		
		panel.working = true;
		
		String[] items = { "交易資料瀏覽表★", "油槍指數表★", "油品銷售統計表★", "油槽庫存表★", "商品進銷貨統計表★", "各島盈虧表★", "非現金交易表★", "其它收支明細★", "班報油票明細★", "日報統計表★", "各班上傳狀態表★" };
		
		// The mode is reset before the dialog runs, and the selection is read back from
		// stationData only after run returns.
		AppContext.stationData.setMode(0);
		
		new MenuDialog(MainFrame.shell, "3S報表選項", items).run();
		
		// The selection is 1-based and indexes items at selectedIndex − 1. For example, 3 gives
		// items[2] with table "shift_02_oil". A value of 0, or one outside 1–11, matches no branch
		// and only clears the flag.
		int selectedIndex = AppContext.stationData.getSelectedMenu();
		
		// The first entry opens the browse dialog, which takes no connection or table.
		if (selectedIndex == 1) {
			(new Thread(new ReportDialog(MainFrame.shell, items[selectedIndex - 1], ""))).start();
		}
		else if (selectedIndex == 2) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_01_gun", "@", ""))).start();
		}
		else if (selectedIndex == 3) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_02_oil", "@", ""))).start();
		}
		else if (selectedIndex == 4) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_03_tank", "", ""))).start();
		}
		else if (selectedIndex == 5) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_04_stock", "", ""))).start();
		}
		else if (selectedIndex == 6) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_05", "@", ""))).start();
		}
		else if (selectedIndex == 7) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_06", "@", ""))).start();
		}
		else if (selectedIndex == 8) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_other", "@", ""))).start();
		}
		else if (selectedIndex == 9) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_ticket_detail", "@", ""))).start();
		}
		else if (selectedIndex == 10) {
			// Runs synchronously so that it can set the daily date before that date is read. The
			// report starts only when the date string is exactly 7 characters; otherwise nothing
			// is launched.
			new ShiftSummaryTask(MainFrame.shell).run();
			
			String dateString = AppContext.stationData.getDailyDate();
			
			if (dateString.length() == 7) {
				Connection conn = AppContext.getConnection();
				
				(new Thread(new ReportTask(MainFrame.shell, items[selectedIndex - 1], conn, "daily_rpt", "@", dateString))).start();
			}
		}
		else if (selectedIndex == 11) {
			Connection conn = AppContext.getConnection();
			
			// Without a connection, this entry returns at once and starts no export.
			if (conn == null) {
				return;
			}
			
			(new Thread(new ExportTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift_mark", 0.80, 0.90, 0.60, true, true, true, true))).start();
		}
		
		panel.working = false;
	}
}
