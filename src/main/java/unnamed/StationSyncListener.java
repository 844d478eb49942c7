/*
 * Re-registers this station and moves the app to a new server address when that address has
 * changed. Depending on which station type the settings report, it runs the registration task
 * synchronously and reads the resulting records from shared station data. If the record yields a
 * valid address different from the current one, it writes server.ini with id, name and ip lines,
 * clears the stored server address, shuts the context down and exits with status 3.
 */
package unnamed;

import app.background.StationRegistrationTask;
import app.background.AppUtils;
import app.background.AppContext;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StationSyncListener extends SelectionAdapter {
	
	private MainPanel panel;
	
	StationSyncListener(MainPanel parent) {
		
		super();
		
		panel = parent;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		
		panel.working = true;
		
		// The elin check takes precedence. A station that is neither elin nor a group station runs
		// no registration, and only the working flag is toggled.
		if (AppContext.stationSettings.hasElinKey()) {
			new StationRegistrationTask(MainFrame.shell, "", "elin_cpc_station", "").run();
			
			Vector<String> stationList = AppContext.stationData.getStationRecords();
			
			// elin records are read as id, name and ip at positions 0, 1 and 2.
			if (stationList.size() > 0) {
				String stationId = stationList.get(0);
				String stationName = stationList.get(1);
				
				String newIp = stationList.get(2);
				
				// A new file is written only when the address is non-empty, valid and differs from
				// the current server address, so re-registering to the same address changes
				// nothing.
				if (newIp.length() > 0 && AppUtils.isValidAddress(newIp) && !(newIp.equals(AppContext.stationSettings.getServerIp()))) {
					String text = "";
					
					text += "station_id=" + stationId + '\r' + '\n';
					text += "station_name=" + stationName + '\r' + '\n';
					text += "station_ip=" + newIp + '\r' + '\n';
					
					AppUtils.writeText(AppContext.stationSettings.getWorkDir() + "server.ini", text);
					
					AppContext.stationSettings.setServerIp("");
					
					AppContext.shutdown();
					
					// Exits with the same status 3 used by the update restart, after shutting down
					// the shared context.
					System.exit(3);
				}
			}
		}
		else if (AppContext.stationSettings.isGroupStation()) {
			new StationRegistrationTask(MainFrame.shell, "", "ns_cpc_station", "").run();
			
			Vector<String> stationList = AppContext.stationData.getStationRecords();
			
			// Group records use a different layout, with id at 0, name at 2 and the address at 3.
			if (stationList.size() > 0) {
				String stationId = stationList.get(0);
				String stationName = stationList.get(2);
				
				// the record's .102 address is mapped to .222
				String newIp = stationList.get(3).replaceAll("\\.102$", ".222");
				
				// The "$" anchor and escaped dot mean only a literal trailing ".102" is rewritten,
				// and a ".102" elsewhere in the string is left as it is.
				if (newIp.length() > 0 && AppUtils.isValidAddress(newIp) && !(newIp.equals(AppContext.stationSettings.getServerIp()))) {
					String text = "";
					
					text += "station_id=" + stationId + '\r' + '\n';
					text += "station_name=" + stationName + '\r' + '\n';
					text += "station_ip=" + newIp + '\r' + '\n';
					
					AppUtils.writeText(AppContext.stationSettings.getWorkDir() + "server.ini", text);
					
					AppContext.stationSettings.setServerIp("");
					
					AppContext.shutdown();
					
					System.exit(3);
				}
			}
		}
		
		panel.working = false;
	}
}
