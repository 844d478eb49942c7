/*
 * Handles the management menu. It shows a modal list of fourteen settings screens, then launches
 * the chosen setup, export, price, oil-source or oil-change task on its own thread. Each task gets
 * the shell, the item title, a fresh connection, a table name and, for some, a fixed "@"-delimited
 * string. Any real selection first raises a busy indicator and is abandoned when no station ID is
 * configured. The panel's working flag is held for the duration of the handler.
 */
package unnamed;

import app.background.MenuDialog;
import app.background.BusyIndicator;
import app.background.SetupTask;
import app.background.AppContext;
import app.background.PriceAdjustTask;
import app.background.OilChangeTask;
import app.background.OilSourceTask;
import table.ExportTask;

import java.sql.Connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SettingsMenuListener extends SelectionAdapter {
	
	private MainPanel panel;
	
	SettingsMenuListener(MainPanel parent) {
		
		super();
		
		panel = parent;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		
		panel.working = true;
		
		String[] items = { "系統管理參數設定★", "油槽名稱設定作業★", "油庫名稱設定作業★", "油槽進油登錄作業★", "泵島槍號設定作業★", "各班交班時間設定★", "常用代碼設定作業★", "主油調價設定作業★", "商品編號設定作業★", "商品條碼設定作業★", "VIP卡點數兌換設定★", "VIP卡(付款類)折抵積點設定★", "VIP卡(商品類)折抵積點設定★", "泵島售價設定作業★" };
		
		// The mode is reset before the dialog runs, and the 1-based selection is read back from
		// stationData once run returns. Item titles are taken at selectedIndex − 1.
		AppContext.stationData.setMode(0);
		
		new MenuDialog(MainFrame.shell, "3S管理選項", items).run();
		
		int selectedIndex = AppContext.stationData.getSelectedMenu();
		
		// Only a real selection (above 0) shows the busy indicator. An empty station ID hides it
		// again, clears the flag and returns before any task is created, so no settings screen
		// opens without a station.
		if (selectedIndex > 0) {
			new BusyIndicator(MainFrame.shell, true).run();
			
			if (AppContext.stationSettings.getStationId().length() == 0) {
				new BusyIndicator(MainFrame.shell, false).run();
				panel.working = false;
				return;
			}
		}
		
		if (selectedIndex == 1) {
			// The trailing "@"-delimited strings are passed to the tasks unchanged, and this
			// handler does not interpret them.
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "set_system", "@3@"))).start();
		}
		else if (selectedIndex == 2) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new ExportTask(MainFrame.shell, items[selectedIndex - 1], conn, "tank_data", 0.90, 0.85, 0.50, false, false, false, false))).start();
		}
		else if (selectedIndex == 3) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new OilSourceTask(MainFrame.shell, items[selectedIndex - 1], conn, "oil_source", ""))).start();
		}
		else if (selectedIndex == 4) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new OilChangeTask(MainFrame.shell, items[selectedIndex - 1], conn, "oil_change", new int[] { 0, 7, 17 }, ""))).start();
		}
		else if (selectedIndex == 5) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "set_island", ""))).start();
		}
		else if (selectedIndex == 6) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "shift", ""))).start();
		}
		else if (selectedIndex == 7) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "cd_data", "@1@2@"))).start();
		}
		else if (selectedIndex == 8) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new PriceAdjustTask(MainFrame.shell, items[selectedIndex - 1], conn, "adj_price", "@0@1@2@3@4@5@"))).start();
		}
		else if (selectedIndex == 9) {
			// This is the only branch that checks for a missing connection. It undoes the busy
			// indicator and the working flag itself before returning.
			Connection conn = AppContext.getConnection();
			
			if (conn == null) {
				new BusyIndicator(MainFrame.shell, false).run();
				panel.working = false;
				return;
			}
			
			(new Thread(new ExportTask(MainFrame.shell, items[selectedIndex - 1], conn, "product", 1.00, 0.90, 0.35, true, true, true, false))).start();
		}
		else if (selectedIndex == 10) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "barcode_product", ""))).start();
		}
		else if (selectedIndex == 11) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "vip_set_disc", ""))).start();
		}
		else if (selectedIndex == 12) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "vip_paym_pnt_disc", ""))).start();
		}
		else if (selectedIndex == 13) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "vip_prod_pnt_disc", ""))).start();
		}
		else if (selectedIndex == 14) {
			Connection conn = AppContext.getConnection();
			
			(new Thread(new SetupTask(MainFrame.shell, items[selectedIndex - 1], conn, "set_islanddisc", ""))).start();
		}
		
		// A selection above 14 falls through every branch and reaches here with the busy indicator
		// still shown.
		panel.working = false;
	}
}
