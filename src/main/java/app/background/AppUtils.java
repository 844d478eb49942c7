/*
 * Static helpers for address and digit checks, file writes, pauses, rounding and dates. Dates are
 * either "yyyy/MM/dd" or 7-digit ROC dates "yyyMMdd", whose year is the Gregorian year minus 1911.
 */
package app.background;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public final class AppUtils {

	public static boolean isValidAddress(String address) {
		// The limit -1 keeps empty trailing parts, so "1.2.3.4." gives five parts and is refused
		// instead of passing as four.
		String[] parts = address.split("\\.", -1);
		if (parts.length != 4) return false;
		for (String part : parts) {
			// Each part must be one to three digits no larger than 255, so "256" fails and "007"
			// passes.
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) return false;
		}
		return true;
	}

	public static void writeText(String fileName, String text) {
		try (FileWriter writer = new FileWriter(fileName)) {
			writer.write(text);
		} catch (Exception e) {
			Logger.log("writeText " + fileName + " : " + e);
		}
	}

	public static void copyFile(File source, File target) {
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			Logger.log("copyFile " + source + " : " + e);
		}
	}

	public static void sleep(int seconds) {
		try {
			// Multiplying by the long 1000L keeps large second counts from overflowing int.
			Thread.sleep(seconds * 1000L);
		} catch (Exception e) {
		}
	}

	public static boolean isConnectionAlive(Connection connection) {
		try {
			return connection != null && connection.isValid(5);
		} catch (Exception e) {
			return false;
		}
	}

	/** "HH:mm" */
	public static String getTime() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	/** "yyyy/MM/dd" */
	public static String getDate() {
		return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
	}

	/** Days from b to a; each is "yyyy/MM/dd" or a 7-digit ROC date "yyyMMdd". */
	public static int diff(String a, String b) {
		// toDate picks the format by length, so the two forms can be mixed: diff("1130105",
		// "2024/01/01") is 4.
		return (int) ChronoUnit.DAYS.between(toDate(b), toDate(a));
	}

	/** The ROC date "yyyMMdd" n days from today. */
	public static String dateFromToday(int n) {
		return toRoc(LocalDate.now().plusDays(n));
	}

	/** The ROC date "yyyMMdd" k days after the ROC date given. */
	public static String shiftAt(String date, int k) {
		return toRoc(toDate(date).plusDays(k));
	}

	public static boolean isValidDate(String date) {
		try {
			// A date that does not come back unchanged, or one that throws, is refused; "1130230"
			// names February 30, so LocalDate.of throws.
			return date.length() == 7 && toRoc(toDate(date)).equals(date);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isNumeric(String text) {
		return text.matches("[0-9]+");
	}

	public static double round(double value, int places) {
		// Going through Double.toString rounds the printed decimal, so round(2.675, 2) gives 2.68
		// and not 2.67.
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	public static String padNumber(int number, int width) {
		return String.format("%0" + width + "d", number);
	}

	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	/** Stands for the licence server, which refuses: no licence is issued here. */
	public static String fetchLicense(String passphrase, String text, boolean flag) {
		return "";
	}

	/** The licence decoder is not part of this program: every key is refused. */
	public static String decodeLicense(String passphrase, String data, boolean flag) {
		return "";
	}

	private static LocalDate toDate(String date) {
		if (date.length() == 7) {
			// The first three digits are the ROC year, then month and day; 1130105 is 2024-01-05.
			return LocalDate.of(Integer.parseInt(date.substring(0, 3)) + 1911, Integer.parseInt(date.substring(3, 5)), Integer.parseInt(date.substring(5, 7)));
		}
		return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
	}

	private static String toRoc(LocalDate date) {
		// The year is padded to three digits, so 2010-03-04 becomes "0990304".
		return padNumber(date.getYear() - 1911, 3) + date.format(DateTimeFormatter.ofPattern("MMdd"));
	}
}
