/*
 * Background loop that copies invoice number ranges from s_invrange in elin_data into inv_range in
 * pos_data. It runs when inv_data is connected and the shift session asks for a refresh. A
 * qualifying source row becomes an insert when pos_data has no code-3, non-void row for its period
 * and start number. It becomes an update of inv_end when the stored end differs. All changes are
 * batched and sent at the end.
 */
package app.background;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 偵測需更新旗標，並且更新發票號碼範圍
 * 
 * 
 */
final class InvRangeUpdater implements Runnable {

    InvRangeUpdater(AppContext context) {
    }

    @Override
    public final void run() {
        
        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}
        	
            if (AppContext.invConnection != null && AppContext.shiftSession.needsRefresh) {
            	if (AppContext.getPosConnection() != null && AppContext.getElinConnection() != null) {
            		String s = "";
            		
	            	PreparedStatement s1 = null;
	            	PreparedStatement s2 = null;
	            	PreparedStatement p1 = null;
	            	PreparedStatement p2 = null;
		            try {
		            	s1 = AppContext.getElinConnection().prepareStatement("select * from s_invrange where month>=? and type='E'  and void_fg=0");
		                // This lookup's result decides between insert and update: no row means
		                // insert, and a row whose inv_end differs means update.
		                s2 = AppContext.getPosConnection().prepareStatement("select * from inv_range where inv_date=? and inv_start=? and code='3' and void=0");
		                p1 = AppContext.getPosConnection().prepareStatement("insert into inv_range (inv_date,inv_start,inv_end,code,void) values (?,?,?,?,?)");
		                p2 = AppContext.getPosConnection().prepareStatement("update inv_range set inv_end=? where inv_date=? and inv_start=? and inv_end=? and code=? and void=?");

		                s1.setString(1, s);
		                ResultSet r1 = s1.executeQuery();
		                while (r1.next()) {
		                	s = r1.getString("month");
		                	// Only six-digit months with an even value are copied: "201806" passes
		                	// and "201805" is skipped.
		                	if (s.length() == 6) {
		                		int m = Integer.valueOf(s);
		                		if (m % 2 == 0) {
		                			// Rewrites the year as a three-digit count. For "201806", 2018
		                			// - 1911 = 107, which gives the period key "10706" used in
		                			// inv_range.
		                			s = AppUtils.padNumber(Integer.valueOf(s.substring(0,4)) - 1911, 3) + s.substring(4);
		                			String start = r1.getString("inv_start");
		                			String end = r1.getString("inv_end");
		                			// A range must be 10 characters long, start ending in 0 and
		                			// end ending in 9, with both sharing their first two
		                			// characters. For example, start AB00000000 and end AB00000049
		                			// qualify.
		                			if (start.length() == 10 && end.length() == 10 && start.endsWith("0") && end.endsWith("9")) {
		                				if (start.substring(0, 2).equals(end.substring(0, 2))) {
				                			s2.setString(1, s);
				                			s2.setString(2, start);
				                			ResultSet r2 = s2.executeQuery();
				                			if (!r2.next()) {
						        	        	p1.setString(1, s);
						        	        	p1.setString(2, start);
						        	        	p1.setString(3, end);
						        	        	p1.setString(4, "3");
						        	        	p1.setInt(5, 0);
						        	        	p1.addBatch();
				                			} else {
				                				String saveEnd = r2.getString("inv_end");
				                				// The update also matches the old end, so it only
				                				// changes the row just read.
				                				if (!end.equals(saveEnd)) {
							        	        	p2.setString(1, end);
							        	        	p2.setString(2, s);
							        	        	p2.setString(3, start);
							        	        	p2.setString(4, saveEnd);
							        	        	p2.setString(5, "3");
							        	        	p2.setInt(6, 0);
							        	        	p2.addBatch();
				                				}
				                			}
				                			r2.close();
		                				}
		                			}
		                		}
		                	}
	                	}
		                r1.close();

		                // Both batches run in one transaction. Under JDBC, switching auto-commit
		                // back on commits it; a refused batch is rolled back and auto-commit restored.
		                AppContext.getPosConnection().setAutoCommit(false);
		                p1.executeBatch();
		                p2.executeBatch();
		                AppContext.getPosConnection().setAutoCommit(true);
		            } catch (Exception e) {
		            	System.err.println(Logger.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		                try {
		                	AppContext.getPosConnection().rollback();
		                	AppContext.getPosConnection().setAutoCommit(true);
		                } catch (Exception ignore) {
		                }
		            } finally {
		                try {
			            	s1.close();
			            	s2.close();
			            	p1.close();
			            	p2.close();
		                } catch (Exception ignore2) {
		                }
		            }
            	}
	            // The flag is cleared whether or not the copy ran or succeeded, so another copy
	            // needs it set again.
	            AppContext.shiftSession.needsRefresh = false;
            }
            try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
        }
    }
}
