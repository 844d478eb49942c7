/*
 * Reads each employee's hours and rate from the salary table over AppContext.salaryConnection,
 * then writes each pay back. recalculate works from the rows kept by the last load, so load must
 * run first.
 */
package app.background;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The salary rows of salary_data: each row's pay is its hours times its rate.
 */
public final class SalaryModule {

	private final Vector<Object[]> rows = new Vector<Object[]>();

	public void load() throws SQLException {
		// Clearing first makes a reload replace the rows instead of appending duplicates.
		rows.clear();
		try (Statement stmt = AppContext.salaryConnection.createStatement();
				ResultSet rs = stmt.executeQuery("select emp_id, hours, rate from salary order by emp_id")) {
			while (rs.next()) {
				rows.add(new Object[] { rs.getString(1), rs.getBigDecimal(2), rs.getBigDecimal(3) });
			}
		}
	}

	public void recalculate() throws SQLException {
		try (PreparedStatement ps = AppContext.salaryConnection.prepareStatement("update salary set pay=? where emp_id=?")) {
			for (Object[] row : rows) {
				BigDecimal hours = (BigDecimal) row[1], rate = (BigDecimal) row[2];
				// A null hours or rate writes a null pay; 7.5 hours at a rate of 180 writes
				// 1350.0.
				ps.setBigDecimal(1, hours == null || rate == null ? null : hours.multiply(rate));
				ps.setString(2, (String) row[0]);
				ps.executeUpdate();
			}
		}
	}
}
