/*
 * Background loop that, after a startup pause, keeps AppContext.rfidConnection open to rfid_data
 * for stations in rfidStationList. It returns on a nonzero stop flag or for uun or group stations,
 * and waits while no server address is set. Otherwise it polls about every 10 seconds, probing an
 * open connection and dropping it when the probe fails.
 */
package app.background;

import java.sql.DriverManager;

/**
 * 對 rfid_data 連線（僅限清單內的工作站）
 *
 */
final class RfidDbConnector implements Runnable {

    RfidDbConnector(AppContext context) {
    }
    
    @Override
    public final void run() {
    	AppUtils.sleep(12);

        if (!AppContext.stationSettings.rfidStationList.contains(AppContext.stationSettings.stationId)) return;

        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.uunStation || AppContext.stationSettings.groupStation) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}
        	
        	// Updates rfid_data backend connection
            String uri = "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":25432/rfid_data";
            // Stations in this list use port 5432 on the same server instead of 25432, and one
            // listed id on a "10." server goes to a fixed host. Matching uses contains, so
            // substrings of each list also match.
            if ("GGA61-GGA84-GGA88-HHA91-HHA65-HHA02-SSE68".contains(AppContext.stationSettings.stationId))
            	uri = "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":5432/rfid_data";
            else if ("HHA24".contains(AppContext.stationSettings.stationId) && AppContext.stationSettings.serverIp.startsWith("10.")) uri = "jdbc:postgresql://10.76.39.112:5432/rfid_data";
            if (AppContext.rfidConnection == null) {
                try {
                	AppContext.rfidConnection = DriverManager.getConnection(uri, "postgres", AppContext.password);
                } catch (Exception e) {
                	// A failed open leaves the field null, so the next pass retries.
                	AppContext.rfidConnection = null;
                }
            } else if (!AppUtils.isConnectionAlive(AppContext.rfidConnection)){
            	AppContext.closeConnection(AppContext.rfidConnection);
            	AppContext.rfidConnection = null;
            } else AppUtils.sleep(10);
            
            // Sleeps 10 seconds before repeating
            try {
				Thread.sleep(10000);
			} catch (Exception e) {
			}
        }
    }
}
