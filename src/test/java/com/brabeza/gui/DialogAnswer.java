/*
 * Polls the open windows on a background thread every 50 ms, up to 200 times (about ten seconds),
 * for the first showing JDialog. It passes that dialog to the answer on the event thread. find
 * searches a component tree depth first and returns the first component of the wanted type, or
 * null.
 */
package com.brabeza.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

// Answers the next modal dialog from another thread, since the code under test waits for it
class DialogAnswer {

    static void next(Consumer<JDialog> answer) {
        Thread thread = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) window));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Making it a daemon means a dialog that never appears cannot keep the JVM alive; the loop
        // gives up after its 200 tries.
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
