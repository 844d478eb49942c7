package app.background;

import java.util.Vector;

/**
 * The shift session shared by the background services and the sign-in window.
 */
public final class ShiftSession {

	volatile boolean loaded, needsRefresh;
	volatile Vector<String[]> cachedVouchers = new Vector<String[]>();
	volatile String lastUpdateTime = "", id = "", name = "";
	/** Whether the station server is connected; text with 無 shows red in the sign-in window. */
	volatile String statusText = "無連線站台主機";

	void beginLoad() {
		loaded = false;
	}

	void endLoad() {
		loaded = true;
		needsRefresh = true;
		statusText = "已連線站台主機";
	}
}
