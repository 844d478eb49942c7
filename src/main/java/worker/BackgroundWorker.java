package worker;

import app.background.AppContext;
import app.background.AppUtils;
import app.background.StationSettings;

import java.sql.Connection;

/**
 * Loads the s_other, s_dot and s_cmn_shift settings each time a new settings connection appears,
 * until the stop flag is set.
 */
public final class BackgroundWorker implements Runnable {

	public static final BackgroundWorker worker = new BackgroundWorker();

	public void startWork() {
		AppContext.stationSettings.setStopFlag(0);
	}

	@Override
	public void run() {
		StationSettings settings = AppContext.stationSettings;
		Connection loaded = null;
		while (settings.getStopFlag() == 0) {
			Connection connection = AppContext.getSettingsConnection();
			if (connection != null && connection != loaded) {
				loaded = connection;
				settings.loadOtherSettings();
				settings.loadStockSettings();
				settings.loadShiftSettings();
			}
			AppUtils.sleep(1);
		}
	}
}
