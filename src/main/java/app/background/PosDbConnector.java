/*
 * Background loop that keeps AppContext.posConnection open to pos_data, pausing about 8 seconds
 * between passes. It returns on a nonzero stop flag, for station ids starting with UUT, or for uun
 * stations, and waits while no server address is set. After each new connection it sets fastMode
 * from the server's version string and then loads system settings. An open connection is probed
 * each pass and closed and cleared when the probe fails.
 */
package app.background;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 去對 pos_data 連線
 * 
 */
final class PosDbConnector implements Runnable {

    PosDbConnector(AppContext context) {
    }

    @Override
    public final void run() {
        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.stationId.startsWith("UUT")) return;
        	if (AppContext.stationSettings.uunStation) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}
      	
        	// Updates pos_data backend connection
            String address = AppContext.stationSettings.serverIp;
            String port = "16888";
            // The station id is matched with contains on a joined string, so any substring
            // matches: "GGA84" selects port 16999.
            if ("GGA61-GGA84-GGA88-HHA91".contains(AppContext.stationSettings.stationId)) port = "16999";
            // For servers starting with "10.", an address ending in ".222" ends in ".102" instead and
            // port 5432 is used. Other servers use the chosen port.
            String uri = (AppContext.stationSettings.serverIp.startsWith("10.") ? "jdbc:postgresql://" + AppContext.stationSettings.serverIp.replaceAll("\\.222$", ".102") + ":5432/pos_data" : "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":" + port + "/pos_data");
            // These prefixes all start with "10.", so this builds the same 5432 URI with the
            // ".222" to ".102" swap as the branch above.
            if (address.startsWith("10.97") || address.startsWith("10.87.23") || address.startsWith("10.88.71") || address.startsWith("10.88.69")) uri = "jdbc:postgresql://" + AppContext.stationSettings.serverIp.replaceAll("\\.222$", ".102") + ":5432/pos_data";
            if (AppContext.posConnection == null) {
                try {
                	AppContext.posConnection = DriverManager.getConnection(uri, "sa", "<db-password>");
                	// fastMode is reset before the check, so it ends true only when a version
                	// string was read and does not contain "POSTGRESQL 8".
                	AppContext.stationSettings.fastMode = false;
    		       	
    		       	// Checks the backend database version
    		       	Statement stmt = null;
    		       	try {
    		       		stmt = AppContext.getPosConnection().createStatement();
    		       		ResultSet r = stmt.executeQuery("select version()");
    		       		if (r.next()) {
    		       			// Upper-casing makes the match case-insensitive: a string starting
    		       			// "PostgreSQL 8" leaves fastMode false.
    		       			String version = r.getString(1).toUpperCase();
    		       			if (!version.contains("POSTGRESQL 8")) AppContext.stationSettings.fastMode = true;
    		       			System.err.println(version);
    		       		}
    		       		r.close();
    		       	} catch (Exception e2) {
    		       		System.err.println(Logger.getClassName() + "." + new CheckPosVersion(AppContext.stationSettings).getClass().getName() + " : " + e2);
    		       	} finally {
    		       		try {
    		       			stmt.close();
    		       		} catch (Exception ignore2) {
    		       		}
    		       	}
    		       	
        			// Loads backend system configurations
        			AppContext.stationSettings.loadSystemSettings();
                } catch (Exception e) {
                	System.err.println("ta2 : " + uri + " : " + e);
                	// A failure while connecting or loading settings clears the field, so the
                	// whole sequence repeats on the next pass.
                	AppContext.posConnection = null;
                }
            } else if (!AppUtils.isConnectionAlive(AppContext.posConnection)){
            	AppContext.closeConnection(AppContext.posConnection);
            	AppContext.posConnection = null;
            } else AppUtils.sleep(10);
            
            // Sleeps 8 seconds before repeating
            try {
				Thread.sleep(8000);
			} catch (Exception e) {
			}
        }
    }
}
