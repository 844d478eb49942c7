package app.background;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The sign-in window: an id and a name, entered with Enter, are checked against the employees of
 * the group. It runs until it is closed; closing it unsigned ends the program.
 */
public final class ReportWindow {

	Shell shell;
	Display display;
	Label statusLabel;
	Text idField, nameField;
	Connection database;

	public ReportWindow(Display display, Connection database, String group) {
		this.display = display;
		this.database = database;
		shell = new Shell(display, SWT.DIALOG_TRIM);
		shell.setText("班日報管理員登錄 (" + group + ")");
		shell.setLayout(new GridLayout(2, false));
		statusLabel = new Label(shell, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		statusLabel.setText(AppContext.shiftSession.statusText);
		new Label(shell, SWT.NONE).setText("通行碼");
		idField = new Text(shell, SWT.BORDER);
		new Label(shell, SWT.NONE).setText("姓名");
		nameField = new Text(shell, SWT.BORDER);
		Listener enter = e -> {
			AppContext.shiftSession.id = idField.getText().trim();
			AppContext.shiftSession.name = nameField.getText().trim();
		};
		idField.addListener(SWT.DefaultSelection, enter);
		nameField.addListener(SWT.DefaultSelection, enter);
		shell.addShellListener(new ShellCloseHandler(this));
		display.timerExec(1000, new StatusRefresher(this, group));
		shell.setSize(360, 160);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/** When the id belongs to an employee of the group: stationSettings adminId is the id, adminPassword the employee's password. */
	public static void authorize(Connection database, String id, String group) {
		try (PreparedStatement ps = database.prepareStatement("select emp_password from employee where emp_id=? and emp_group=?")) {
			ps.setString(1, id);
			ps.setString(2, group);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				AppContext.stationSettings.setAdminId(id);
				AppContext.stationSettings.adminPassword = AppUtils.normalize(rs.getString(1));
			}
			rs.close();
		} catch (Exception e) {
			Logger.log("authorize " + id + " : " + e);
		}
	}
}
