/*
 * Runs once and deletes every regular file in the PDF directory whose path ends in .xpdf or .url.
 * It collects the paths first, then deletes each one that still exists. A null listing removes
 * nothing.
 */
package app.background;

import java.io.File;
import java.util.Vector;

final class TempFileCleaner implements Runnable {

    TempFileCleaner(AppContext context) {
    }

    @Override
    public final void run(){
		// Deletes temporary .xpdf/.url files
    	Vector<String> files = new Vector<String>();
		File dir = new File(AppContext.stationSettings.pdfDir);
		File[] listed = dir.listFiles();
		for (int i=0; listed != null && i<listed.length; i++) if (!listed[i].isDirectory()) {
			if (listed[i].toString().endsWith(".xpdf") || listed[i].toString().endsWith(".url")) files.add(listed[i].toString());
		}
		for (int i=0; i<files.size(); i++) {
			File f = new File(files.get(i));
			if (f.getAbsoluteFile().exists()) {
				f.delete();
			}
		}
    }
}
