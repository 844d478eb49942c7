package app.background;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class ShellCloseHandler extends ShellAdapter {
	ShellCloseHandler(ReportWindow reportwindow) {
	}

	public final void shellClosed(ShellEvent shellevent) {
		// exit the application only when no administrator has signed in
		if (AppContext.stationSettings.adminId.length() == 0) {
			// Runs before System.exit, which ends the JVM without returning here.
			AppContext.shutdown();
			System.exit(0);
		}
	}
}
