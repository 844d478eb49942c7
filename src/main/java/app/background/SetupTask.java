package app.background;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;

import table.ExportTask;

/**
 * A settings screen: the table's rows to edit, add, delete and save; columns listed as "@i@" in
 * locked are read-only.
 */
public class SetupTask extends ExportTask {

	public SetupTask(Shell shell, String title, Connection conn, String table, String locked) {
		super(shell, title, conn, table, 0.90, 0.85, 0.50, true, true, true, false);
		this.locked = locked;
	}
}
