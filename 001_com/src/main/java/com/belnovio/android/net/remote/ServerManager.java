package com.belnovio.android.net.remote;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LAN remote-control server. Clients connect over TCP (port from the "remote_port" setting)
 * and send one JSON message per line; each goes to the listener, and a reply, if any, is sent
 * back on one line.
 */
public enum ServerManager {
	Instance;

	private ServerSocket serverSocket = null;
	private Thread acceptThread = null;
	private final ArrayList<Socket> clients = new ArrayList<Socket>();
	private volatile ServerListener listener = null;

	public synchronized void start(ServerListener listener) {
		this.listener = listener;
		if (isRunning()) {
			return;
		}
		try {
			serverSocket = new ServerSocket(BaseSetting.getConfigInt("remote_port", 9527));
			acceptThread = new Thread(new AcceptTask(serverSocket), "RemoteServer");
			acceptThread.start();
		} catch (IOException e) {
			serverSocket = null;
			Utility.LogD("RemoteServer", "start failed: " + e);
		}
	}

	public synchronized void stop() {
		closeQuietly(serverSocket);
		serverSocket = null;
		// the port is free again only once the blocked accept has returned
		try {
			if (acceptThread != null) {
				acceptThread.join(1000);
			}
		} catch (InterruptedException e) {
		}
		acceptThread = null;
		synchronized (clients) {
			for (Socket client : clients) {
				closeQuietly(client);
			}
			clients.clear();
		}
	}

	public synchronized boolean isRunning() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	/**
	 * Hands a key event to the listener as if a client had sent it.
	 */
	public void injectKeyEvent(int code, int action) {
		ServerListener current = listener;
		RemoteMessage message = RemoteMessage.keyEvent(code, action);
		if (current != null && message != null) {
			current.handleMessage(message);
		}
	}

	private static void closeQuietly(Closeable socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	private static final class AcceptTask implements Runnable {
		private final ServerSocket server;

		AcceptTask(ServerSocket server) {
			this.server = server;
		}

		@Override
		public void run() {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					synchronized (Instance.clients) {
						Instance.clients.add(socket);
					}
					new Thread(new ClientTask(socket), "RemoteClient").start();
				} catch (IOException e) {
					break;
				}
			}
		}
	}

	private static final class ClientTask implements Runnable {
		private final Socket socket;

		ClientTask(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			RemoteClient client = new RemoteClient(socket.getInetAddress().getHostAddress());
			ServerListener current = Instance.listener;
			if (current != null) {
				current.onClientConnected(client);
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				OutputStream out = socket.getOutputStream();
				String line;
				while ((line = reader.readLine()) != null) {
					current = Instance.listener;
					JSONObject json;
					try {
						json = new JSONObject(line);
					} catch (JSONException e) {
						continue;
					}
					if (current == null) {
						continue;
					}
					if (json.has("model")) {
						client.model = json.optString("model");
					}
					RemoteMessage reply = current.handleMessage(new RemoteMessage(json));
					if (reply != null) {
						out.write((reply.toString() + "\n").getBytes("UTF-8"));
						out.flush();
					}
				}
			} catch (IOException e) {
			} finally {
				closeQuietly(socket);
				synchronized (Instance.clients) {
					Instance.clients.remove(socket);
				}
				current = Instance.listener;
				if (current != null) {
					current.onClientDisconnected(client);
				}
			}
		}
	}
}
