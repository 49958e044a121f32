/*
 * Shows a modal, singleton dialog, created on first use, that asks for one line of text. Its OK,
 * Cancel, Paste, Help and Manual captions come from Messages. showDialog blocks while the dialog
 * is visible. OK stores the trimmed text in enteredText and sets result to 1, while Cancel sets
 * result to CANCEL_OPTION; callers read both static fields afterwards. Paste fills the field from
 * the clipboard, and Help and Manual pass looked-up messages to AppEnvironment.verifyKeyQuick.
 */
package com.brabeza.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class TextInputDialog extends JDialog implements ActionListener {

	/**
	 * Built on the first showDialog call with that caller's frame as owner, then reused.
	 */
	private static TextInputDialog instance = null;

	// storing user choice
	public static int result = JOptionPane.CANCEL_OPTION;

	// control commands
	private static final String cancelCommand = Messages
			.lookup(fromXorChars(toXorChars("")));

	/**
	 * Each command string is both a button caption and its action command, which actionPerformed
	 * compares against.
	 */
	private static final String okCommand = Messages.lookup(
			fromXorChars(toXorChars("")));

	private static final String pasteCommand = Messages.lookup(
			fromXorChars(toXorChars("")));

	private static final String manualCommand = Messages.lookup(
			fromXorChars(toXorChars("")));

	private static final String helpCommand = Messages.lookup(
			fromXorChars(toXorChars("")));

	// interfaces panel
	private static JPanel fieldPanel = null;

	// edit fields
	private static JTextField inputField = null;
	/**
	 * Added only if the first build has warn set; once removed by a call with warn false it is
	 * never added back, because buildUi runs once.
	 */
	private static JLabel warningLabel = null;

	private static String enteredText = "";

	/**
	 * showWarning is read only by buildUi, so only the first call's value counts; requireConfirm
	 * is read on every cancel.
	 */
	private static boolean showWarning = false;
	private static boolean requireConfirm = false;

	public static String getEnteredText() {
		return enteredText;
	}

	private TextInputDialog(Frame owner) {
		super(owner);
		buildUi();
		pack();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	/**
	 * Stores the flags, builds the dialog if needed, drops the warning label when warn is false,
	 * and centres the dialog on the owner frame. It then waits until the dialog is hidden. result
	 * is not reset here, so closing the window leaves the previous value. Afterwards
	 * InfoFormatter.counter is incremented when SPVFrame.stateFlag is nonzero.
	 */
	public static void showDialog(Component c, boolean warn, boolean confirm) {
		int changeResult = InfoFormatter.counter;

		Frame frame = JOptionPane.getFrameForComponent(c);
		showWarning = warn;
		requireConfirm = confirm;

		if (instance == null) {
			instance = new TextInputDialog(frame);
		}

		if (warningLabel != null) {
			if (!warn) {
				// Nulling the field after removal stops later calls from removing it again; pack
				// shrinks the dialog to what remains.
				fieldPanel.remove(warningLabel);
				warningLabel = null;
				instance.pack();
			}
		}

		instance.setLocationRelativeTo(frame);
		instance.setVisible(true);

		if (SPVFrame.stateFlag != 0) {
			changeResult++;
			InfoFormatter.counter = changeResult;
		}
	}

	// builds buttons, text fields etc, and interconnects all this
	// to visual interface
	private void buildUi() {
		// Modal, so the setVisible(true) in showDialog does not return until the dialog is hidden.
		setModal(true);
		setResizable(false);

		JButton cancelBtn = createButton(cancelCommand);
		JButton okBtn = createButton(okCommand);
		JButton pasteBtn = createButton(pasteCommand);
		JButton helpBtn = createButton(helpCommand);
		JButton manualBtn = createButton(manualCommand);

		inputField = new JTextField();
		String instructionText = Messages
				.lookup(strings[3]);
		JLabel instructionLabel = new JLabel(instructionText);

		fieldPanel = new JPanel();
		fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
		fieldPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		if (showWarning) {
			String warningText = Messages
					.lookup(strings[2]);
			warningLabel = new JLabel(warningText);

			fieldPanel.add(warningLabel);
		}

		fieldPanel.add(instructionLabel);
		fieldPanel.add(inputField);

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));
		btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		btnPanel.add(Box.createHorizontalGlue());

		btnPanel.add(pasteBtn);
		btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		btnPanel.add(helpBtn);
		btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		btnPanel.add(manualBtn);
		btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		btnPanel.add(okBtn);
		btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		btnPanel.add(cancelBtn);

		Container cp = getContentPane();

		// The field and button panels go into the content pane with constraints taken from
		// strings.
		cp.add(fieldPanel, strings[4]);
		cp.add(btnPanel, strings[1]);

		// OK is the default button, so Enter in the text field triggers it.
		getRootPane().setDefaultButton(okBtn);

		getContentPane().add(fieldPanel, strings[4]);
		setTitle(Messages
				.lookup(strings[0]));
	}

	private JButton createButton(String title) {
		JButton result = new JButton(title);
		result.setActionCommand(title);
		result.addActionListener(this);
		return result;
	}

	/**
	 * Tests the command against each button's string in turn. When InfoFormatter.counter is zero,
	 * the first match returns; otherwise the later tests still run. Cancel logs at level 20 unless
	 * confirmation was requested.
	 */
	public void actionPerformed(ActionEvent outEvent) {
		int changeResult = InfoFormatter.counter;

		String currentCommand = outEvent.getActionCommand();
		if (currentCommand.equals(cancelCommand)) {
			if (!requireConfirm) {
				ErrorLogger.log(20, strings[10]);
			}
			result = JOptionPane.CANCEL_OPTION;
			setVisible(false);
			if (changeResult == 0) {
				return;
			}
		}

		if (currentCommand.equals(okCommand)) {
			// The text is trimmed before being stored; result 1 marks acceptance.
			enteredText = inputField.getText().trim();
			result = 1;
			setVisible(false);
			if (changeResult == 0) {
				return;
			}
		}

		if (currentCommand.equals(helpCommand)) {

			AppEnvironment.verifyKeyQuick(Messages
					.lookup(strings[9]));
			if (changeResult == 0) {
				return;
			}
		}

		if (currentCommand.equals(manualCommand)) {
			AppEnvironment.verifyKeyQuick(Messages
					.lookup(strings[11]));
			if (changeResult == 0) {
				return;
			}
		}

		if (currentCommand.equals(pasteCommand)) {
			pasteFromClipboard();
		}

	}

	private void pasteFromClipboard() {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();

			// Reads the clipboard as a string. A non-string flavor, an I/O failure or any other
			// exception is logged and leaves the field unchanged.
			Object clpData = clipboard.getContents(this).getTransferData(
					DataFlavor.stringFlavor);
			if (null != clpData) {
				String cbText = (String) clpData;
				inputField.setText(cbText.trim());
				ErrorLogger
						.debug(strings[8]
								+ cbText);
			}
		} catch (UnsupportedFlavorException ufex) {
			ErrorLogger.log(20, strings[7]);
		} catch (IOException ioex) {
			ErrorLogger
					.error(strings[5] + ioex.getMessage());
		} catch (Exception ex) {
			ErrorLogger.error(strings[6]
					+ ex.getMessage());
		}
	}

	/**
	 * Returns the array unchanged unless it holds exactly one character, which is XORed with 0x24
	 * before fromXorChars applies its own keys.
	 */
	private static char[] toXorChars(String p) {
		char[] chars = p.toCharArray();
		// only single-character values carry an extra mask
		if (chars.length == 1) {
			chars[0] ^= (char) 0x24;
		}
		return chars;
	}

	/**
	 * XORs the given array in place with one of five keys chosen by position modulo 5, then
	 * returns the result as an interned string.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char k;
			switch (i % 5) {
			case 0:
				k = '~';
				break;
			case 1:
				k = 'N';
				break;
			case 2:
				k = (char) 0x01;
				break;
			case 3:
				k = (char) 0x36;
				break;
			default:
				k = (char) 0x24;
				break;
			}

			chars[i] ^= k;
		}

		return String.copyValueOf(chars).intern();
	}

	/**
	 * Message keys, layout constraints and log texts used by buildUi, actionPerformed and
	 * pasteFromClipboard, each passed through toXorChars and then fromXorChars at class load.
	 */
	private static final String[] strings = new String[] {
	fromXorChars(TextInputDialog
			.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")),
			fromXorChars(TextInputDialog
					.toXorChars("")) };
}
