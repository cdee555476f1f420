package com.adobe.acrobat;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends the viewer tests' JVM with a thread dump when one test runs longer than five minutes (a
 * deadlock), so the run reports it instead of hanging: surefire's own fork timeout does not end
 * the JVM here. Named as the listener of the viewer tests in pom.xml.
 */
public class Watchdog extends RunListener {
    private final Timer timer = new Timer("watchdog", true);
    private TimerTask task;

    @Override
    public synchronized void testStarted(Description d) {
        task = new TimerTask() {
            public void run() {
                System.err.println("WATCHDOG: " + d + " still running after 300 s");
                for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
                    System.err.print(t);
                    for (StackTraceElement e : t.getStackTrace())
                        System.err.println("\tat " + e);
                }
                System.err.flush();
                try {
                    Thread.sleep(3000); // lets surefire pass the dump on
                } catch (InterruptedException e) {
                }
                Runtime.getRuntime().halt(3);
            }
        };
        timer.schedule(task, 300_000);
    }

    @Override
    public synchronized void testFinished(Description d) {
        task.cancel();
    }
}
