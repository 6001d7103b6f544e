/*
 * STAND-IN for the push (Androidpn) server, a server that commands other machines and is not
 * rebuilt here. It accepts the connections of the app's push client stand-in (ServiceManager, which
 * res/raw/androidpn points at 127.0.0.1:5222) and sends them each line it is given, such as
 * @IPLAT4MANDROID_CLOUD_MDM_LOCKDEVICE@.
 *
 * Run alone and type the lines to push:
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.renrirex.iplat4mandroid.stubs.PushServer -Dexec.args="5222"
 */
package com.renrirex.iplat4mandroid.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

	private final ServerSocket server;
	private final List<Writer> clients = new CopyOnWriteArrayList<Writer>();

	private PushServer(int port) throws Exception {
		server = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket client = server.accept();
						clients.add(new OutputStreamWriter(client.getOutputStream(), "utf-8"));
					}
				} catch (Exception closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public static PushServer start(int port) throws Exception {
		return new PushServer(port);
	}

	public int clients() {
		return clients.size();
	}

	public void push(String line) throws Exception {
		for (Writer client : clients) {
			client.write(line + "\n");
			client.flush();
		}
	}

	public void stop() throws Exception {
		server.close();
		for (Writer client : clients)
			client.close();
	}

	public static void main(String[] args) throws Exception {
		PushServer push = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		System.out.println("push stand-in on 127.0.0.1:" + push.server.getLocalPort() + "; type lines to push");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "utf-8"));
		for (String line; (line = in.readLine()) != null;)
			push.push(line);
	}
}
