/*
 * Opens one SSH session with a password, then an SFTP channel, and copies each listed remote file
 * into the local folder. It logs and returns false when any step throws.
 */
package background;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;

/**
 * Downloads files from the update server over SFTP. The system property update.host (host[:port])
 * overrides the host.
 */
public final class FileTransfer {

	/** True when every file arrived in localDirectory. */
	public static boolean downloadFile(String host, String user, String password, String localDirectory, String remoteDirectory, String[] files, boolean overwrite) {
		// A port after a colon replaces the default 22, so "host:2222" connects to port 2222.
		String[] address = System.getProperty("update.host", host).split(":");
		Session session = null;
		try {
			session = new JSch().getSession(user, address[0], address.length > 1 ? Integer.parseInt(address[1]) : 22);
			session.setPassword(password);
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(30000);
			ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect(30000);
			// Missing local folders are created, and files already present are kept unless
			// overwrite is set.
			new File(localDirectory).mkdirs();
			for (String file : files) {
				File local = new File(localDirectory, file);
				// The remote path is plain concatenation, so remoteDirectory must end with its
				// separator.
				if (overwrite || !local.exists()) sftp.get(remoteDirectory + file, local.getPath());
			}
			sftp.disconnect();
			return true;
		} catch (Exception e) {
			System.err.println("downloadFile " + host + " : " + e);
			return false;
		} finally {
			// Disconnecting in finally closes the session on the failure path too.
			if (session != null) session.disconnect();
		}
	}
}
