package dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's modal dialogs: questions, messages, and the pieces the other dialogs are built of.
 */
public final class MessageDialogs {

	/** True when 是 (yes) is pressed. */
	public static boolean confirm(Shell shell, String text) {
		return ask(shell, text, SWT.ICON_QUESTION, "是", "否") == 0;
	}

	public static void showMessage(Shell shell, String text, boolean isError) {
		ask(shell, text, isError ? SWT.ICON_ERROR : SWT.ICON_INFORMATION, "確定");
	}

	/** The index of the button pressed, -1 when the dialog is closed. */
	private static int ask(Shell shell, String text, int icon, String... buttons) {
		Shell dialog = create(shell, "提示訊息", 2);
		new Label(dialog, SWT.NONE).setImage(dialog.getDisplay().getSystemImage(icon));
		new Label(dialog, SWT.WRAP).setText(text);
		Composite row = buttonRow(dialog);
		int[] answer = { -1 };
		for (int i = 0; i < buttons.length; i++) {
			int index = i;
			button(row, buttons[i], () -> answer[0] = index);
		}
		open(dialog);
		return answer[0];
	}

	/** A modal dialog over the shell, laid out in columns. */
	public static Shell create(Shell shell, String title, int columns) {
		Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText(title);
		dialog.setLayout(new GridLayout(columns, false));
		return dialog;
	}

	/** The dialog's row of buttons, across all its columns. */
	public static Composite buttonRow(Shell dialog) {
		Composite row = new Composite(dialog, SWT.NONE);
		row.setLayout(new RowLayout());
		row.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, ((GridLayout) dialog.getLayout()).numColumns, 1));
		return row;
	}

	/** A button that runs the action, then closes its dialog. */
	public static Button button(Composite row, String text, Runnable action) {
		Button button = new Button(row, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> {
			action.run();
			row.getShell().close();
		});
		return button;
	}

	/** Opens the dialog and dispatches events until it is closed. */
	public static void open(Shell dialog) {
		Display display = dialog.getDisplay();
		dialog.pack();
		dialog.open();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
