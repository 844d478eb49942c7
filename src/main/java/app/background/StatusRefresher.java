/*
 * Polls shared shift-session state once a second on the SWT UI thread and copies it into a report
 * window. Once both an id and a name are present, it tries administrator authorization for the
 * given group. On success it stops rescheduling itself and closes the window; on failure it shows
 * an error and clears the entered credentials, so the next tick waits for new input.
 */
package app.background;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

final class StatusRefresher implements Runnable {
	private ReportWindow window;
	private final String group;

	StatusRefresher(ReportWindow reportWindow, String group) {
		this.window = reportWindow;
		this.group = group;
	}

	@Override
	public final void run() {
		if (window.shell.isDisposed()) {
			try {
				// A delay of -1 cancels any pending run of this runnable; errors are ignored
				// because the display may already be gone.
				window.display.timerExec(-1, this);
			} catch (Exception e) {
			}
			return;
		}

		window.statusLabel.setText(AppContext.shiftSession.statusText);

		String id = AppContext.shiftSession.id, name = AppContext.shiftSession.name;
		if (id.length() > 0 && name.length() > 0) {
			window.idField.setText(id);
			window.nameField.setText(name);
			try {
				// Blocks the UI thread for one second so the filled fields are shown before
				// authorization runs.
				Thread.sleep(1000L);
			} catch (Exception e) {
			}
		}

		if (id.length() > 0 && name.length() > 0) {
			ReportWindow.authorize(window.database, id, group);
			// A non-empty adminPassword after authorize counts as success: stop polling and close the
			// window.
			if (AppContext.stationSettings.adminPassword.length() > 0) {
				Logger.log("登錄班日報管理員 " + AppContext.stationSettings.adminId);
				try {
					window.display.timerExec(-1, this);
				} catch (Exception e) {
				}
				window.shell.close();
				return;
			}

			// authorization failed: tell the user and clear the entered credentials
			MessageBox msgbox = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
			msgbox.setMessage("使用者 :" + id + " " + name + "\n\n通行碼錯誤 或 無權限操作系統!!");
			msgbox.setText(id+name);
			msgbox.open();
			AppContext.shiftSession.id = "";
			AppContext.shiftSession.name = "";
			window.idField.setText("");
			window.nameField.setText("");
		}

		window.statusLabel.setText(AppContext.shiftSession.statusText);

		if (window.statusLabel.getText().contains("無"))
			window.statusLabel.setForeground(window.display.getSystemColor(SWT.COLOR_RED));
		else
			window.statusLabel.setForeground(window.display.getSystemColor(SWT.COLOR_DARK_BLUE));
		// Reschedules itself, so polling continues until a disposed shell or a successful
		// authorization cancels it.
		window.display.timerExec(1000, this);
	}
}
