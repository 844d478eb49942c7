/*
 * Opens a window over the main shell that lists one table's rows. Constructor flags and protected
 * fields set by subclasses decide which of add, in-place edit, delete, save and CSV export are
 * offered. run posts open to the display thread, and open loads the grid through the static fill,
 * which other dialogs also use. Each item keeps its loaded row as data. save compares that data
 * with the shown text to choose deletes, inserts and updates, so the data must always reflect what
 * the database last held.
 */
package table;

import dialog.MessageDialogs;

import app.background.AppContext;
import app.background.AppUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The grid that every report and settings screen shows: the rows of one table, in a window sized
 * from the main shell, with adding, editing, deleting and saving back, and export to CSV, as its
 * flags allow.
 */
public class ExportTask implements Runnable {

	protected final Shell shell;
	protected final Connection conn;
	private final String title, table;
	/**
	 * width and height are fractions of the main shell's size, and columnWidth is the fraction of
	 * the window width that the columns share.
	 */
	private final double width, height, columnWidth;
	private final boolean add, edit, delete, export;

	/** Read-only columns, listed as "@i@". */
	protected String locked = "";
	/** When not empty, only the rows whose first column starts with it. */
	protected String date = "";
	/** The column indexes the rows are ordered on; null for the first column. */
	protected int[] order;
	/** The column titles; null for the table's column names. */
	protected String[] headers;

	protected Shell window;
	protected Table grid;
	/**
	 * The column names from the last fill; save, texts, editor and export size their loops by it.
	 */
	private String[] columns;
	/**
	 * Loaded rows removed from the grid, kept until save deletes them by key.
	 */
	private final Vector<String[]> deleted = new Vector<String[]>();

	public ExportTask(Shell shell, String title, Connection conn, String table, double width, double height, double columnWidth, boolean add, boolean edit, boolean delete, boolean export) {
		this.shell = shell;
		this.title = title;
		this.conn = conn;
		this.table = table;
		this.width = width;
		this.height = height;
		this.columnWidth = columnWidth;
		this.add = add;
		this.edit = edit;
		this.delete = delete;
		this.export = export;
	}

	@Override
	public void run() {
		// open runs later on the display thread, so run may be called from any thread.
		shell.getDisplay().asyncExec(this::open);
	}

	protected void open() {
		// Clears any wait cursor that BusyIndicator left on the main shell.
		shell.setCursor(null);
		window = new Shell(shell, SWT.SHELL_TRIM);
		window.setText(title);
		window.setLayout(new GridLayout(1, false));
		Rectangle bounds = shell.getBounds();
		// For example, a 1000 by 800 shell with 0.90 and 0.85 gives a 900 by 680 window.
		window.setSize((int) (bounds.width * width), (int) (bounds.height * height));
		grid = table(window);
		String orderBy = "1";
		if (order != null) {
			orderBy = "";
			// Turns 0-based indexes into 1-based SQL positions, so order {2, 0} gives "3,1".
			for (int column : order) orderBy += (orderBy.isEmpty() ? "" : ",") + (column + 1);
		}
		try {
			// A date such as 1130105 keeps only the rows whose first column begins with it.
			columns = fill(grid, conn, "select * from " + table + " order by " + orderBy, row -> row[0].startsWith(date), headers, window.getSize().x * columnWidth);
		} catch (Exception e) {
			// If the query fails, the window is disposed before it was ever shown, and the error
			// goes to the main shell.
			window.dispose();
			MessageDialogs.showMessage(shell, title + " : " + e.getMessage(), true);
			return;
		}
		Composite buttons = new Composite(window, SWT.NONE);
		buttons.setLayout(new RowLayout());
		// A new item has no data, which save treats as an insert.
		if (add) button(buttons, "新增", () -> new TableItem(grid, SWT.NONE).setText(new String[columns.length]));
		if (delete) button(buttons, "刪除", () -> {
			for (TableItem item : grid.getSelection()) {
				// Only loaded rows are remembered; a new row that was never saved simply
				// disappears.
				if (item.getData() != null) deleted.add((String[]) item.getData());
				item.dispose();
			}
		});
		if (add || edit || delete) button(buttons, "存檔", this::save);
		if (export) button(buttons, "匯出", this::export);
		if (edit) editor();
		window.open();
	}

	/** A table that fills the rest of its parent. */
	public static Table table(Composite parent) {
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return table;
	}

