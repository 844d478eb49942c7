/*
 * Builds the main window's panel: a row of four push buttons, each wired to its own menu listener
 * that receives this panel, then a station label and a list of shift upload statuses. The
 * constructor ends with a first call to refresh, which then reschedules itself on the display
 * timer every second until the panel is disposed.
 */
package unnamed;

import app.background.AppContext;
import app.background.StationSettings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * The main window's panel: the menu buttons, the station, and the shift upload statuses.
 */
final class MainPanel extends Composite {

	/** Set while a menu's work runs. */
	boolean working;

	private final Label station;
	private final List shifts;

	MainPanel(Composite parent, int style) {
		super(parent, style);
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new RowLayout());
		button(buttons, "報表", new ReportMenuListener(this));
		button(buttons, "管理", new SettingsMenuListener(this));
		button(buttons, "站台同步", new StationSyncListener(this));
		button(buttons, "程式更新", new UpdateListener(this));
		station = new Label(this, SWT.NONE);
		station.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(this, SWT.NONE).setText("各班上傳狀態");
		shifts = new List(this, SWT.BORDER | SWT.V_SCROLL);
		shifts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		refresh();
	}

	private void button(Composite buttons, String text, SelectionListener listener) {
		Button button = new Button(buttons, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(listener);
	}

	/** Shows the station, and the shift list when the background has a new one; again every second. */
	private void refresh() {
		// Ends the one-second loop once the panel is disposed, so the timer never touches disposed
		// widgets.
		if (isDisposed()) return;
		StationSettings settings = AppContext.stationSettings;
		station.setText("站號 " + settings.getStationId() + "    站名 " + settings.getStationName());
		if (settings.isAutoPrint()) {
			// The flag is cleared before the list is read, so each raise rebuilds the list once; a
			// shift entry such as {"1131215","待上傳"} becomes the row "1131215    待上傳".
			settings.setAutoPrint(false);
			shifts.removeAll();
			for (Object shift : settings.getShiftList()) {
				shifts.add(((String[]) shift)[0] + "    " + ((String[]) shift)[1]);
			}
		}
		// The next pass is scheduled after this one finishes, so the period is one second plus the
		// pass's own time.
		getDisplay().timerExec(1000, this::refresh);
	}
}
