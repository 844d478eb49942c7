/*
 * Opens a modal calendar and, when 確定 is pressed, stores the chosen day in AppContext.stationData
 * as a 7-digit ROC date; run returns once the dialog closes.
 */
package app.background;

import dialog.MessageDialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the daily report's date; StationData gets it as a 7-digit ROC date, "" when cancelled.
 */
public final class ShiftSummaryTask implements Runnable {

	private final Shell shell;

	public ShiftSummaryTask(Shell shell) {
		this.shell = shell;
	}

	@Override
	public void run() {
		// Cleared first, so closing the dialog without 確定 leaves no date.
		AppContext.stationData.dailyDate = "";
		Shell dialog = MessageDialogs.create(shell, "日報統計表 日期", 1);
		DateTime calendar = new DateTime(dialog, SWT.CALENDAR);
		// SWT months are 0-based, hence the +1; 5 January 2024 gives "1130105".
		MessageDialogs.button(MessageDialogs.buttonRow(dialog), "確定", () -> AppContext.stationData.dailyDate = AppUtils.padNumber(calendar.getYear() - 1911, 3)
				+ AppUtils.padNumber(calendar.getMonth() + 1, 2) + AppUtils.padNumber(calendar.getDay(), 2));
		MessageDialogs.open(dialog);
	}
}
