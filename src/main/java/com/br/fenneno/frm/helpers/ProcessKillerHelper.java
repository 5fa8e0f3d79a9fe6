package com.br.fenneno.frm.helpers;

import java.nio.file.Paths;

/**
 * Ends the browser driver processes that this JVM started and left running; processes started by
 * anything else on the machine are never touched.
 */
public class ProcessKillerHelper {

    public static void killChromeDriverProcess() {
        killStartedProcesses("chromedriver");
    }

    public static void killFirefoxDriverProcess() {
        killStartedProcesses("geckodriver");
    }

    /**
     * Matches the executable's file name, so chromedriver and chromedriver.exe are both ended.
     */
    protected static void killStartedProcesses(String executable) {
        // Only descendants of this JVM are candidates, grandchildren included. A process whose
        // command can't be read is skipped. destroy asks for a normal end, not a forced one.
        ProcessHandle.current().descendants()
                .filter(process -> process.info().command()
                        .map(command -> Paths.get(command).getFileName().toString().startsWith(executable))
                        .orElse(false))
                .forEach(ProcessHandle::destroy);
    }
}
