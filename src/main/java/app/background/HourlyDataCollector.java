package app.background;

/**
 * 定時重新載入資料
 * 
 *
 */
final class HourlyDataCollector implements Runnable {

    HourlyDataCollector(AppContext context) {
    }

    @Override
    public final void run() {
    	// Sleeps 10 seconds before starting
        try {
			Thread.sleep(10000);
		} catch (Exception e) {
		}
        
        // firstRun stays true until a load happens. While invConnection is null, nothing loads.
        boolean firstRun = true;

        while (true) {
        	// Check for exit conditions
        	if (AppContext.stationSettings.stopFlag != 0) return;
        	if (AppContext.stationSettings.serverIp.length() == 0) {
        		AppUtils.sleep(5);
        		continue;
        	}
        	if (AppContext.stationSettings.stationId.equals("UUT01") || AppContext.stationSettings.uunStation) return;
        	// Refreshes on the first run and when the time ends with 01 or 02
        	if (AppContext.invConnection != null) {
        		String s = AppUtils.getTime();
        		// Matches on the last two characters of getTime. With one-second polling, several
        		// passes in a row can match and load again.
        		if (firstRun || s.endsWith("01") || s.endsWith("02")) {
        			try {
						Thread.sleep(3000);
					} catch (Exception e) {
					}
        			// Always loads on the first run, afterwards only when the shift session is loaded
        			if (firstRun || AppContext.shiftSession.loaded) {
            			AppContext.shiftSession.cachedVouchers = CryptoUtil.loadVouchers();
            			AppContext.shiftSession.lastUpdateTime = AppUtils.getTime();
            			firstRun = false;
        			}
        		}
        	}
            
            // Sleeps 1 second before repeating
            try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
        }
    }
}
