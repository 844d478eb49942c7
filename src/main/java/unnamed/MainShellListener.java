package unnamed;

import app.background.AppContext;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * Closing the main window stops the background and ends the program.
 */
final class MainShellListener extends ShellAdapter {

	MainShellListener(MainFrame frame) {
	}

	@Override
	public void shellClosed(ShellEvent e) {
		AppContext.shutdown();
		System.exit(0);
	}
}
