package app.background;

import java.util.Vector;

/**
 * What the last dialog chose: the menu item (1-based, 0 = none), the daily report date
 * (7-digit ROC date, "" = none) and the chosen station row.
 */
public final class StationData {

	int mode;
	String dailyDate = "";
	final Vector<String> stationRecords = new Vector<String>();

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSelectedMenu() {
		return mode;
	}

	public String getDailyDate() {
		return dailyDate;
	}

	public Vector<String> getStationRecords() {
		return stationRecords;
	}
}
