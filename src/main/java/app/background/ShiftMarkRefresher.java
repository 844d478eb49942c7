/*
 * Background loop that rebuilds AppContext.stationSettings.shiftList from the pos_data shift marks
 * about every 15 seconds, and sets autoPrint after each successful pass. It waits for
 * backShiftIsland and a pos connection, then reads the highest shift number once. It lists up to
 * ten recent status-0 B marks, each tagged with the first shift lacking a mark or a waiting
 * status. It then adds recent days that have no B mark at all.
 */
package app.background;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * 偵測班次更新狀態，並且標示作業狀況
 *
 */
final class ShiftMarkRefresher implements Runnable {

    ShiftMarkRefresher(AppContext context) {
    }

    @Override
    public final void run() {
    	// Sleeps 10 seconds before starting
        try {
			Thread.sleep(10000);
		} catch (Exception e) {
		}
        
        // Maximum shift number used in calculation
        int maxShift = 0;        

        // Each pass rebuilds the shift list. The loop stops when stopFlag is nonzero or the
        // station is UUT01 or uunStation, and waits 5 seconds while serverIp is empty.
        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}
        	// This check comes after the empty-address wait, so a UUT01 or uun station still waits
        	// while serverIp is empty.
        	if (AppContext.stationSettings.stationId.equals("UUT01") || AppContext.stationSettings.uunStation) return;

        	// Waits until the shift mark setting is available
        	if (AppContext.stationSettings.backShiftIsland.length() == 0) {
        		try {
    				Thread.sleep(5000);
    			} catch (Exception e) {
    			}
        		continue;
        	}
        	
        	if (AppContext.getPosConnection() == null) {
        		try {
    				Thread.sleep(5000);
    			} catch (Exception e) {
    			}
        		continue;
        	}        	
            
            // Updates the shift information lists
            Statement stmt = null;
            PreparedStatement s1 = null;
            try {
                stmt = AppContext.getPosConnection().createStatement();
                s1 = AppContext.getPosConnection().prepareStatement("SELECT * from shift_mark where shift=?");
                // Reads the highest shift number once
                if (maxShift == 0) {
	                ResultSet r1 = stmt.executeQuery("SELECT * FROM shift where shift>=1 and length(begin_time)=5 and length(end_time)=5 order by shift desc");
	                if (r1.next()) maxShift = r1.getInt("shift");
	                r1.close();
                }
                Vector<String[]> list = new Vector<String[]>();
                int count = 0;
                ResultSet rs = stmt.executeQuery("SELECT count(*) from shift_mark where substr(shift,9,1)='B'");
                if (rs.next()) count = rs.getInt(1);
                if (count > 0) {
                	ResultSet r = stmt.executeQuery("SELECT * from shift_mark where shift>='1050701_1' and length(shift)=9 and substr(shift,9,1)='B' and status='0' order by shift desc limit 10");
		            while (r.next()) {
		            	// A key holds seven date characters, then "_" and a letter, so
		            	// substring(0, 7) yields the day and day + "_" + k names shift k of that
		            	// day.
		            	String date = r.getString("shift").substring(0, 7);
		            	String status = "";
		            	// The loop stops at the first shift without a mark. With maxShift 3 and
		            	// shift 2 missing, the status names shift 2; if all exist, the status
		            	// stays empty and becomes the waiting text.
		            	for (int k=1;k<=maxShift;k++) {
			            	s1.setString(1, date + "_" + k);
			            	ResultSet r1 = s1.executeQuery();
			            	if (!r1.next()) status = "第" + k + "班 油槍有誤";
			            	r1.close();
			            	if (status.length() > 0) break;
		            	}
		            	if (status.length() == 0) status = "待上傳";
		            	String[] shift = {date, status};
		            	list.add(shift);
		            }
		            r.close();
		            
		            // Lists the days that have no B shift mark yet
		            String last = AppUtils.dateFromToday(count >= 10 ? -10 : -count);
		            String today = AppUtils.dateFromToday(-1);
		            int dayCount = AppUtils.diff(today, last);
		            for (int k=0;k<=dayCount;k++) {
		            	String day = AppUtils.shiftAt(last, k);
			        	s1.setString(1, day + "_B");
			        	rs = s1.executeQuery();
			        	if (!rs.next()) {
			        		String[] shift = {day, "尚未建立"};
			        		list.add(shift);
			        	}
			        	rs.close();
		            }
		            // limitRows is applied only when more than one row was gathered.
		            if (list.size() > 1) {
		            	list = Logger.limitRows(list, 0, 128, null);
		            }
                }
		        // With no B marks the list stays empty, and it still replaces the previous list.
		        AppContext.stationSettings.shiftList = list;
		        AppContext.stationSettings.autoPrint = true;
            } catch (Exception e) {
	            System.err.println(Logger.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
	        } finally {
	            try {
	            	stmt.close();
	            	s1.close();
	            } catch (Exception ignore2) {
	            }
	        }
            
            // Sleeps 15 seconds before repeating
            try {
				Thread.sleep(10000);
			} catch (Exception e) {
			}
            try {
				Thread.sleep(5000);
			} catch (Exception e) {
			}
        }
    }
}
