package app.background;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public final class CryptoUtil {

	/** The program's hidden-string decoder is not part of this source: it always throws. */
	public static String decrypt(String key, String text, boolean flag) throws Exception {
		throw new UnsupportedOperationException("decrypt");
	}

	/** The program's station code is not part of this source: it always throws. */
	public static String computeCode(String text, String version, boolean flag) throws Exception {
		throw new UnsupportedOperationException("computeCode");
	}

	/** The unvoided invoice ranges of pos inv_range as {inv_date, inv_start, inv_end}; empty when pos is down. */
	public static Vector<String[]> loadVouchers() {
		Vector<String[]> vouchers = new Vector<String[]>();
		try (Statement stmt = AppContext.getPosConnection().createStatement();
				ResultSet rs = stmt.executeQuery("select inv_date, inv_start, inv_end from inv_range where void=0 order by inv_date, inv_start")) {
			while (rs.next()) {
				vouchers.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
			}
		} catch (Exception e) {
			Logger.log("loadVouchers : " + e);
		}
		return vouchers;
	}
}
