package app.background;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;

/**
 * A settings screen on its table, as SetupTask.
 */
public final class PriceAdjustTask extends SetupTask {

	public PriceAdjustTask(Shell shell, String title, Connection conn, String table, String locked) {
		super(shell, title, conn, table, locked);
	}
}
