/*
 * Background loop that keeps AppContext.invConnection open to inv_data and reloads the shift
 * session each time it opens a new connection. The reload is wrapped in beginLoad and endLoad.
 * During it the station's s_station row in elin_data is read. For a 5-character station id with a
 * 14-character mark dated within 10 days of today, CryptoUtil.computeCode derives a one-character
 * value from it. An open connection is probed each pass and closed and cleared when the probe
 * fails.
 */
package app.background;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 連結 inv_data 資料表，核對主機的標記日期
 * 
 */
final class InvDbStationChecker implements Runnable {

    InvDbStationChecker(AppContext context) {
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
        	
        	// Updates inv_data backend connection
            String uri = "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":5432/inv_data";
            if (AppContext.invConnection == null) {
                try {
                	AppContext.invConnection = DriverManager.getConnection(uri, "postgres", AppContext.password);
                    
                    // Reloads shift session
                    AppContext.shiftSession.beginLoad();
                    
                    String stationId = AppContext.stationSettings.stationId;
                    PreparedStatement s2 = null;
    				try {
    					// Errors in this block are only logged, so endLoad below still runs and
    					// the inv connection stays open.
    					s2 = AppContext.getElinConnection().prepareStatement("select * from s_station where id=?");
    					String mark = "";
    					String version = "";
    					s2.setString(1, stationId);
    					ResultSet r = s2.executeQuery();
    					String softwareVersion = "";
    					if ( r.next() ) {
    		            	version = r.getString("soft_version");
    		            	mark = r.getString("mark");
    					}
    					r.close();
    					
    					// Verifies system mark date
    					if (stationId.length() == 5 && mark.length() == 14) {
    						// The mark's first eight characters become a slash-separated date made
    						// of four, two and two characters.
    						String date = mark.substring(0, 4) + "/" + mark.substring(4, 6) + "/" + mark.substring(6, 8);
	    					String today = AppUtils.getDate();
	    					int dayDiff = AppUtils.diff(today, date);
	    					// The difference is taken as an absolute value, so marks up to 10 days
	    					// before or after today are accepted.
	    					if (Math.abs(dayDiff) <= 10) {
			    				try {
			    					String str = CryptoUtil.computeCode(stationId + mark + "2", version, false);
			    			        // Only a single character that sorts at or after "0" is kept.
			    			        if (str.compareTo("0") >= 0 && str.length() == 1) softwareVersion = str;
			                    } catch (Exception e) {
			        	        	System.err.println("gets_station 1 : " + e);
			                    }
	    					}
    					}
    				} catch (Exception e2) {
    		        	System.err.println("gets_station 2 : " + e2);
    				} finally {
		                try {
		                	// If prepareStatement threw, s2 is still null, and the exception this
		                	// raises is swallowed here.
		                	s2.close();
		                } catch (Exception ignore2) {
		                }
    		        }
    		        AppContext.shiftSession.endLoad();
                } catch (Exception e) {
                	// A failure while connecting or starting the load clears the field, so the
                	// next pass, 3 seconds later, retries the whole sequence.
                	AppContext.invConnection = null;
                }
            } else if (!AppUtils.isConnectionAlive(AppContext.invConnection)){
            	AppContext.closeConnection(AppContext.invConnection);
            	AppContext.invConnection = null;
            } else AppUtils.sleep(10);
            
            // Sleeps 3 seconds before repeating
            try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
        }
    }
}
