/*
 * Creates each shared session object in AppContext, then reads the password from the new settings
 * object, so stationSettings must be set before that last step.
 */
package app.background;

/**
 * Creates the shared objects once AppConfig is loaded.
 */
public final class AppInitializer {

	public static void initialize() {
		AppContext.stationSettings = new StationSettings();
		AppContext.stationData = new StationData();
		AppContext.shiftSession = new ShiftSession();
		AppContext.resources = new Resources();
		AppContext.salaryModule = new SalaryModule();
		AppContext.password = AppContext.stationSettings.getPassword();
	}
}
