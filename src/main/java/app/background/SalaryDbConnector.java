package app.background;

import java.sql.DriverManager;

/**
 * 與薪資資料庫連結的模組
 *
 */
final class SalaryDbConnector implements Runnable {

    SalaryDbConnector(AppContext context) {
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
        	
        	// Updates salary_data backend connection
            String uri = "jdbc:postgresql://" + AppContext.stationSettings.serverIp + ":5432/salary_data";
            if (AppContext.salaryConnection == null) {
                try {
                    AppContext.salaryConnection = DriverManager.getConnection(uri, "postgres", AppContext.password);
                    AppContext.salaryConnection.setAutoCommit(true);
                    // Loading and recalculation run after each new connection. A failure in either
                    // closes and clears the connection, so the whole sequence repeats on the next pass.
                    AppContext.salaryModule.load();
                    AppContext.salaryModule.recalculate();
                } catch (Exception e) {
                	AppContext.closeConnection(AppContext.salaryConnection);
                	AppContext.salaryConnection = null;
                }
            } else if (AppContext.salaryConnection != null) {
            	// The salary connection is closed whenever backupConnection is null and reopened
            	// on a later pass.
            	if (AppContext.backupConnection == null) {
            		AppContext.closeConnection(AppContext.salaryConnection);
            		AppContext.salaryConnection = null;
            	} else AppUtils.sleep(10);
            }
            
            // Sleeps 5 seconds before repeating
            AppUtils.sleep(5);
        }
    }
}
