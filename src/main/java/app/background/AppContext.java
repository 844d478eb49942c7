package app.background;

import java.sql.Connection;

/**
 * The program's shared state: settings, session objects and the station server connections.
 * run() starts the background services.
 */
public final class AppContext implements Runnable {

	public static StationSettings stationSettings;
	public static StationData stationData;
	public static ShiftSession shiftSession;
	public static Resources resources;
	public static SalaryModule salaryModule;
	public static String password = "";

	public static volatile Connection posConnection, elinConnection, invConnection, igasConnection, rfidConnection, salaryConnection, backupConnection;

	public static Connection getConnection() {
		return posConnection;
	}

	public static Connection getPosConnection() {
		return posConnection;
	}

	public static Connection getElinConnection() {
		return elinConnection;
	}

	/** The s_ settings tables live in pos_data, which every station opens. */
	public static Connection getSettingsConnection() {
		return posConnection;
	}

	public static void closeConnection(Connection connection) {
		try {
			if (connection != null) connection.close();
		} catch (Exception e) {
		}
	}

	/** Stops every loop and closes every connection. */
	public static void shutdown() {
		stationSettings.stopFlag = 1;
		Connection[] connections = { posConnection, elinConnection, invConnection, igasConnection, rfidConnection, salaryConnection, backupConnection };
		posConnection = elinConnection = invConnection = igasConnection = rfidConnection = salaryConnection = backupConnection = null;
		for (Connection connection : connections) closeConnection(connection);
	}

	@Override
	public final void run() {
		Runnable[] services = { new PosDbConnector(this), new ElinDbConnector(this), new InvRangeUpdater(this), new IgasDbConnector(this),
				new RfidDbConnector(this), new SalaryDbConnector(this), new ShiftMarkRefresher(this), new HourlyDataCollector(this), new TempFileCleaner(this) };
		for (Runnable service : services) new Thread(service).start();
		// The inv checker reads s_station and raises the invoice range refresh through elin, so it
		// starts once elin is up, or after 20 seconds on a station without elin.
		for (int i = 0; i < 20 && elinConnection == null && stationSettings.stopFlag == 0; i++) AppUtils.sleep(1);
		new Thread(new InvDbStationChecker(this)).start();
	}
}
