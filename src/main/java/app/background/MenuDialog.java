/*
 * Shows the items in a modal list and stores the choice in AppContext.stationData as a 1-based
 * mode. run returns only when the dialog closes, because MessageDialogs.open dispatches events
 * until then.
 */
package app.background;

import dialog.MessageDialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal list of menu items; the choice (1-based, 0 when closed without one) goes to StationData.
 */
public final class MenuDialog implements Runnable {

	private final Shell shell;
	private final String title;
	private final String[] items;

	public MenuDialog(Shell shell, String title, String[] items) {
		this.shell = shell;
		this.title = title;
		this.items = items;
	}

	@Override
	public void run() {
		Shell dialog = MessageDialogs.create(shell, title, 1);
		List list = new List(dialog, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		list.setItems(items);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// getSelectionIndex is -1 when nothing is selected, so pressing 確定 without a choice stores
		// 0.
		Runnable choose = () -> AppContext.stationData.setMode(list.getSelectionIndex() + 1);
		list.addListener(SWT.DefaultSelection, e -> {
			choose.run();
			dialog.close();
		});
		MessageDialogs.button(MessageDialogs.buttonRow(dialog), "確定", choose);
		MessageDialogs.open(dialog);
	}
}
