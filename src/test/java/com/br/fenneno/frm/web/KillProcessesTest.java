package com.br.fenneno.frm.web;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = WebController.class, customizedOptions = HeadlessChromeOptions.class)
public class KillProcessesTest {

	@Test
	public void onlyTheChromedriverOfThisRunIsEnded() throws Exception {
		// A chromedriver that this JVM did not start: its launching shell exits at once.
		Process shell = new ProcessBuilder("sh", "-c", "/usr/bin/chromedriver --port=0 >/dev/null 2>&1 & echo $!").start();
		// The background chromedriver writes to /dev/null, so this read ends when the shell exits,
		// not when chromedriver does.
		ProcessHandle other = ProcessHandle.of(Long.parseLong(new String(shell.getInputStream().readAllBytes()).trim())).get();
		shell.waitFor();
		// Only this JVM's descendants count, and the one started above is not among them, so
		// exactly one is expected.
		List<ProcessHandle> started = chromedrivers();
		Assert.assertEquals(started.size(), 1);
		// The browser is taken before the kill, since it can no longer be reached through a dead
		// driver.
		List<ProcessHandle> browser = started.get(0).children().collect(Collectors.toList());
		try {
			PageBase.killAllProcesses();
			// Polled: onExit() waits behind the JVM's drain of the pipe that the still running browser holds.
			for (int i = 0; i < 100 && started.get(0).isAlive(); i++) Thread.sleep(50);
			Assert.assertTrue(chromedrivers().isEmpty());
			Assert.assertTrue(other.isAlive());
		} finally {
			other.destroy();
			browser.forEach(ProcessHandle::destroy);
		}
		// A new session, so that the listener's teardown has one to quit.
		DefaultBaseController.setup_();
	}

	/**
	 * Matched by command suffix; a process whose command is unknown never matches.
	 */
	private static List<ProcessHandle> chromedrivers() {
		return ProcessHandle.current().descendants()
				.filter(p -> p.info().command().orElse("").endsWith("chromedriver")).collect(Collectors.toList());
	}
}
