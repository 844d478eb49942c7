package app.config;

/**
 * The program's start-up configuration: the station server address given as its first argument.
 */
public final class AppConfig {

	private static String serverIp = "";

	public static void loadConfig(String ip) {
		serverIp = ip == null ? "" : ip;
	}

	public static String getServerIp() {
		return serverIp;
	}
}
