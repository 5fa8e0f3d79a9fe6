/*
 * Builds, starts and stops a local Appium server using the configured IP address, port and noReset
 * value, and probes whether that port is already taken. startServer has to run before stopServer,
 * because it creates the service that stopServer stops. The port field, which the running check
 * and getPort also read, is assigned only in startServer; until then it holds zero.
 */
package com.br.fenneno.frm.base;

import com.br.fenneno.frm.helpers.PropertyHelper;

import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;
import io.appium.java_client.service.local.flags.GeneralServerFlag;

import java.io.IOException;
import java.net.ServerSocket;

import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * The intent of this class is to start and stop the Appium Server during the execution of
 * test cases.
 * 
 */
public class AppiumJavaServiceController {

	protected AppiumDriverLocalService service;
	protected AppiumServiceBuilder builder;
	protected DesiredCapabilities capabilities;
	protected int port;

	public void startServer() throws IOException {

		capabilities = new DesiredCapabilities();
		capabilities.setCapability("noReset",
				PropertyHelper.getProperty("env.appium.noreset"));
		// A configured value that is not a decimal integer makes parseInt throw
		// NumberFormatException before any builder or service exists.
		port = Integer.parseInt(PropertyHelper
				.getProperty("env.appium.portnumber"));
		builder = new AppiumServiceBuilder();
		builder.withIPAddress(PropertyHelper.getProperty("env.appium.ipaddress"));
		builder.usingPort(port);
		builder.withCapabilities(capabilities);
		// SESSION_OVERRIDE lets a new session replace an existing one on this server instead of
		// being refused.
		builder.withArgument(GeneralServerFlag.SESSION_OVERRIDE);
		builder.withArgument(GeneralServerFlag.LOG_LEVEL, "info:debug");
		
		service = AppiumDriverLocalService.buildService(builder);
		service.start();
		System.out.println("Appium Server is running on Port - " + port);
	}

	public void stopServer() {
		service.stop();
	}

	public boolean checkIfServerIsRunnning() {

		boolean isServerRunning = false;
		ServerSocket serverSocket = null;

		// If the port cannot be bound, something (the server) is already listening on it
		try {
			// Binding succeeds only when nothing listens on the port. The socket is closed at once
			// so the port stays free for the server that startServer launches.
			serverSocket = new ServerSocket(port);
			serverSocket.close();
			serverSocket = null;
		} catch (IOException e) {
			isServerRunning = true;
		} finally {
			serverSocket = null;
		}
		return isServerRunning;
	}

	public int getPort() {
		return port;
	}

}
