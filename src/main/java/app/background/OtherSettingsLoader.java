package app.background;

/** Names the settings step in log lines. */
final class OtherSettingsLoader {

	OtherSettingsLoader(StationSettings settings) {
	}
}
