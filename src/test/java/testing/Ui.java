package testing;

import static org.junit.Assert.assertTrue;

import app.background.AppContext;
import app.background.AppInitializer;
import app.config.AppConfig;
import unnamed.MainFrame;

import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Test helpers: the stand-in's databases, the program's start, and a user's hand on the windows. */
public final class Ui {

	public static final Display display = Display.getDefault();

	/** System.exit, caught in a test. */
	public static final class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	public static Connection connect(String database) throws Exception {
		boolean station = database.equals("pos_data") || database.equals("elin_data");
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + (station ? "16888/" : "5432/") + database, station ? "sa" : "postgres", "");
	}

	public static void sql(String database, String... statements) throws Exception {
		try (Connection c = connect(database); Statement s = c.createStatement()) {
			for (String statement : statements) s.execute(statement);
		}
	}

	public static String query(String database, String sql) throws Exception {
		try (Connection c = connect(database); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			String text = "";
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) text += (i > 1 ? "," : "") + rs.getString(i);
				text += ";";
			}
			return text;
		}
	}

	/** As the program starts with 127.0.0.1: the station's pos and elin connections open, the main shell made, the program's System.exit trapped. */
	public static void start() throws Exception {
		AppConfig.loadConfig("127.0.0.1");
		AppInitializer.initialize();
		AppContext.posConnection = connect("pos_data");
		AppContext.elinConnection = connect("elin_data");
		AppContext.stationSettings.loadSystemSettings();
		MainFrame.shell = new Shell(display);
		MainFrame.shell.setSize(1000, 700);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement caller : new Throwable().getStackTrace()) {
					if (caller.getClassName().startsWith("unnamed.") || caller.getClassName().startsWith("app.background.")) throw new Exit(status);
				}
			}
		});
	}

	/** Dispatches events until the condition holds, failing after the seconds given. */
	public static void await(String what, int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			if (!display.readAndDispatch()) sleep(50);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static Shell shell(String title) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) return shell;
		}
		return null;
	}

	/** Waits for the window with the title and returns it. */
	public static Shell window(String title) {
		await(title, 20, () -> shell(title) != null);
		return shell(title);
	}

	/** Once a window with the title opens, even inside a dialog's loop, acts on it. */
	public static void when(String title, Consumer<Shell> action) {
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell shell = shell(title);
				if (shell == null) display.timerExec(100, this);
				else action.accept(shell);
			}
		});
	}

	/** Once the menu with the title opens, chooses its item (1-based). */
	public static void menu(String title, int item) {
		when(title, menu -> {
			find(menu, org.eclipse.swt.widgets.List.class).select(item - 1);
			click(menu, "確定");
		});
	}

	/** Chooses the menu's item through the listener and returns the window it opens. */
	public static Shell open(SelectionListener listener, String menu, int item, String title) {
		menu(menu, item);
		listener.widgetSelected(null);
		return window(title);
	}

	/** The first widget of the type in the composite, depth first. */
	public static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Presses the button with the text. */
	public static void click(Composite parent, String text) {
		Button button = button(parent, text);
		assertTrue("button " + text, button != null);
		button.notifyListeners(SWT.Selection, new Event());
	}

	public static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().equals(text)) return (Button) child;
			if (child instanceof Composite) {
				Button found = button((Composite) child, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
