/*
 * Tests the update action against a local SFTP server that serves a file containing "new build".
 * The class setup starts the server, points the update.host property at its port, and opens one
 * MainPanel that both tests share. Each test resets the program file to "old build", runs
 * UpdateListener while answering its dialogs, and then checks the file and the last message shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.sshd.server.SshServer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.junit.BeforeClass;
import org.junit.Test;

import testing.Ui;
import updateserver.UpdateServer;

public class UpdateTest {

	/** As src/test/resources/update.properties gives it. */
	static final String password = "test-password";
	static final Path program = Paths.get("Update", "assistWeb.exe");
	static SshServer server;
	static MainPanel panel;

	@BeforeClass
	public static void start() throws Exception {
		Path served = Paths.get("served", "home", "app_user", "download");
		Files.createDirectories(served);
		Files.writeString(served.resolve("assistWeb.exe"), "new build");
		// Port 0 lets the server bind a free port, which getPort then reports.
		server = UpdateServer.start("served", "app_user", password, 0);
		System.setProperty("update.host", "127.0.0.1:" + server.getPort());
		Ui.start();
		panel = new MainPanel(MainFrame.shell, SWT.NONE);
	}

	/** Runs the update, answering yes to the first question and no to a second; returns the last message. */
	static String update() throws Exception {
		Files.createDirectories(program.getParent());
		Files.writeString(program, "old build");
		// A one-element array lets the dialog lambda hand the message back to this method.
		String[] message = { "" };
		Ui.when("提示訊息", question -> {
			Ui.click(question, "是");
			// The second handler is registered only once the first question has been answered.
			Ui.when("提示訊息", answer -> {
				message[0] = ((Label) answer.getChildren()[1]).getText();
				// A box without the "否" button is closed with "確定" instead.
				Ui.click(answer, Ui.button(answer, "否") == null ? "確定" : "否");
			});
		});
		new UpdateListener(panel).widgetSelected(null);
		return message[0];
	}

	@Test
	public void updateDownloadsTheProgram() throws Exception {
		assertTrue(update().contains("完成\n\n是否要重啟程式"));
		assertEquals("new build", Files.readString(program));
		assertFalse(new File("Update/assistWebx.exe").exists());
	}

	@Test
	public void failedUpdateRestoresTheBackup() throws Exception {
		// With the server stopped, the download fails.
		server.stop(true);
		try {
			assertTrue(update().endsWith("失敗"));
			assertEquals("old build", Files.readString(program));
		} finally {
			// This runs in finally and restarts on the same port, so update.host stays valid for
			// later tests.
			server = UpdateServer.start("served", "app_user", password, server.getPort());
		}
	}
}
