package app.background;

import dialog.MessageDialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

import table.ExportTask;

/**
 * The transactions of trans_data, and below them the items of the chosen one: the trans_item rows
 * that share its first four columns (shift, island, gun, time).
 */
public final class ReportDialog extends ExportTask {

	public ReportDialog(Shell shell, String title, String date) {
		super(shell, title, AppContext.getConnection(), "trans_data", 0.95, 0.90, 3.00, false, false, false, false);
		this.date = date;
		this.headers = StationSettings.getReportHeaders(1);
	}

	@Override
	protected void open() {
		super.open();
		if (window.isDisposed()) return;
		Table items = table(window);
		grid.addListener(SWT.Selection, e -> {
			String[] chosen = (String[]) grid.getSelection()[0].getData();
			try {
				fill(items, conn, "select * from trans_item order by 1,2,3,4", row -> row[0].equals(chosen[0]) && row[1].equals(chosen[1])
						&& row[2].equals(chosen[2]) && row[3].equals(chosen[3]), StationSettings.getReportHeaders(0), window.getSize().x);
			} catch (Exception ex) {
				MessageDialogs.showMessage(window, ex.getMessage(), true);
			}
		});
		window.layout();
	}
}
