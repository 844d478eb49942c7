package app.background;

/** Names the settings step in log lines. */
final class SystemSetLoader {

	SystemSetLoader(StationSettings settings) {
	}
}
