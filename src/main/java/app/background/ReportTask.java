package app.background;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;

import table.ExportTask;

/**
 * A report: the table's rows, read-only; a 7-digit date keeps the rows whose first column
 * (the shift key) starts with it.
 */
public final class ReportTask extends ExportTask {

	public ReportTask(Shell shell, String title, Connection conn, String table, String locked, String date) {
		super(shell, title, conn, table, 0.90, 0.85, 0.50, false, false, false, false);
		this.locked = locked;
		this.date = date;
	}
}
