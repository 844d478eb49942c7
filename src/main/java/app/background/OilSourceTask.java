package app.background;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;

/**
 * A settings screen on its table, as SetupTask.
 */
public final class OilSourceTask extends SetupTask {

	public OilSourceTask(Shell shell, String title, Connection conn, String table, String locked) {
		super(shell, title, conn, table, locked);
	}
}
