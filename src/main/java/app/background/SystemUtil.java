package app.background;

import java.net.InetAddress;

public final class SystemUtil {

	/** This machine's host name, the id its licence keys are issued for. */
	public static String getHostId() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	public static void writeFile(String fileName, String text) {
		AppUtils.writeText(fileName, text);
	}

	public static double scaleValue(double value, double factor, int places) {
		return AppUtils.round(value * factor, places);
	}
}
