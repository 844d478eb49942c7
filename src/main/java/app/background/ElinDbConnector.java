/*
 * Background loop that keeps AppContext.elinConnection open to the elin_data database, but only
 * for stations in elinStationList. After a startup pause it returns unless the station is listed.
 * It then polls until the stop flag is nonzero or the station is a uun or group station, and waits
 * while no server address is set. It opens the connection when it is absent, and closes and clears
 * it whenever posConnection is null.
 */
package app.background;

import java.sql.DriverManager;

/**
 * 連結 elin_data 資料表
 *
 */
final class ElinDbConnector implements Runnable {

    ElinDbConnector(AppContext context) {
    }

    @Override
    public final void run(){
    	AppUtils.sleep(10);

        if (!AppContext.stationSettings.elinStationList.contains(AppContext.stationSettings.stationId)) return;

        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.uunStation || AppContext.stationSettings.groupStation) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}

        	// Updates elin_data backend connection
            String uri = (AppContext.stationSettings.serverIp.startsWith("10.") ? "jdbc:postgresql://" + AppContext.stationSettings.serverIp.replaceAll("\\.222$", ".102") + ":5432/elin_data" : "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":16888/elin_data");
            if (AppContext.elinConnection == null) {
                try {
                	// Servers whose address starts with "10." are reached on port 5432 with a
                	// trailing ".222" swapped for ".102" (a.b.c.222 becomes a.b.c.102). Other
                	// servers use port 16888.
                	AppContext.elinConnection = DriverManager.getConnection(uri, "sa", "<db-password>");
                	AppContext.elinConnection.setAutoCommit(true);
                } catch (Exception e) {
                	// A failed open leaves the field null, so the next pass tries again.
                	AppContext.elinConnection = null;
                }
            } else if (AppContext.elinConnection != null) {
            	// The elin connection is dropped while posConnection is null, and a later pass
            	// opens it again.
            	if (AppContext.posConnection == null) {
	            	AppContext.closeConnection(AppContext.elinConnection);
	            	AppContext.elinConnection = null;
            	} else AppUtils.sleep(10);
            }
            
            // Sleeps 10 seconds before repeating
            AppUtils.sleep(10);
        }
    }
}
