package app.background;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.Vector;

public final class Logger {

	/** The class of the method that calls this one. */
	public static String getClassName() {
		return Thread.currentThread().getStackTrace()[2].getClassName();
	}

	public static void log(String text) {
		System.err.println(LocalDateTime.now().withNano(0) + " " + text);
	}

	/** The column's text, "" for null. */
	public static String readString(ResultSet rs, String column, String charset) throws SQLException {
		String text = rs.getString(column);
		return text == null ? "" : text;
	}

	/** The rows sorted on the column (natural order when comparator is null), at most max of them. */
	public static Vector<String[]> limitRows(Vector<String[]> rows, int column, int max, Comparator<String> comparator) {
		Vector<String[]> sorted = new Vector<String[]>(rows);
		sorted.sort(Comparator.comparing((String[] row) -> row[column], comparator == null ? Comparator.naturalOrder() : comparator));
		sorted.setSize(Math.min(max, sorted.size()));
		return sorted;
	}
}
