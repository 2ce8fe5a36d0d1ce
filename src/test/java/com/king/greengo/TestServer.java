package com.king.greengo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.UserInfo;
import com.king.greengo.service.LoginService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts stubs/server once per test run and keeps what it needs in system properties, since
 * Robolectric loads test classes anew for each sandbox.
 */
public final class TestServer {

	private TestServer() {
	}

	public static synchronized void start() throws Exception {
		if (System.getProperty("greengo.httpPath") != null) {
			return;
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File dir = Files.createTempDirectory("greengo-server").toFile();
		File log = new File(dir, "server.log");
		final Process process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port), dir.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		long end = System.currentTimeMillis() + 30000;
		while (!new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("READY")) {
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("server did not start: " + new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			}
			Thread.sleep(50);
		}
		System.setProperty("javax.net.ssl.trustStore", new File(dir, "truststore.jks").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("greengo.serverDir", dir.getPath());
		System.setProperty("greengo.httpPath", "localhost:" + port);
	}

	/** Starts the server if needed and brings its data back to the seed. */
	public static void reset() throws Exception {
		start();
		HttpURLConnection connection = (HttpURLConnection) new URL("https://" + System.getProperty("greengo.httpPath") + "/reset.do").openConnection();
		connection.setRequestMethod("POST");
		if (connection.getResponseCode() != 200) {
			throw new IllegalStateException("reset failed");
		}
		connection.disconnect();
	}

	public static File dir() {
		return new File(System.getProperty("greengo.serverDir"));
	}

	/** Logs in through the app's own service and keeps the session where the activities read it. */
	public static BaseApplication logIn(String account, String password) {
		UserInfo user = new LoginService().getResult(account, password);
		BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
		application.setUserName(account);
		application.setPassword(password);
		application.setLoginCode(user.getLoginCode());
		application.setStatus(user.getUserStatus());
		application.setUserNameStr(user.getUserName());
		return application;
	}

	/** Runs the main looper until the condition holds, for work done by AsyncTasks and threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
