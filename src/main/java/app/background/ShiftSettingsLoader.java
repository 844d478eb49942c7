package app.background;

/** Names the settings step in log lines. */
final class ShiftSettingsLoader {

	ShiftSettingsLoader(StationSettings settings) {
	}
}
