package app.background;

/** Names the settings step in log lines. */
final class CheckPosVersion {

	CheckPosVersion(StationSettings settings) {
	}
}
