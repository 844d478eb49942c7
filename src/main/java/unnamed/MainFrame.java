/*
 * Starts the desktop application and keeps its main window running. When the first argument passes
 * the address check, it loads config from that address and skips licensing. Otherwise it works in
 * the working directory: if a one-shot key file is present, it writes up to two license files
 * derived from the host ID and deletes the trigger file. Startup then stops with an error box
 * unless hasValidLicense accepts one of those files. Next it initializes the shared context,
 * starts two background threads, waits six seconds, builds the maximized shell with a MainPanel,
 * and blocks in the SWT event loop until the shell is disposed.
 */
package unnamed;

import app.background.AppInitializer;
import app.background.AppContext;
import app.background.AppUtils;
import app.background.ReportWindow;
import app.background.SystemUtil;
import app.config.AppConfig;
import worker.BackgroundWorker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class MainFrame {
	
	/**
	 * Public and static, like shell and cursor, so the menu listeners can parent their dialogs and
	 * tasks on MainFrame.shell.
	 */
	public static Display display;
	private static Monitor[] monitors;
	
	public static Shell shell;
	private static MainFrame instance;
	private static MainPanel mainPanel;
	
	public static Cursor cursor;
	
	private static int shellWidth, shellHeight;
	
	/**
	 * Stays empty unless the first command-line argument passes AppUtils.isValidAddress.
	 */
	private static String serverAddress = "";
	
	public static void main(String[] args) {
		
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
		
		if (args.length > 0 && AppUtils.isValidAddress(args[0])) {
			
			serverAddress = args[0];
			
			AppConfig.loadConfig(serverAddress);
		}
		else {
			// Turns forward slashes in the working directory into the platform separator and
			// ensures a trailing separator, so file names can be appended directly.
			String basePath = System.getProperty("user.dir").replace("/", File.separator);
			
			if (!(basePath.endsWith(File.separator))) {
				basePath = basePath + File.separator;
			}
			if (!new File(basePath).exists()) {
				new File(basePath).mkdirs();
			}
			
			// update license file
			
			File keyFile = new File(basePath + "jdoe.key");
			
			// The trigger file's presence causes a one-time license generation, and it is deleted
			// afterwards. Each license file is written only when it does not already exist, so an
			// existing license is never overwritten here.
			if (keyFile.getAbsoluteFile().exists()) {
				try {
					String crypto = "";
					
					crypto = AppUtils.fetchLicense("<license-passphrase>", "elin_cpc_station" + SystemUtil.getHostId(), false);
					
					String fileName = "";
					
					if (crypto != null && crypto.length() > 0) {
						fileName = basePath + "assistWeb_elin.key";
						
						File licenseFile = new File(fileName);
						
						if (!licenseFile.getAbsoluteFile().exists()) {
							SystemUtil.writeFile(fileName, crypto);
							
							System.err.println("產生授權碼 " + fileName);
						}
					}
				}
				catch (Exception e) {
					// The failure is only printed, so an error in the first license does not
					// prevent the second attempt.
					e.printStackTrace();
				}
				
				try {
					String crypto = "";
					
					crypto = AppUtils.fetchLicense("<license-passphrase>", "ns_cpc_station" + SystemUtil.getHostId(), false);
					
					String fileName = "";
					
					if (crypto != null && crypto.length() > 0) {
						fileName = basePath + "assistWeb_ns.key";
						
						File licenseFile = new File(fileName);
						
						if (!licenseFile.getAbsoluteFile().exists()) {
							SystemUtil.writeFile(fileName, crypto);
							
							System.err.println("產生授權碼 " + fileName);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				// The trigger file is deleted even when both attempts failed.
				keyFile.delete();
			}
			
			// Both the address argument path and this check must pass before any initialization,
			// and a failure returns from main so the application never starts.
			boolean valid = hasValidLicense();
			
			if (!valid) {
				MessageBox msg = new MessageBox(new Shell(SWT.CLOSE), SWT.ICON_ERROR | SWT.OK);
				
				msg.setText("提示訊息");
				msg.setMessage("無授權key檔或授權碼key錯誤");
				msg.open();
				
				return;
			}
		}
		
		AppInitializer.initialize();
		AppContext.resources.load();
		
		// startWork is called on the shared worker before the two threads below are started.
		BackgroundWorker.worker.startWork();
		
		new Thread(new AppContext()).start();
		new Thread(new BackgroundWorker()).start();
		
		try {
			// Gives the two threads a fixed six-second head start before the display and windows
			// are created. An interrupt only ends the wait early.
			Thread.sleep(6000);
		}
		catch (Exception e) {}
		
		display = Display.getDefault();
		
		new ReportWindow(display, AppContext.getPosConnection(), "管理員");
		
		cursor = new Cursor(display, SWT.CURSOR_HAND);
		
		instance = new MainFrame();
		
		monitors = display.getMonitors();
		
		shell = new Shell(SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
		
		// The size comes from the first monitor only, with its full width and a scaled height.
		shellWidth = monitors[0].getBounds().width;
		shellHeight = (int)SystemUtil.scaleValue(monitors[0].getBounds().height, 1.0, 0);
		
		shell.setSize(shellWidth, shellHeight);
		shell.setText("AssistWeb 加油站輔助管理系統   範例科技 王大明  0900000000  版權所有 翻拷必究 版別 (" + AppContext.stationSettings.getVersionDate() + ")");
		shell.setImage(AppContext.resources.loadImage("Eagle"));
		shell.setBackground(new Color(display, new RGB(255, 255, 200)));
		
		shell.setLayout(new GridLayout(1, false));
		
		Rectangle shellSize = shell.getBounds();
		
		// Centres the shell on the first monitor, and Math.max stops the offset going negative.
		// For example, a monitor 1920 wide with a shell 1600 wide gives x = 0 + (1920 − 1600) / 2
		// = 160.
		int shellX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - shellSize.width) / 2);
		int shellY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - shellSize.height) / 2);
		
		shell.setBounds(shellX, shellY, shellWidth, shellHeight);
		
		mainPanel = new MainPanel(shell, SWT.BORDER);
		
		mainPanel.setLayout(new GridLayout(1, false));
		mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		shell.addShellListener(new MainShellListener(instance));
		
		shell.setMaximized(true);
		
		open();
	}
	
	/**
	 * Runs the SWT event loop on the calling thread, sleeping whenever no event is pending. It
	 * returns only after the shell is disposed, then disposes the display, which ends main.
	 */
	private static void open() {
		
		shell.open();
		shell.layout();
		
		while (!(shell.isDisposed())) {
			if (!(display.readAndDispatch())) {
				display.sleep();
			}
		}
		
		display.dispose();
	}
	
	/**
	 * Checks both license files in order and returns true at the first one whose trimmed first
	 * line decodes to "elin_cpc_station" or "ns_cpc_station" followed by this host's ID. Either
	 * prefix is accepted from either file. A read error leaves data null, so that file is skipped.
	 */
	private static boolean hasValidLicense() {
		
		String basePath = System.getProperty("user.dir").replace("/", File.separator);
		
		if (!(basePath.endsWith(File.separator))) {
			basePath = basePath + File.separator;
		}
		
		boolean valid = false;
		String[] licenseKeys = { "assistWeb_elin.key", "assistWeb_ns.key" };
		
		for (int i = 0 ; i < licenseKeys.length ; i++) {
			String keyFileName = basePath + licenseKeys[i];
			
			File keyFile = new File(keyFileName);
			
			if (keyFile.getAbsoluteFile().exists()) {
				String data = null;
				
				try {
					BufferedReader br = new BufferedReader(new FileReader(keyFile));
					String line = br.readLine();
					
					if (line != null) {
						data = line.trim();
					}
					
					br.close();
				}
				catch (Exception e) { }
				
				if (data != null) {
					// Stays empty when decoding throws, which then fails both length checks.
					String dec = "";
					
					try {
						dec = AppUtils.decodeLicense("<license-passphrase>", data, false);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					String hostId = SystemUtil.getHostId();
					
					if (dec.length() > 0 && dec.equals("elin_cpc_station" + hostId)) {
						return true;
					}
					else if (dec.length() > 0 && dec.equals("ns_cpc_station" + hostId)) {
						return true;
					}
				}
			}
		}
		
		// valid is never set to true, so reaching this line means no file matched and the result
		// is false.
		return valid;
	}
}
