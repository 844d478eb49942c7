/*
 * Sets or clears the shell's wait cursor from any thread by posting the change to the display
 * thread, where it is skipped if the shell is already disposed.
 */
package app.background;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Turns the shell's wait cursor on or off.
 */
public final class BusyIndicator implements Runnable {

	private final Shell shell;
	private final boolean busy;

	public BusyIndicator(Shell shell, boolean busy) {
		this.shell = shell;
		this.busy = busy;
	}

	@Override
	public void run() {
		shell.getDisplay().asyncExec(() -> {
			if (!shell.isDisposed()) shell.setCursor(busy ? shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
		});
	}
}
