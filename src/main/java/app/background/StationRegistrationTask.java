package app.background;

import dialog.MessageDialogs;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import table.ExportTask;

/**
 * A modal list of the stations in a pos_data table (those whose id starts with filter); the
 * chosen row's values go to StationData, which is left empty when nothing is chosen.
 */
public final class StationRegistrationTask implements Runnable {

	private final Shell shell;
	private final String title, table, filter;

	public StationRegistrationTask(Shell shell, String title, String table, String filter) {
		this.shell = shell;
		this.title = title;
		this.table = table;
		this.filter = filter;
	}

	@Override
	public void run() {
		AppContext.stationData.stationRecords.clear();
		Shell dialog = MessageDialogs.create(shell, title, 1);
		Table list = ExportTask.table(dialog);
		try {
			ExportTask.fill(list, AppContext.getConnection(), "select * from " + table + " order by 1", row -> row[0].startsWith(filter), null, 480);
		} catch (Exception e) {
			dialog.dispose();
			MessageDialogs.showMessage(shell, table + " : " + e.getMessage(), true);
			return;
		}
		MessageDialogs.button(MessageDialogs.buttonRow(dialog), "確定", () -> {
			TableItem[] chosen = list.getSelection();
			if (chosen.length > 0) {
				for (String value : (String[]) chosen[0].getData()) AppContext.stationData.stationRecords.add(value);
			}
		});
		MessageDialogs.open(dialog);
	}
}
