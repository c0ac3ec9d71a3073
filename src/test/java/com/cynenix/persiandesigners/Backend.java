package com.cynenix.persiandesigners;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in (stubs/server.py) on 127.0.0.1:80 for one test class, with a
 * fresh data folder, and stops it after.
 */
public class Backend extends ExternalResource {

	Process process;
	File dataDir;

	@Override
	protected void before() throws Exception {
		dataDir = Files.createTempDirectory("backend").toFile();
		process = new ProcessBuilder("python3", "stubs/server.py", dataDir.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the backend stand-in did not start");
	}

	@Override
	protected void after() {
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
		}
	}
}
