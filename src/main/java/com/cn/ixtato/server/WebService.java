/*
 * Runs a small HTTP/1.0 file server as an Android service. onStartCommand opens the listening
 * socket once and starts an accept-loop thread, and serve answers each accepted connection on its
 * own thread by reading one request line and sending a whole file or a 404. onDestroy closes the
 * socket, which ends the accept loop. START_STICKY asks the system to recreate the service after
 * it is killed.
 */
package com.cn.ixtato.server;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import cn.bririrel.log.Logs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 本地文件服务：端口1771，为播放器提供已下载的m3u8和ts文件。
 * GET的路径（去掉查询串并解码）就是文件的绝对路径，只提供gkkm3u8目录下的文件。
 */
public class WebService extends Service {

	public static final int PORT = 1771;
	private ServerSocket mServerSocket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The socket is opened only on the first start, and later start commands reuse it. If
		// opening fails the field stays null, so the next start tries again.
		if (mServerSocket == null) {
			try {
				mServerSocket = new ServerSocket(PORT);
				final ServerSocket serverSocket = mServerSocket;
				new Thread("WebService") {
					@Override
					public void run() {
						while (!serverSocket.isClosed()) {
							try {
								final Socket socket = serverSocket.accept();
								if (serverSocket.isClosed()) {
									// accepted in the moment the service was closing
									socket.close();
									break;
								}
								new Thread() {
									@Override
									public void run() {
										serve(socket);
									}
								}.start();
							} catch (IOException e) {
								// Closing the socket in onDestroy makes accept throw; after
								// logging, the loop condition sees the closed socket and the
								// thread ends.
								Logs.e("WebService", "accept: " + e);
							}
						}
					}
				}.start();
			} catch (IOException e) {
				Logs.e("WebService", "listen: " + e);
			}
		}
		return START_STICKY;
	}

	private void serve(Socket socket) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// String.valueOf turns a null line (a connection closed before sending anything) into
			// "null", a single token that is answered with 404.
			String[] request = String.valueOf(reader.readLine()).split(" ");
			OutputStream out = socket.getOutputStream();
			File root = new File(Environment.getExternalStorageDirectory().getPath() + "/gkkm3u8");
			File file = null;
			if (request.length > 1 && "GET".equals(request[0])) {
				String path = request[1];
				if (path.indexOf('?') >= 0) {
					path = path.substring(0, path.indexOf('?'));
				}
				file = new File(URLDecoder.decode(path, "UTF-8"));
			}
			// The file is sent only if it is a regular file and DownloadService.isInsideDir
			// accepts it for the gkkm3u8 root. Anything else, including non-GET requests, gets an
			// empty 404.
			if (file == null || !file.isFile() || !DownloadService.isInsideDir(root, file)) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
			} else {
				// Names ending in .m3u8 are sent as a playlist type, and every other file as an
				// MPEG-TS segment.
				String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t";
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
						+ "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			}
			out.flush();
		} catch (IOException e) {
			Logs.e("WebService", "serve: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (IOException e) {
		}
		mServerSocket = null;
	}
}
