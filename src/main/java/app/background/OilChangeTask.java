package app.background;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;

/**
 * The oil delivery screen, as SetupTask with the rows ordered on the columns given.
 */
public final class OilChangeTask extends SetupTask {

	public OilChangeTask(Shell shell, String title, Connection conn, String table, int[] order, String locked) {
		super(shell, title, conn, table, locked);
		this.order = order;
	}
}
