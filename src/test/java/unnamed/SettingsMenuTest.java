/*
 * Drives SettingsMenuListener on one shared MainPanel, with pos_data seeded once for the class. It
 * checks the edit screens the menu opens: saving edits, additions and deletions, locked columns,
 * refused values, ordering, buttons chosen by per-screen flags, and refusing to open a screen
 * without a station id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.background.AppContext;
import app.background.AppInitializer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import testing.Ui;

public class SettingsMenuTest {

	static MainPanel panel;

	@BeforeClass
	public static void start() throws Exception {
		Ui.sql("pos_data", "delete from set_system", "insert into set_system values ('st_id','HHB27','',''), ('st_name','測試站','','')",
				"delete from set_island", "insert into set_island values ('01','一島',''), ('02','二島','')",
				"delete from cd_data", "insert into cd_data values ('A','現金','1','')",
				"delete from adj_price", "insert into adj_price values ('1','92','92無鉛','30','1131215','08:00',31), ('2','95','95無鉛','32','1131215','08:00',33)",
				"delete from oil_change", "insert into oil_change (change_id,c08) values ('2','A'), ('1','B')",
				"delete from product", "insert into product values ('P1','水','瓶',20,'')", "delete from tank_data");
		Ui.start();
		panel = new MainPanel(MainFrame.shell, SWT.NONE);
	}

	static Shell screen(int item, String title) {
		return Ui.open(new SettingsMenuListener(panel), "3S管理選項", item, title);
	}

	@Test
	public void setupSavesEditsAddsAndDeletes() throws Exception {
		Shell window = screen(5, "泵島槍號設定作業★");
		Table grid = Ui.find(window, Table.class);
		// Renames row 0, deletes row 1 (island 02), appends a row and fills it in before saving;
		// the blank third column is stored as null.
		grid.getItem(0).setText(1, "第一島");
		grid.setSelection(1);
		Ui.click(window, "刪除");
		Ui.click(window, "新增");
		grid.getItem(1).setText(new String[] { "03", "三島", "" });
		Ui.click(window, "存檔");
		assertEquals("01,第一島,null;03,三島,null;", Ui.query("pos_data", "select * from set_island order by 1"));
	}

	@Test
	public void lockedColumnIsNotEdited() {
		Shell window = screen(7, "常用代碼設定作業★");
		Table grid = Ui.find(window, Table.class);
		// No editor may exist before either click, so the click on column 1 opens none, and only
		// the click on column 3 opens one.
		for (int column : new int[] { 1, 3 }) {
			assertNull(Ui.find(grid, Text.class));
			Rectangle cell = grid.getItem(0).getBounds(column);
			Event down = new Event();
			down.x = cell.x + 2;
			down.y = cell.y + 2;
			grid.notifyListeners(SWT.MouseDown, down);
		}
		Text editor = Ui.find(grid, Text.class);
		editor.setText("現金收入");
		// Text typed into the editor goes straight to column 3, while the locked column 1 keeps
		// its value.
		assertEquals("現金收入", grid.getItem(0).getText(3));
		assertEquals("現金", grid.getItem(0).getText(1));
	}

	@Test
	public void refusedValueShowsTheErrorAndChangesNothing() throws Exception {
		Shell window = screen(8, "主油調價設定作業★");
		Table grid = Ui.find(window, Table.class);
		// Row 0 gets a non-numeric price and row 1 is deleted; the save is refused with the
		// numeric error, and both rows keep their prices, so the delete is not applied either.
		grid.getItem(0).setText(6, "abc");
		grid.setSelection(1);
		Ui.click(window, "刪除");
		String[] error = { "" };
		Ui.when("提示訊息", message -> {
			// Child 1 of the message shell is the label that carries the error text.
			error[0] = ((Label) message.getChildren()[1]).getText();
			Ui.click(message, "確定");
		});
		Ui.click(window, "存檔");
		assertTrue(error[0], error[0].contains("numeric"));
		assertEquals("1,31;2,33;", Ui.query("pos_data", "select adj_id, new_price from adj_price order by 1"));
	}

	@Test
	public void oilChangeOrdersOnItsColumns() {
		Table grid = Ui.find(screen(4, "油槽進油登錄作業★"), Table.class);
		// The rows were inserted with change_id 2 first, yet 1 is expected at the top.
		assertEquals("1", grid.getItem(0).getText(0));
	}

	@Test
	public void flagsChooseTheButtons() {
		// The tank-name screen opens without a save button, while the product screen has one but
		// no export button.
		assertNull(Ui.button(screen(2, "油槽名稱設定作業★"), "存檔"));
		Shell products = screen(9, "商品編號設定作業★");
		assertNotNull(Ui.button(products, "存檔"));
		assertNull(Ui.button(products, "匯出"));
	}

	@Test
	public void noStationIdOpensNoScreen() throws Exception {
		// After initialize no station id is expected, so item 6 must open no screen;
		// loadSystemSettings at the end reloads it for the other tests.
		AppInitializer.initialize();
		int shells = Ui.display.getShells().length;
		Ui.menu("3S管理選項", 6);
		new SettingsMenuListener(panel).widgetSelected(null);
		// The pause gives a window time to appear before the pending events are drained and the
		// shells counted.
		Ui.sleep(1000);
		Ui.await("events", 1, () -> !Ui.display.readAndDispatch());
		assertEquals(shells, Ui.display.getShells().length);
		assertNull(Ui.shell("各班交班時間設定★"));
		AppContext.stationSettings.loadSystemSettings();
	}
}
