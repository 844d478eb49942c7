/*
 * Background loop that keeps AppContext.igasConnection open to igas_data on port 5432 for stations
 * in igasStationList, pausing about 5 seconds between passes. It returns on a nonzero stop flag or
 * for uun or group stations, and waits while the server address is empty. An open connection is
 * closed and cleared whenever backupConnection is null.
 */
package app.background;

import java.sql.DriverManager;

/**
 * 對 igas_data 連線
 * 
 *
 */
final class IgasDbConnector implements Runnable {

    IgasDbConnector(AppContext context) {
    }

    @Override
    public final void run() {
        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.uunStation || AppContext.stationSettings.groupStation) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}
        	
       		// Updates igas_data backend connection
            String uri = "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":5432/igas_data";
            
            // Only listed stations access this database
            if (AppContext.stationSettings.igasStationList.contains(AppContext.stationSettings.stationId)) {
	            // Unlisted stations skip this block but keep looping until an exit condition
	            // holds.
	            if (AppContext.igasConnection == null) {
	                try {
	                	AppContext.igasConnection = DriverManager.getConnection(uri, "postgres", AppContext.password);
	                	AppContext.igasConnection.setAutoCommit(true);
	                } catch (Exception e) {
	                	// A failed open leaves the field null, so it is retried after the 5-second
	                	// pause.
	                	AppContext.igasConnection = null;
	                }
	            } else if (AppContext.backupConnection == null) {
	            	AppContext.closeConnection(AppContext.igasConnection);
	            	AppContext.igasConnection = null;
	            } else AppUtils.sleep(10);
            }
            
            // Sleeps 5 seconds before repeating
            try {
				Thread.sleep(5000);
			} catch (Exception e) {
			}
        }
    }
}
