/*
 * Seeds pos_data with station HHA65 and shift marks dated from today, starts the background as the
 * program does, then waits for the s_other, s_dot and s_cmn_shift values to reach StationSettings
 * and for the shift list to fill.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.config.AppConfig;

import java.util.Arrays;

import org.junit.Test;

import testing.Ui;
import worker.BackgroundWorker;

/** A station outside elinStationList, which opens no elin connection, as the program starts it against the stand-in. */
public class StationWithoutElinTest {

	@Test
	public void settingsAndShiftListLoadFromPos() throws Exception {
		// The dates are computed from the run date, so the expected shift rows follow whatever day
		// the test runs.
		String before = AppUtils.dateFromToday(-2), yesterday = AppUtils.dateFromToday(-1);
		Ui.sql("pos_data", "delete from set_system", "insert into set_system values ('st_id','HHA65','','')",
				"delete from set_self", "insert into set_self values ('0','09'), ('1','01'), ('2','02'), ('3','01')",
				"delete from shift", "insert into shift values (1,'06:00','14:00'), (2,'14:00','22:00')",
				"delete from shift_mark", "insert into shift_mark values ('" + before + "_B','0',''), ('" + before + "_1','1','')",
				"delete from s_other", "insert into s_other values (1,'營業稅率','0.05'), (2,'報表輸出檔[1]pdf[2]excel[3]自由選擇','2'), (3,'後台交班檢查島別','01')",
				"delete from s_dot", "insert into s_dot values (1,'商品庫存是否分島倉','true'), (2,'商品庫存島倉01之庫存計算倉別','03')",
				"delete from s_cmn_shift", "insert into s_cmn_shift values (1,'主油金額','true')");
		AppConfig.loadConfig("127.0.0.1");
		AppInitializer.initialize();
		AppContext.stationSettings.stationId = "HHA65";
		BackgroundWorker.worker.startWork();
		new Thread(new AppContext()).start();
		new Thread(new BackgroundWorker()).start();
		StationSettings settings = AppContext.stationSettings;

		// Waits on the last s_other value and the s_cmn_shift flag; the tax rate and export format
		// are read only after this.
		Ui.await("s_other", 40, () -> settings.backShiftIsland.equals("01") && settings.mainOilAmountFlag);
		assertEquals(0.05, settings.getTaxRate(), 0);
		// The stored value 2 is expected to select excel, matching the numbered choices in that
		// row's name.
		assertEquals("excel", settings.exportFormat);
		// 03 comes from the s_dot stock setting for island 01.
		assertEquals(Arrays.asList("00", "03"), settings.getDistinctStockCodes());
		Ui.await("shift list", 60, () -> settings.getShiftList().size() == 2);
		// The day before yesterday has the marks B and 1 and is expected with the shift-2 status,
		// while yesterday has no marks and is expected with the not-yet-created status.
		assertEquals(Arrays.asList(before, "第2班 油槍有誤"), Arrays.asList((String[]) settings.getShiftList().get(0)));
		assertEquals(Arrays.asList(yesterday, "尚未建立"), Arrays.asList((String[]) settings.getShiftList().get(1)));
		assertNull(AppContext.elinConnection);
		AppContext.shutdown();
	}
}
