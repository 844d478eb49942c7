package app.background;

/** Names the settings step in log lines. */
final class StockSettingsLoader {

	StockSettingsLoader(StationSettings settings) {
	}
}
