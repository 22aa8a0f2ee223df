/*
 * Checks that publishing NEW_MAIL shows a notice dialog with the application's title and message.
 * It also checks that the publish call blocks until the dialog hides itself, at least five seconds
 * after publishing began.
 */
package com.prirerio.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adamtaft.eb.EventBusService;
import com.prirerio.Program;
import com.prirerio.event.Events;

import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ApplicationTest {

	@Test
	void newMailNoticeShowsAndHidesItselfAfterFiveSeconds() throws Exception {
		Program.start();
		// Publishes on a separate thread because handlers run on the caller's thread, and, as the
		// join below shows, publish returns only once the notice is gone.
		Thread poster = new Thread(() -> EventBusService.publish(Events.NEW_MAIL));
		long begin = System.nanoTime();
		poster.start();

		JDialog notice = null;
		// Polls every 50 ms for up to four seconds, so the dialog must appear well before it
		// closes.
		while (notice == null && System.nanoTime() - begin < TimeUnit.SECONDS.toNanos(4)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					notice = (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		assertEquals("FTBT-05 Temperature", notice.getTitle());
		assertEquals(" New Mail arrived ", ((JOptionPane) notice.getContentPane().getComponent(0)).getMessage());

		poster.join(TimeUnit.SECONDS.toMillis(10));
		assertFalse(poster.isAlive());
		assertFalse(notice.isShowing());
		// The five-second lower bound is measured from just before the poster thread started.
		assertTrue(System.nanoTime() - begin >= TimeUnit.SECONDS.toNanos(5));
	}
}