	/**
	 * Shows the query's rows that keep accepts, each item holding its row as data, with columns
	 * sharing the width given. Returns the column names.
	 */
	public static String[] fill(Table grid, Connection conn, String sql, Predicate<String[]> keep, String[] headers, double width) throws SQLException {
		// Both rows and columns are removed, so one grid can be refilled by a different query, as
		// ReportDialog's item pane is.
		grid.removeAll();
		for (TableColumn column : grid.getColumns()) column.dispose();
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			String[] names = new String[meta.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				names[i] = meta.getColumnName(i + 1);
				TableColumn column = new TableColumn(grid, SWT.LEFT);
				// If headers is shorter than the column list, the remaining titles fall back to
				// the column names.
				column.setText(headers != null && i < headers.length ? headers[i] : names[i]);
				// The width is shared evenly with a floor of 60 pixels: 450 across 5 columns gives
				// 90 each, and 200 across 5 gives 60.
				column.setWidth(Math.max(60, (int) (width / names.length)));
			}
			while (rs.next()) {
				String[] row = new String[names.length];
				// Nulls become "" and text is trimmed, so a stored row matches its shown text
				// until someone edits it.
				for (int i = 0; i < row.length; i++) row[i] = AppUtils.normalize(rs.getString(i + 1));
				if (keep.test(row)) {
					TableItem item = new TableItem(grid, SWT.NONE);
					item.setText(row);
					item.setData(row);
				}
			}
			return names;
		}
	}

	private void button(Composite buttons, String text, Runnable action) {
		Button button = new Button(buttons, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	/** A click on a cell that is not locked edits it in place. */
	private void editor() {
		TableEditor editor = new TableEditor(grid);
		editor.grabHorizontal = true;
		grid.addListener(SWT.MouseDown, e -> {
			TableItem item = grid.getItem(new Point(e.x, e.y));
			if (item == null) return;
			for (int column = 0; column < columns.length; column++) {
				// locked is searched for "@" + index + "@", so "@0@@2@" makes the first and third
				// columns read-only.
				if (item.getBounds(column).contains(e.x, e.y) && !locked.contains("@" + column + "@")) {
					int index = column;
					Text text = new Text(grid, SWT.NONE);
					text.setText(item.getText(index));
					// Each keystroke goes straight into the item, so the shown text differs from
					// the item data until save.
					text.addListener(SWT.Modify, m -> item.setText(index, text.getText()));
					// Leaving the field or pressing Enter disposes the Text, which ends the edit.
					text.addListener(SWT.FocusOut, f -> text.dispose());
					text.addListener(SWT.DefaultSelection, f -> text.dispose());
					editor.setEditor(text, item, index);
					text.setFocus();
					return;
				}
			}
		});
	}

	/** Writes the deleted, added and changed rows in one transaction; a refused value changes nothing. */
	private void save() {
		ArrayList<Integer> keys = new ArrayList<Integer>();
		try {
			// Primary key columns as the driver's metadata reports them, mapped to their positions
			// in columns.
			ResultSet rs = conn.getMetaData().getPrimaryKeys(null, null, table);
			while (rs.next()) keys.add(Arrays.asList(columns).indexOf(rs.getString("COLUMN_NAME")));
			rs.close();
			// A table without a primary key matches rows on every column.
			if (keys.isEmpty()) for (int i = 0; i < columns.length; i++) keys.add(i);
			String where = "", set = "", marks = "";
			for (int key : keys) where += (where.isEmpty() ? " where " : " and ") + "\"" + columns[key] + "\"=?";
			for (String column : columns) {
				set += (set.isEmpty() ? "" : ",") + "\"" + column + "\"=?";
				marks += (marks.isEmpty() ? "" : ",") + "?";
			}
			conn.setAutoCommit(false);
			// Deletes bind no values, only the key columns of the stored row.
			for (String[] row : deleted) execute("delete from " + table + where, keys, row, new String[0]);
			for (TableItem item : grid.getItems()) {
				String[] row = (String[]) item.getData(), values = texts(item);
				// An insert binds every shown value in column order and no keys. An unchanged row
				// is skipped.
				if (row == null) execute("insert into " + table + " values (" + marks + ")", Collections.emptyList(), values, values);
				else if (!Arrays.equals(row, values)) execute("update " + table + " set " + set + where, keys, row, values);
			}
			conn.commit();
			// The deleted list and item data are reset only after commit, so a failed save leaves
			// the pending changes on screen to try again.
			deleted.clear();
			for (TableItem item : grid.getItems()) item.setData(texts(item));
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (Exception ignored) {
			}
			MessageDialogs.showMessage(window, e.getMessage(), true);
		} finally {
			try {
				// Restored in finally, so later users of the shared connection are back in
				// auto-commit.
				conn.setAutoCommit(true);
			} catch (Exception ignored) {
			}
		}
	}

	/** Runs the statement with the values, then the row's key columns, as parameters. */
	private void execute(String sql, List<Integer> keys, String[] row, String[] values) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			int index = 1;
			// Empty cells are written as NULL; Types.OTHER leaves the conversion from text to the
			// column's type to the driver.
			for (String value : values) ps.setObject(index++, value.isEmpty() ? null : value, Types.OTHER);
			// Key values come from the stored row, so an update that changes a key still finds the
			// old record.
			for (int key : keys) ps.setObject(index++, row[key], Types.OTHER);
			ps.executeUpdate();
		}
	}

	private String[] texts(TableItem item) {
		String[] values = new String[columns.length];
		for (int i = 0; i < values.length; i++) values[i] = item.getText(i);
		return values;
	}

	/** Writes the rows shown as CSV into the txt folder. */
	private void export() {
		StringBuilder csv = new StringBuilder();
		// The header line uses the titles shown, which may differ from the column names.
		for (TableColumn column : grid.getColumns()) csv.append(csv.length() == 0 ? "" : ",").append(quote(column.getText()));
		for (TableItem item : grid.getItems()) {
			csv.append("\r\n");
			for (int i = 0; i < columns.length; i++) csv.append(i == 0 ? "" : ",").append(quote(item.getText(i)));
		}
		// The file is named after the table, so a later export of the same table replaces it.
		String fileName = AppContext.stationSettings.getTxtDir() + table + ".csv";
		try {
			// Every line, the last included, ends in CRLF, and the text is written as UTF-8.
			Files.write(Paths.get(fileName), (csv + "\r\n").getBytes(StandardCharsets.UTF_8));
			MessageDialogs.showMessage(window, "匯出完成 : " + fileName, false);
		} catch (Exception e) {
			MessageDialogs.showMessage(window, "匯出失敗 : " + e, true);
		}
	}

	private static String quote(String text) {
		// A field with a comma or quote is wrapped in quotes with inner quotes doubled, so a"b
		// becomes "a""b".
		return text.contains(",") || text.contains("\"") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}
}
