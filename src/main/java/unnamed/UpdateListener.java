/*
 * Replaces the local executable after the user confirms. It first copies any existing
 * Update/assistWeb.exe to assistWebx.exe as a backup, reads the server host and account from the
 * classpath resource update.properties, and downloads the file into the Update directory. On
 * success it drops the backup and can restart the app with exit status 3. On failure it restores
 * the backup and reports the error.
 */
package unnamed;

import app.background.AppUtils;
import app.background.AppContext;
import background.FileTransfer;

import dialog.MessageDialogs;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpdateListener extends SelectionAdapter {
	
	private MainPanel panel;
	
	UpdateListener(MainPanel parent) {
		
		super();
		
		panel = parent;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		
		panel.working = true;
		
		if (MessageDialogs.confirm(MainFrame.shell, "是否要從Google Cloud 更新執行檔嗎 ?\n\n(注意 : 時間會較久)")) {
			String remoteDirectory = "/home/app_user/download/";
			String localDirectory = AppContext.stationSettings.getWorkDir() + "Update" + File.separator;
			
			String[] filenames = new String[] { "assistWeb.exe" };
			
			String localFilename = AppContext.stationSettings.getWorkDir() + "Update" + File.separator + "assistWeb.exe";
			String backupFilename = AppContext.stationSettings.getWorkDir() + "Update" + File.separator + "assistWebx.exe";
			
			// A backup is made only when an executable is already present, so a first install has
			// nothing to restore.
			if (new File(localFilename).getAbsoluteFile().exists()) {
				AppUtils.copyFile(new File(localFilename), new File(backupFilename));
			}
			
			// The update server and its account are settings, in update.properties.
			Properties server = new Properties();
			// A missing resource or read error is swallowed and leaves the Properties empty, so
			// null host, user and password values are passed to the download.
			try (InputStream in = UpdateListener.class.getResourceAsStream("/update.properties")) {
				server.load(in);
			} catch (Exception ex) {
			}
			
			boolean result = FileTransfer.downloadFile(server.getProperty("host"), server.getProperty("user"), server.getProperty("password"), localDirectory, remoteDirectory, filenames, true);
			
			if (result) {
				// The backup is removed only after a successful download.
				new File(backupFilename).delete();
				
				// Declining the restart leaves the new file in place while the current process
				// keeps running.
				if (MessageDialogs.confirm(MainFrame.shell, "確認更新執行檔結果 : 完成\n\n是否要重啟程式")) {
					AppContext.stationSettings.setServerIp("");
					
					AppContext.shutdown();
					
					System.exit(3);
				}
			}
			else {
				if (new File(backupFilename).getAbsoluteFile().exists()) {
					AppUtils.copyFile(new File(backupFilename), new File(localFilename));
				}
				
				// result is always false in this branch, so the message always reads as failure
				// and is flagged as an error.
				MessageDialogs.showMessage(MainFrame.shell, "確認更新執行檔結果 : " + (result ? "完成\n\n請重新啟動程式" : "失敗"), !(result));
			}
		}
		
		panel.working = false;
	}
}
