/*
 * Handles events from a JFileChooser and acts only on the command equal to the decoded
 * approveCommand. It stores the chosen file's absolute path in SPVFrame and then replaces it with
 * the owner controller's checkPath result. When that result is null, a RefreshTask is scheduled on
 * SPVFrame's timer. Otherwise the controller opens the selected file.
 */
package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenFileAction extends AbstractAction {
    final SPVFrame owner;
    /**
     * The command string that marks an approved selection. It is compared with equals against each
     * event's command.
     */
    private static final String approveCommand;

    // XORs every character with a five-value key cycle
    static {
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 101;
                    break;
                }
                case 1: {
                    key = 70;
                    break;
                }
                case 2: {
                    key = 112;
                    break;
                }
                case 3: {
                    key = 117;
                    break;
                }
                default: {
                    key = 79;
                }
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        // Interned like the strings decoded elsewhere, so equal values share one instance.
        approveCommand = new String(cArray).intern();
    }

    OpenFileAction(SPVFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Any other command from the chooser is ignored.
        if (e.getActionCommand().equals(approveCommand)) {
            // The cast assumes this action is registered only on a JFileChooser.
            JFileChooser chooser = (JFileChooser) e.getSource();
            File file = chooser.getSelectedFile();
            SPVFrame.setFilePath(file.getAbsolutePath());
            // checkPath reads the raw path through getFilePath, so it must be stored first. The
            // stored value is then replaced by what checkPath returns.
            SPVFrame.setFilePath(this.owner.controller.checkPath(SPVFrame.getFilePath()));
            if (SPVFrame.getFilePath() == null) {
                // A null result leads to a refresh after 100 ms on the shared timer instead of
                // opening a file.
                SPVFrame.getTimer().schedule(new RefreshTask(this.owner.controller), 100L);
            } else {
                this.owner.controller.openSelectedFile();
            }
        }
    }
}
