/*
 * Stand-in for the program's update server: a small SFTP server on 127.0.0.1 (Apache MINA SSHD)
 * that serves one folder as the root of the user's files, for one user and password.
 * Usage: UpdateServer folder user password [port]
 */
package updateserver;

import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class UpdateServer {

	public static SshServer start(String folder, String user, String password, int port) throws Exception {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(Paths.get(folder).toAbsolutePath()));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		SshServer server = start(args[0], args[1], args[2], args.length > 3 ? Integer.parseInt(args[3]) : 2222);
		System.out.println("update server on 127.0.0.1:" + server.getPort() + " serving " + args[0]);
		Thread.currentThread().join();
	}
}
