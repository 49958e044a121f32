/*
 * Shows a single shared, modal preferences dialog whose left-hand list switches among four pages:
 * counting and style options, a mode choice with preview plus grid and snap checks, date pattern
 * and separator, and title/author/length with an optional password. openPage first calls
 * loadSettings, which copies values from Preferences (or, for the date settings, from the current
 * table's format settings) into static fields. It then builds the dialog once or calls
 * refreshControls to push those fields into the existing controls, and blocks in setVisible until
 * a button hides it. OK runs saveSettings, which reads the controls back, clamps the numbers and
 * writes Preferences. Reset writes preference defaults at once and reloads. All state is static,
 * and package-level listener classes reach it through the static getters and refresh methods near
 * the end.
 */
package com.brabeza.gui;

import static com.brabeza.gui.ControlFlags.flagValue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.brabeza.FormatSettings;
import com.brabeza.TableEvent;

/**
 * Dialog for preferences settings.
 *
 * <p>Cancel is not a guarantee that no settings have been changed.</p>
 */
public class OptionsDialog extends JDialog implements ActionListener, ListSelectionListener
{
	/**
	 * The one dialog, created on the first open and reused afterwards, so every control and cached
	 * value below outlives a single showing.
	 */
	private static OptionsDialog instance;
	private static JList optionList;

	/**
	 * Doubles as an "open" flag: it is OK_OPTION only while the dialog is showing, CANCEL_OPTION
	 * when it is closed, and 1 after a successful OK.
	 */
	public static int result = JOptionPane.CANCEL_OPTION;

	/**
	 * These looked-up strings are used both as button captions and as their action commands, so
	 * actionPerformed can compare commands against the same constants.
	 */
	private final static String cancelCommand = Messages.lookup(xorToString(toXorChars("")));
	private final static String okCommand = Messages.lookup(xorToString(toXorChars("")));
	private final static String resetCommand = Messages.lookup(xorToString(toXorChars("")));
	
	/**
	 * Preview texts shown for the second, third and fourth mode choices, also handed out through
	 * the getRadioValue getters.
	 */
	private final static String radioValueA = Messages.lookup(xorToString(toXorChars("")));
	private final static String radioValueB = Messages.lookup(xorToString(toXorChars("")));
	private final static String radioValueC = Messages.lookup(xorToString(toXorChars("")));
	
	/**
	 * Page panel now attached to the content pane; showPanel removes it before attaching the next
	 * page.
	 */
	private static JPanel currentPanel = null;

	private static FormPanel basicPanel = null;
	private static FormPanel appearancePanel = null;
	private static FormPanel datePanel = null;
	private static FormPanel cardPanel = null;
	private static FormPanel labelColumnPanel = null;
	private static FormPanel fieldColumnPanel = null;
	private static FormPanel inputPanel = null;

	/**
	 * Index of the page on show, kept in step with the list selection and used by Reset to restore
	 * only this page.
	 */
	private static int selectedPage = 0;

	private static NumberField valueField = null;
	private static JRadioButton firstRadio = null;
	private static JRadioButton secondRadio = null;
	private static NumberField countField = null;
	private static JComboBox countUnitCombo = null;
	private static ButtonGroup countGroup = null;
	private static JCheckBox flagCheck = null;
		
	private static JComboBox styleCombo = null;
	private static JCheckBox optionCheck = null;
	private static JLabel previewLabel = null;

	private static JRadioButton modeOne = null;
	private static JRadioButton modeTwo = null;
	private static JRadioButton modeThree = null;
	private static JRadioButton modeFour = null;
	private static ButtonGroup modeGroup = null;

	private static JComboBox separatorCombo = null;
	private static JComboBox dateCombo = null;
	private static JRadioButton formatFullRadio = null;
	private static JRadioButton formatShortRadio = null;
	private static JRadioButton formatNoneRadio = null;
	private static ButtonGroup formatGroup = null;
	private static JCheckBox lockCheck = null;
	private static JCheckBox gridCheck = null;
	private static JCheckBox snapCheck = null;

	private static FormTextField titleField = null;
	private static FormTextField authorField = null;
	private static FormTextField lengthField = null;
	private static JPasswordField passwordField = null;
	private static JCheckBox usePasswordCheck = null;
	private static JLabel passwordHintLabel = null;
	/**
	 * Only read through getFieldSize, for other classes in the package.
	 */
	private static Dimension fieldSize = new Dimension(180,20);

	/**
	 * Working copies of the settings: loadSettings fills them, refreshControls and the build
	 * methods display them, and saveSettings overwrites them from the controls before writing
	 * Preferences.
	 */
	private static String measureMode;
	private static int valueCount;
	private static int pageCount;
	private static int lineCount;
	private static String styleName;
	private static boolean optionEnabled;
	private static boolean flagEnabled;
	private static String modeValue;
	private static boolean gridEnabled;
	private static boolean snapEnabled;
	private static String dateFormat;
	private static String dateStyle;
	private static String dateSeparator;
	private static boolean lockEnabled;

	private static String titleText;
	private static String authorText;
	private static int lengthValue;
	private static String passwordValue;
	
	/**
	 * Set when the dialog is opened on page 3; while set, OK refuses to close unless title and
	 * author pass the length checks in saveSettings.
	 */
	private static boolean forceOpen = false;
	
	/**
	 * Date style captions, used as the radio labels and compared against the selected radio's
	 * action command in saveSettings.
	 */
	private static final String dateStyleFull = Messages.lookup(xorToString(toXorChars("")));
	private static final String dateStyleShort = Messages.lookup(xorToString(toXorChars("")));
	private static final String dateStyleNone = Messages.lookup(xorToString(toXorChars("")));
	
	/**
	 * Key table built once when the class loads; most entries pass through Messages.lookup, but
	 * some are used raw as layout constraints, stored measure-mode values, date style keys, an
	 * icon file name and a label suffix.
	 */
	private static final String[] encodedLabels = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 4
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 6
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 9
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 13
		xorToString(toXorChars("")), // 14
		xorToString(toXorChars("")), // 15
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 18
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 23
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 28
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 30
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 34
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 36
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 41
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")), // 44
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")) // 49
	};


	/**
	 * Opens the dialog on its first page; see openPage for the return value.
	 */
	public static boolean openDialog(Frame parent)
	{
		return openPage(parent, 0);
	}


	/**
	 * Returns true once the dialog has been shown and closed, or at once if it is already open;
	 * the caller reads result to learn whether OK was pressed.
	 */
	public static boolean openPage(Frame parent, int page)
	{
		// While a showing is in progress result stays OK_OPTION, so a second call neither rebuilds
		// nor shows the dialog again.
		if (result == JOptionPane.OK_OPTION) {
			// already open
			return true;
		}

		if (!loadSettings()) {
			// abort process, we are in a bad state
			result = JOptionPane.CANCEL_OPTION;
			return false;
		}

		// The first build reads the freshly loaded static fields directly, while later openings
		// must push them into the controls that already exist.
		if (null == instance) {
			instance = new OptionsDialog(parent);
			if (flagValue != 0) refreshControls();
		} else {
			refreshControls();
		}

		// Mark the dialog as open before the blocking setVisible call below.
		result = JOptionPane.OK_OPTION;

		if (page == 3) {
			forceOpen = true;
		}

		// The dialog is modal, so setVisible(true) does not return until one of the buttons hides
		// it or the window is closed.
		instance.showPanel(page);
		instance.setLocationRelativeTo(parent);
		instance.setVisible(true);

		// OK sets result to 1 and Cancel sets CANCEL_OPTION, so a value still equal to OK_OPTION
		// here means the window was closed some other way.
		if (result == JOptionPane.OK_OPTION) {
			// closed by the window's close button: as Cancel
			forceOpen = false;
			result = JOptionPane.CANCEL_OPTION;
		}

		return true;
	}


	/**
	 * Modal dialog owned by the given frame; the title comes from Messages.
	 */
	private OptionsDialog(Frame parent)
	{
		super(parent, Messages.lookup(encodedLabels[5]), true);

		initComponents();
	}


	/**
	 * Copies every preference into the static working fields and rebuilds the date list, which
	 * returns at once before the controls exist; it always returns true.
	 */
	private static boolean loadSettings()
	{
		measureMode = Preferences.measureMode().getValue();
		valueCount = Preferences.valueCount().getValue();
		pageCount = Preferences.pageCount().getValue();
		lineCount = Preferences.lineCount().getValue();
		styleName = Preferences.styleName().getValue();
		optionEnabled = Preferences.optionEnabled().getValue();
		flagEnabled = Preferences.flagEnabled().getValue();
		modeValue = Preferences.modeValue().getValue();
		gridEnabled = Preferences.gridEnabled().getValue();
		snapEnabled = Preferences.snapEnabled().getValue();
		lockEnabled = Preferences.lockEnabled().getValue();

		TableEvent tableEvent = SPVFrame.currentTableEvent();

		// When lock is on and a table is current, the date style, pattern and separator follow
		// that table's format settings rather than the stored preferences.
		if (lockEnabled && tableEvent != null) {
			FormatSettings formatSettings = tableEvent.getFormatSettings();
			String styleLabel;
			// With flagValue zero each case stops after its own assignment: FULL gives style key
			// 15, SHORT gives 14, and any other value gives 13, each paired with its caption.
			switch (formatSettings.getFormatFirst()) {
				case FILE_FORMAT_FULL: {
					styleLabel = dateStyleFull;
					dateStyle = encodedLabels[15];
					if (flagValue == 0) break;
				}

				case FILE_FORMAT_SHORT: {
					styleLabel = dateStyleShort;
					dateStyle = encodedLabels[14];
					if (flagValue == 0) break;
				}

				default: {
					styleLabel = dateStyleNone;
					dateStyle = encodedLabels[13];
				}
			}


			// The table's numeric value is turned into a pattern string for the chosen caption.
			dateFormat = DateFormats.patternAt(formatSettings.getValue(), styleLabel);
			dateSeparator = formatSettings.getDateSeparator();

			if (flagValue != 0) {
				dateFormat = Preferences.dateFormat().getValue();
				dateSeparator = Preferences.dateSeparator().getValue();
				dateStyle = Preferences.dateStyle().getValue();
			}

		} else {
			dateFormat = Preferences.dateFormat().getValue();
			dateSeparator = Preferences.dateSeparator().getValue();
			dateStyle = Preferences.dateStyle().getValue();
		}


		titleText = Preferences.titleText().getValue();
		authorText = Preferences.authorText().getValue();
		lengthValue = Preferences.lengthValue().getValue();
		passwordValue = Preferences.passwordValue().getValue();

		refreshDateList();

		return true;
	}


	/**
	 * Reads every control into the static fields, validates and clamps them, and writes all values
	 * to Preferences; it returns false only when the page-3 check fails, which keeps the dialog
	 * open.
	 */
	private static boolean saveSettings()
	{
		titleText = titleField.getText();
		authorText = authorField.getText();
		// An empty length field falls back to the preference default; any other text goes to
		// Integer.parseInt as it is.
		lengthValue = lengthField.getText().length() > 0 ? Integer.parseInt(lengthField.getText()) : Preferences.lengthValue().getDefaultValue();

		if (forceOpen) {
			// Example: a title of five characters, an author of two characters, or a title equal
			// to the default each fail and are logged, so nothing after this point is written.
			if (titleText.equals(Preferences.titleText().getDefaultValue()) || titleText.length() < 6 || authorText.length() < 3) {
				ErrorLogger.log(20, encodedLabels[43]);
				return false;
			}
		}

		// The typed password is kept only while the checkbox is ticked; otherwise the default is
		// stored, which refreshControls later shows as no password.
		if (usePasswordCheck.isSelected()) {
			passwordValue = new String(passwordField.getPassword());
			if (flagValue != 0) passwordValue = Preferences.passwordValue().getDefaultValue();
		} else {
			passwordValue = Preferences.passwordValue().getDefaultValue();
		}

		measureMode = countGroup.getSelection().getActionCommand();

		// Only the second radio needs the unit combo: the page unit stores the count as pageCount
		// with mode key 34, and any other unit stores it as lineCount with mode key 36, both raw
		// table entries.
		if (measureMode.equals(Messages.lookup(encodedLabels[33]))) {

			String unit = (String)countUnitCombo.getSelectedItem();
			String count = countField.getText();

			if (unit.equals(Messages.lookup(encodedLabels[23]))) {
				// An empty count field counts as 1.
				pageCount = count.length() > 0 ? Integer.parseInt(count) : 1;

				measureMode = encodedLabels[34];

				if (flagValue != 0) {
					lineCount = count.length() > 0 ? Integer.parseInt(count) : 1;
					measureMode = encodedLabels[36];
				}


			} else {
				lineCount = count.length() > 0 ? Integer.parseInt(count) : 1;
				measureMode = encodedLabels[36];
			}
		}

		// An empty field counts as 1; the range is enforced further down.
		valueCount = valueField.getText().length() > 0 ? Integer.parseInt(valueField.getText()) : 1;
		styleName = (String)styleCombo.getSelectedItem();
		optionEnabled = optionCheck.isSelected();
		flagEnabled = flagCheck.isSelected();
		modeValue = modeGroup.getSelection().getActionCommand();
		gridEnabled = gridCheck.isSelected();
		snapEnabled = snapCheck.isSelected();

		// The style radios' action commands are compared with the three date style captions to
		// choose the stored style key.
		dateStyle = formatGroup.getSelection().getActionCommand();

		String selectedFormat;

		// With flagValue zero the full style gives key 15, short gives 14, and anything else gives
		// 13, the same mapping that refreshDateList uses.
		selectFormat: {
			if (dateStyle.equals(dateStyleFull)) {
				selectedFormat = encodedLabels[15];
				if (flagValue == 0) break selectFormat;
			}

			if (dateStyle.equals(dateStyleShort)) {
				selectedFormat = encodedLabels[14];
				if (flagValue != 0) selectedFormat = encodedLabels[13];
			} else {
				selectedFormat = encodedLabels[13];
			}
		}

		// The date style is written here, ahead of the other values and the clamping below.
		Preferences.dateStyle().setValue(selectedFormat);

		// The pattern is derived from the combo's position and the style key, not from the sample
		// text shown in the combo.
		dateFormat = DateFormats.patternAt(dateCombo.getSelectedIndex(), selectedFormat);
		dateSeparator = (String)separatorCombo.getSelectedItem();
		lockEnabled = lockCheck.isSelected();

		// Clamp to 1..100: for example, 0 becomes 1 and 250 becomes 100.
		if (valueCount < 1) {
			valueCount = 1;
		}

		if (valueCount > 100) {
			valueCount = 100; // max
		}

		// Counts below 1, including ones left unparsed, are raised to 1 before saving.
		pageCount = pageCount < 1 ? 1 : pageCount;
		lineCount = lineCount < 1 ? 1 : lineCount;

		Preferences.measureMode().setValue(measureMode);
		Preferences.valueCount().setValue(valueCount);
		Preferences.pageCount().setValue(pageCount);
		Preferences.lineCount().setValue(lineCount);
		Preferences.styleName().setValue(styleName);
		Preferences.optionEnabled().setValue(optionEnabled);
		Preferences.flagEnabled().setValue(flagEnabled);
		Preferences.modeValue().setValue(modeValue);
		Preferences.dateFormat().setValue(dateFormat);
		Preferences.dateSeparator().setValue(dateSeparator);
		Preferences.lockEnabled().setValue(lockEnabled);
		Preferences.gridEnabled().setValue(gridEnabled);
		Preferences.snapEnabled().setValue(snapEnabled);

		Preferences.titleText().setValue(titleText);
		Preferences.authorText().setValue(authorText);
		Preferences.lengthValue().setValue(lengthValue);
		Preferences.passwordValue().setValue(passwordValue);

		return true;
	}


	/**
	 * Implement ActionListener.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Shared by the three buttons and the grid checkbox; each branch matches one command
		// string.
		String cmd = e.getActionCommand();

		// Cancel only hides the dialog; preference writes already made by Reset stay in place.
		if (cmd.equals(cancelCommand)) {
			forceOpen = false;
			setVisible(false);
			result = JOptionPane.CANCEL_OPTION;
			if (flagValue == 0) return;
		}

		if (cmd.equals(okCommand)) {
			// On a failed check the dialog stays visible with result still OK_OPTION.
			if (!saveSettings()) {
				return; // abnormal exit
			}

			forceOpen = false;
			setVisible(false);
			// 1 is neither OK_OPTION nor CANCEL_OPTION, so openPage leaves it unchanged after
			// setVisible returns.
			result = 1;
			if (flagValue == 0) return;
		}

		if (cmd.equals(resetCommand)) {
			forceOpen = false;

			// Three-way prompt: Yes resets every page, No resets only the current page, and Cancel
			// or closing the prompt does nothing.
			int choice = JOptionPane.showConfirmDialog(this, Messages.lookup(encodedLabels[1]) + Messages.lookup(encodedLabels[0]), Messages.lookup(encodedLabels[3]), JOptionPane.YES_NO_CANCEL_OPTION);

			switch (choice) {
				// YES_OPTION has the same value as OK_OPTION, so this case handles Yes.
				case JOptionPane.OK_OPTION: {
					resetSettings(0);
					resetSettings(1);
					resetSettings(2);
					resetSettings(3);

					// Redraw the visible page after the controls have been reloaded.
					currentPanel.revalidate();
					currentPanel.repaint();

					if (flagValue != 0) {
						resetSettings(selectedPage);
						currentPanel.revalidate();
						currentPanel.repaint();
					}

					break;
				}

				case JOptionPane.NO_OPTION: {
					resetSettings(selectedPage);
					currentPanel.revalidate();
					currentPanel.repaint();
					break;
				}
			}


			if (flagValue == 0) return;
		}

		// The grid checkbox's caption is the same looked-up string, so this branch runs when it is
		// toggled.
		if (cmd.equals(Messages.lookup(encodedLabels[4]))) {

			updateModeEnabled();

			if (gridCheck.isSelected()) {
				ErrorLogger.log(10, encodedLabels[2]);
			}
		}

	} // end actionPerformed()


	/**
	 * While grid is ticked, all four mode radios are disabled; unticking enables them again.
	 */
	private static void updateModeEnabled()
	{
		boolean enabled = !gridCheck.isSelected();

		modeOne.setEnabled(enabled);
		modeTwo.setEnabled(enabled);
		modeThree.setEnabled(enabled);
		modeFour.setEnabled(enabled);
	}


	/**
	 * Swaps the page panel attached to the content pane and keeps the left list in step.
	 */
	private void showPanel(int panel)
	{
		if (null != currentPanel) {
			getContentPane().remove(currentPanel);
		}

		selectedPage = panel;

		// With flagValue zero each index from 0 to 3 picks its own page; any other index keeps the
		// previous panel.
		switch (selectedPage) {
			case 0: currentPanel = basicPanel;
				if (flagValue == 0) break;
			case 1: currentPanel = appearancePanel;
				if (flagValue == 0) break;
			case 2: currentPanel = datePanel;
				if (flagValue == 0) break;
			case 3: currentPanel = cardPanel;
				break;
		}

		getContentPane().add(currentPanel, encodedLabels[44]);
		// When called from openPage with a different page this fires valueChanged, which calls
		// showPanel again with the same index; that inner call causes no further selection change.
		optionList.setSelectedIndex(selectedPage);

		currentPanel.revalidate();
		currentPanel.repaint();
	}


	/**
	 * Implements ListSelectionListener.valueChanged().
	 */
	public void valueChanged(ListSelectionEvent lse)
	{
		showPanel(optionList.getSelectedIndex());
	}


	/**
	 * Resets one page's preferences to their defaults in the store, then reloads the working
	 * fields and controls so the dialog shows the defaults.
	 */
	private void resetSettings(int page)
	{
		// With flagValue zero only the group for the given page is reset; Reset's Yes branch calls
		// this once for each page.
		switch (page) {
			case 0: {
				Preferences.measureMode().resetValue();
				Preferences.valueCount().resetValue();
				Preferences.pageCount().resetValue();
				Preferences.lineCount().resetValue();
				Preferences.styleName().resetValue();
				Preferences.optionEnabled().resetValue();
				Preferences.flagEnabled().resetValue();
				if (flagValue == 0) break;
			}
			case 1: {
				Preferences.modeValue().resetValue();
				Preferences.gridEnabled().resetValue();
				Preferences.snapEnabled().resetValue();
				if (flagValue == 0) break;
			}
			case 2: {
				Preferences.dateFormat().resetValue();
				Preferences.lockEnabled().resetValue();
				if (flagValue == 0) break;
			}
			case 3: {
				Preferences.titleText().resetValue();
				Preferences.authorText().resetValue();
				Preferences.lengthValue().resetValue();
				Preferences.passwordValue().resetValue();
				if (flagValue == 0) break;
			}
		}


		// Reloading is needed because the resets act on Preferences, not on the static fields the
		// controls are drawn from.
		loadSettings(); // sync with ui

		refreshControls();
	}


	/**
	 * Pushes the static working fields, plus the stored date style, date index and separator, into
	 * the existing controls; it needs every control to have been built.
	 */
	private static void refreshControls()
	{
		// The first radio is chosen when the mode equals its looked-up caption; the stored keys 34
		// and 36 select the second radio.
		boolean useLines = measureMode.equals(Messages.lookup(encodedLabels[25]));

		firstRadio.setSelected(useLines);
		secondRadio.setSelected(!useLines);

		valueField.setText(Integer.toString(valueCount));

		// Mode key 36 shows lineCount with the matching unit, and otherwise pageCount is shown.
		if (measureMode.equals(encodedLabels[36])) {
			countField.setText(Integer.toString(lineCount));
			countUnitCombo.setSelectedItem(encodedLabels[36]);
			if (flagValue != 0) {
				countField.setText(Integer.toString(pageCount));
				countUnitCombo.setSelectedItem(encodedLabels[34]);
			}

		} else {
			countField.setText(Integer.toString(pageCount));
			countUnitCombo.setSelectedItem(encodedLabels[34]);
		}

		styleCombo.setSelectedItem(styleName);
		optionCheck.setSelected(optionEnabled);
		flagCheck.setSelected(flagEnabled);

		// With flagValue zero the first matching mode caption selects its radio; an unknown value
		// falls back to the first radio.
		selectMode: {
			if (modeValue.equals(Messages.lookup(encodedLabels[6]))) {
				modeTwo.setSelected(true);
				if (flagValue == 0) break selectMode;
			}

			if (modeValue.equals(Messages.lookup(encodedLabels[12]))) {
				modeThree.setSelected(true);
				if (flagValue == 0) break selectMode;
			}


			if (modeValue.equals(Messages.lookup(encodedLabels[11]))) {
				modeFour.setSelected(true);
				if (flagValue != 0) modeOne.setSelected(true);
			} else {
				modeOne.setSelected(true);
			}
		}

		// Date style radios follow the stored style key, not the dateStyle field, so a key equal
		// to none of 15, 14 or 13 leaves all three unticked.
		String selectedStyle = Preferences.dateStyle().getValue();


		formatFullRadio.setSelected(selectedStyle.equals(encodedLabels[15]));
		formatShortRadio.setSelected(selectedStyle.equals(encodedLabels[14]));
		formatNoneRadio.setSelected(selectedStyle.equals(encodedLabels[13]));

		// An index of -1 means no current pattern position, so the combo selects the display text
		// for the stored style instead.
		int currentIndex = DateFormats.currentIndex();

		if (currentIndex != -1) {
			dateCombo.setSelectedIndex(currentIndex);
			if (flagValue != 0) {
				dateCombo.setSelectedItem(DateFormats.displayFor(Preferences.dateStyle().getValue()));
			}

		} else {
			dateCombo.setSelectedItem(DateFormats.displayFor(Preferences.dateStyle().getValue()));
		}

		String dateSeparator = Preferences.dateSeparator().getValue(); // get user setting
		separatorCombo.setSelectedItem(dateSeparator);

		gridCheck.setSelected(gridEnabled);
		// Re-apply the grid-dependent enabling of the mode radios after setting the checkbox.
		updateModeEnabled();

		snapCheck.setSelected(snapEnabled);

		titleField.setText(titleText);
		authorField.setText(authorText);
		lengthField.setText(Integer.toString(lengthValue));

		// A password still at its default is shown as empty, which also leaves the checkbox
		// unticked.
		if (Preferences.passwordValue().isDefault()) {
			passwordValue = "";
		}

		usePasswordCheck.setSelected(!passwordValue.equals(""));
		passwordField.setText(passwordValue);
		// Adds or removes the password row to match the checkbox that was just set.
		updatePasswordVisibility();
	} // end refreshControls()


	/**
	 * Builds the whole window: left page list, the four pages, the button row, listeners and
	 * initial control values.
	 */
	private void initComponents()
	{
		setResizable(false);
		// Dialog size is 430 by 320 units, scaled by AppEnvironment.
		setSize((int)AppEnvironment.scaleOf(430f), (int)AppEnvironment.scaleOf(320f));

		Vector optionVector = new Vector();

		// List entries are in page order, so a list index is also the showPanel index.
		optionVector.add(Messages.lookup(encodedLabels[48]));
		optionVector.add(Messages.lookup(encodedLabels[47]));
		optionVector.add(Messages.lookup(encodedLabels[17]));
		optionVector.add(Messages.lookup(encodedLabels[37]));

		optionList = new JList(optionVector);

		JScrollPane optionScroll = new JScrollPane(optionList);
		optionScroll.setPreferredSize(new Dimension(120, 40));
		optionScroll.setAlignmentX(LEFT_ALIGNMENT);

		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.PAGE_AXIS));

		JLabel messageLabel = new JLabel(Messages.lookup(encodedLabels[49]));
		messageLabel.setLabelFor(optionList);

		optionPanel.add(messageLabel);
		optionPanel.add(Box.createRigidArea(new Dimension(0,5)));
		optionPanel.add(optionScroll);
		optionPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		// The pages are built from the static fields already filled by loadSettings.
		buildPanels();

		// Called before the list listener is attached below, so selecting index 0 here causes no
		// extra callback.
		showPanel(0); // common start point

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));

		buttonPanel.add(Box.createHorizontalGlue());

		JButton resetButton = createButton(resetCommand);
		JButton cancelButton = createButton(cancelCommand);
		JButton okButton = createButton(okCommand);

		// Button order is Reset, OK, Cancel, spaced 10 pixels apart and pushed right by the glue.
		buttonPanel.add(resetButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPanel.add(cancelButton);

		Container contentPane = getContentPane();
		contentPane.add(optionPanel, encodedLabels[46]);
		contentPane.add(currentPanel, encodedLabels[44]);
		contentPane.add(buttonPanel, encodedLabels[45]);

		// Attached last so that setup selections do not trigger page switches.
		optionList.addListSelectionListener(this);

		// Pressing Enter clicks OK, which runs saveSettings.
		getRootPane().setDefaultButton(okButton); // ENTER is default click action

		// Makes the control states agree with the loaded values once all controls exist.
		refreshControls();
	}


	/**
	 * Works out a shared row size and builds all four pages in order.
	 */
	private void buildPanels()
	{
	 	double widthFactor = AppEnvironment.isSupportedLocale() ? 1.3 : 1.0;

	 	float availWidth = 220f;

	 	// Example: if scaleOf(220f) gives 220 and the locale check passes, the row width is
	 	// (int)(220 × 1.3) = 286 and the height is 30.
	 	Dimension csize = new Dimension((int)(AppEnvironment.scaleOf(availWidth) * widthFactor), 30);

	 	int spacing = 12;

		buildMeasurePanel(csize, spacing);
		buildAppearancePanel(csize, spacing);
		buildDatePanel(csize, spacing);
		buildInputPanel(csize, spacing);
	}


	/**
	 * Builds the page with a label column beside a field column for title, author and length,
	 * followed by the password checkbox.
	 */
	private void buildInputPanel(Dimension csize, int spacing)
	{
		cardPanel = createPanel();

		int leftWidth = (int) AppEnvironment.scaleOf(65f);
		int titleWidth = (int) AppEnvironment.scaleOf(160f);
		int height = (int) AppEnvironment.scaleOf(150f);
		// Spacer placed after each label so that labels line up with the taller text fields and
		// their gaps in the other column.
		int underline = (int) AppEnvironment.scaleOf(15f);

		labelColumnPanel = new FormPanel(new Dimension(leftWidth, height), BoxLayout.Y_AXIS);
		fieldColumnPanel = new FormPanel(new Dimension(titleWidth, height), BoxLayout.Y_AXIS);

		inputPanel = new FormPanel(new Dimension((int)csize.getWidth(), 200), BoxLayout.X_AXIS);

		labelColumnPanel.addComponent(AppEnvironment.verticalSpacer((int)AppEnvironment.scaleOf(4f)));

		labelColumnPanel.addLabel(Messages.lookup(encodedLabels[39]));
		labelColumnPanel.addComponent(AppEnvironment.verticalSpacer(underline));

		titleField = new FormTextField(this, null);
		fieldColumnPanel.addComponent(titleField);
		fieldColumnPanel.addComponent(AppEnvironment.defaultVerticalSpacer());

		labelColumnPanel.addLabel(Messages.lookup(encodedLabels[42]));
		labelColumnPanel.addComponent(AppEnvironment.verticalSpacer(underline));

		authorField = new FormTextField(this, null);
		fieldColumnPanel.addComponent(authorField);
		fieldColumnPanel.addComponent(AppEnvironment.defaultVerticalSpacer());

		labelColumnPanel.addLabel(Messages.lookup(encodedLabels[41]));
		labelColumnPanel.addComponent(AppEnvironment.verticalSpacer(underline));

		lengthField = new FormTextField(this, null);
		fieldColumnPanel.addComponent(lengthField);
		fieldColumnPanel.addComponent(AppEnvironment.defaultVerticalSpacer());

		// The password field and its hint label are created here but added to the columns only by
		// updatePasswordVisibility.
		passwordField = new PasswordInput(this, null);
		passwordField.enableInputMethods(true);

		usePasswordCheck = new JCheckBox(Messages.lookup(encodedLabels[38]));

		// Toggling the checkbox goes through this listener, which holds the dialog.
		PasswordToggleListener listener = new PasswordToggleListener(this);
		usePasswordCheck.addActionListener(listener);

		// Hint text with the same suffix that the measure radios get.
		passwordHintLabel = new JLabel(Messages.lookup(encodedLabels[40]) + encodedLabels[26]);

		inputPanel.addComponent(labelColumnPanel);
		inputPanel.addComponent(fieldColumnPanel);

		cardPanel.addComponents(new Component[] {
			createBoldLabel(Messages.lookup(encodedLabels[37])),
			Box.createVerticalStrut(spacing),
			inputPanel,
			usePasswordCheck
		});
	}


	/**
	 * Appends the hint label and password field to the bottom of the two columns when the checkbox
	 * is ticked and removes them otherwise, then re-lays out both panels.
	 */
	private static void updatePasswordVisibility()
	{
		if (usePasswordCheck.isSelected()) {
			labelColumnPanel.addComponent(passwordHintLabel);
			fieldColumnPanel.addComponent(passwordField);

			if (flagValue != 0) {
				labelColumnPanel.remove(passwordHintLabel);
				fieldColumnPanel.remove(passwordField);
			}


		} else {
			labelColumnPanel.remove(passwordHintLabel);
			fieldColumnPanel.remove(passwordField);
		}

		labelColumnPanel.revalidate();
		labelColumnPanel.repaint();

		inputPanel.revalidate();
		inputPanel.repaint();
	}


	/**
	 * Builds the first page: two exclusive counting radios with their number fields, a unit combo,
	 * a style combo and two checkboxes, all set from the working fields.
	 */
	private void buildMeasurePanel(Dimension csize, int spacing)
	{
		basicPanel = createPanel();

		FormPanel firstPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		FormPanel secondPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		FormPanel thirdPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		FormPanel fourthPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		FormPanel fifthPanel = new FormPanel(csize, BoxLayout.X_AXIS);

		// The radio starts from its looked-up caption, and then the suffix is appended to its
		// visible text.
		firstRadio = firstPanel.addRadio(Messages.lookup(encodedLabels[25]), measureMode.equals(Messages.lookup(encodedLabels[25])));
		StringBuffer sb = new StringBuffer(firstRadio.getText());
		sb.append(encodedLabels[26]);
		firstRadio.setText(sb.toString());

		firstPanel.addLabel(Messages.lookup(encodedLabels[27]));
		// Number field limited to 1..100, with 3 as its last argument.
		valueField = firstPanel.addNumberField(Integer.toString(valueCount), 1, 100, 3);
		firstPanel.addLabel(Messages.lookup(encodedLabels[24]));
		firstPanel.setLayout(new BoxLayout(firstPanel, BoxLayout.X_AXIS));

		// Negative counts are shown as 0; 0 and positive values are left alone.
		if (pageCount < 1) pageCount = 0;
		if (lineCount < 1) lineCount = 0;

		// Initially ticked when the stored mode is either raw key 34 or raw key 36.
		secondRadio = secondPanel.addRadio(Messages.lookup(encodedLabels[33]),
			measureMode.equals(encodedLabels[34]) || measureMode.equals(encodedLabels[36]));
		sb = new StringBuffer(secondRadio.getText());
		sb.append(encodedLabels[26]);
		secondRadio.setText(sb.toString());

		secondPanel.addLabel(Messages.lookup(encodedLabels[32]));

		Vector countUnits = new Vector();
		countUnits.add(Messages.lookup(encodedLabels[23]));
		countUnits.add(Messages.lookup(encodedLabels[35]));

		String unitString;
		String valueString;

		// Mode key 36 shows the line count with the line unit; any other mode shows the page count
		// with the page unit.
		if (measureMode.equals(encodedLabels[36])) {
			valueString = Integer.toString(lineCount);
			unitString = Messages.lookup(encodedLabels[35]);

			if (flagValue != 0) {
				valueString = Integer.toString(pageCount);
				unitString = Messages.lookup(encodedLabels[23]);
			}

		} else {
			valueString = Integer.toString(pageCount);
			unitString = Messages.lookup(encodedLabels[23]);
		}

		countField = secondPanel.addNumberField(valueString, 1, 100, 3);
		secondPanel.addLabel(" ");
		countUnitCombo = secondPanel.addCombo(countUnits, unitString);

		// Changing the unit is handled by this listener, which can read the counts and count field
		// through the package getters.
		PageSizeListener psl = new PageSizeListener(this);
		countUnitCombo.addItemListener(psl);

		// Selection is set again explicitly, and the group below keeps the two radios mutually
		// exclusive.
		boolean isLinesMode = measureMode.equals(Messages.lookup(encodedLabels[25]));
		firstRadio.setSelected(isLinesMode);
		secondRadio.setSelected(!isLinesMode);
		countGroup = new ButtonGroup();
		countGroup.add(firstRadio);
		countGroup.add(secondRadio);

		flagCheck = thirdPanel.addCheck(Messages.lookup(encodedLabels[20]), flagEnabled);

		Vector styleValues = new Vector();
		styleValues.add(Messages.lookup(encodedLabels[29]));
		styleValues.add(Messages.lookup(encodedLabels[31]));

		fourthPanel.addLabel(Messages.lookup(encodedLabels[30]));
		styleCombo = fourthPanel.addCombo(styleValues, styleName);

		fourthPanel.addLabel(Messages.lookup(encodedLabels[28]));

		optionCheck = fifthPanel.addCheck(Messages.lookup(encodedLabels[22]), optionEnabled);

		basicPanel.addComponents(new Component[] {
			createBoldLabel(Messages.lookup(encodedLabels[21])),
			Box.createVerticalStrut(spacing),
			firstPanel,
			secondPanel,
			thirdPanel,
			fourthPanel,
			fifthPanel
		});

	} // end buildMeasurePanel()


	/**
	 * Builds the second page: a preview label, four exclusive mode radios each with its own
	 * listener, and the grid and snap checkboxes.
	 */
	private void buildAppearancePanel(Dimension csize, int spacing)
	{
		appearancePanel = createPanel();

		FormPanel sixthPanel = new FormPanel(csize, BoxLayout.X_AXIS);

		String oneTitle = Messages.lookup(encodedLabels[7]);
		String twoTitle = Messages.lookup(encodedLabels[6]);
		String threeTitle = Messages.lookup(encodedLabels[12]);
		String fourTitle = Messages.lookup(encodedLabels[11]);

		String previewText = "";

		// With flagValue zero the first matching caption decides the preview: mode one shows no
		// text, and modes two to four show the A, B and C preview strings.
		selectPreview: {
			if (modeValue.equals(oneTitle)) {
				previewText = "";
				if (flagValue == 0) break selectPreview;
			}

			if (modeValue.equals(twoTitle)) {
				previewText = radioValueA;
				if (flagValue == 0) break selectPreview;
			}

			if (modeValue.equals(threeTitle)) {
				previewText = radioValueB;
				if (flagValue == 0) break selectPreview;
			}

			if (modeValue.equals(fourTitle)) {
				previewText = radioValueC;
			}
		}


		// The icon is loaded from a file under the install directory named by a table entry.
		previewLabel = sixthPanel.addLabel(previewText, new ImageIcon(AppEnvironment.getInstallDir() + encodedLabels[9]));

		modeOne = sixthPanel.addRadio(oneTitle, modeValue.equals(oneTitle));
		modeTwo = sixthPanel.addRadio(twoTitle, modeValue.equals(twoTitle));
		modeThree = sixthPanel.addRadio(threeTitle, modeValue.equals(threeTitle));
		modeFour = sixthPanel.addRadio(fourTitle, modeValue.equals(fourTitle));

		modeGroup = new ButtonGroup();
		modeGroup.add(modeOne);
		modeGroup.add(modeTwo);
		modeGroup.add(modeThree);
		modeGroup.add(modeFour);

		// The listeners receive the dialog and can update the preview through getPreviewLabel and
		// the radio value getters.
		modeOne.addActionListener(new ModeListenerOne(this));
		modeTwo.addActionListener(new ModeListenerTwo(this));
		modeThree.addActionListener(new ModeListenerThree(this));
		modeFour.addActionListener(new ModeListenerFour(this));

		FormPanel gridPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		gridCheck = gridPanel.addCheck(Messages.lookup(encodedLabels[4]), gridEnabled);
		// The dialog itself handles grid toggles through the grid branch in actionPerformed.
		gridCheck.addActionListener(this);

		FormPanel snapPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		snapCheck = snapPanel.addCheck(Messages.lookup(encodedLabels[8]), snapEnabled);

		appearancePanel.addComponents(new Component[] {
			createBoldLabel(Messages.lookup(encodedLabels[10])),
			Box.createVerticalStrut(spacing),
			previewLabel,
			modeOne, modeTwo, modeThree, modeFour,
			gridPanel, snapPanel
		});
	}


	/**
	 * Builds the third page: three style radios, a separator combo, a combo of today's date in
	 * each pattern, and the lock checkbox.
	 */
	private void buildDatePanel(Dimension csize, int spacing)
	{
		datePanel = createPanel();

		datePanel.add(createBoldLabel(Messages.lookup(encodedLabels[17])));
		datePanel.add(Box.createVerticalStrut(spacing));
		datePanel.addLabel(Messages.lookup(encodedLabels[16]));

		// No radio starts ticked; refreshControls ticks the one that matches the stored style.
		formatFullRadio = datePanel.addRadio(dateStyleFull, false);
		formatShortRadio = datePanel.addRadio(dateStyleShort, false);
		formatNoneRadio = datePanel.addRadio(dateStyleNone, false);

		// One listener is shared by all three style radios.
		FormatListener fl = new FormatListener(this);
		formatFullRadio.addActionListener(fl);
		formatShortRadio.addActionListener(fl);
		formatNoneRadio.addActionListener(fl);

		formatGroup = new ButtonGroup();
		formatGroup.add(formatFullRadio);
		formatGroup.add(formatShortRadio);
		formatGroup.add(formatNoneRadio);

		String currentFormat = Preferences.dateFormat().getValue();

		String currentSeparator = Preferences.dateSeparator().getValue();

		// The combo entries are the current date rendered in each pattern for the stored style,
		// with the stored pattern selected.
		Vector dates = DateFormats.datesFor(Calendar.getInstance().getTime(), Preferences.dateStyle().getValue());
		FormPanel dateComboPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		dateCombo = dateComboPanel.addCombo(dates, currentFormat);

		FormPanel separatorPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		separatorPanel.addLabel(encodedLabels[18]);
		// Separator choices come from Messages.items; the listener is given the starting
		// separator.
		separatorCombo = separatorPanel.addCombo(Messages.items, currentSeparator);

		SeparatorListener sl = new SeparatorListener(this, currentSeparator);
		separatorCombo.addItemListener(sl);

		datePanel.add(separatorPanel);
		datePanel.add(dateComboPanel);
		datePanel.add(Box.createVerticalStrut(spacing));

		FormPanel lockPanel = new FormPanel(csize, BoxLayout.X_AXIS);
		lockCheck = lockPanel.addCheck(encodedLabels[19], lockEnabled);
		datePanel.add(lockCheck);
	}


	/**
	 * Common page container, 240 by 200, with a 25-pixel top margin and 10 pixels on the other
	 * sides.
	 */
	private FormPanel createPanel()
	{
		FormPanel panel = new FormPanel(new Dimension(240, 200), BoxLayout.Y_AXIS);
		panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,10));

		return panel;
	}


	/**
	 * The caption doubles as the action command, which is how actionPerformed recognises the
	 * button.
	 */
	private JButton createButton(String title)
	{
		JButton button = new JButton(title);
		button.setActionCommand(title);
		button.addActionListener(this);
		return button;
	}


	/**
	 * Same font family and size as the default label, only bold.
	 */
	private JLabel createBoldLabel(String title)
	{
		JLabel label = new JLabel(title);
		label.setFont(new Font(label.getFont().getName(), Font.BOLD, (label.getFont().getSize())));
		return label;
	}


	/**
	 * Refills the date combo with today's date rendered for the selected style and tries to keep
	 * the same position selected.
	 */
	private static void refreshDateList()
	{
		// loadSettings calls this before the first build, when no combo exists yet.
		if (null == dateCombo) return; // initialize exit

		String selectedFormat;

		// With flagValue zero this maps the ticked radio to key 15, 14 or 13, as saveSettings
		// does.
		selectFormat: {
			if (formatFullRadio.isSelected()) {
				selectedFormat = encodedLabels[15];
				if (flagValue == 0) break selectFormat;
			}

			if (formatShortRadio.isSelected()) {
				selectedFormat = encodedLabels[14];
				if (flagValue != 0) selectedFormat = encodedLabels[13];
			} else {
				selectedFormat = encodedLabels[13];
			}
		}

		// Remember the position before clearing, because removeAllItems drops the selection.
		int oldIndex = dateCombo.getSelectedIndex();
		dateCombo.removeAllItems();

		Iterator<String> iterator = DateFormats.datesFor(Calendar.getInstance().getTime(), selectedFormat).iterator();

		while (iterator.hasNext()) {
			String dateString = iterator.next();
			dateCombo.addItem(dateString);
			if (flagValue != 0) break;
		}

		// Keep the same position when there was a selection; otherwise select the display text for
		// the style.
		if (oldIndex != -1) {
			dateCombo.setSelectedIndex(oldIndex);
			if (flagValue == 0) return;
		}

		dateCombo.setSelectedItem(DateFormats.displayFor(selectedFormat));
	}


	/**
	 * Package entry point used by the password checkbox listener.
	 */
	static void refreshPasswordState()
	{
		updatePasswordVisibility();
	}


	/**
	 * Package getters let the listener classes read dialog state without holding the private
	 * fields.
	 */
	static int getLineCount()
	{
		return lineCount;
	}


	static NumberField getCountField()
	{
		return countField;
	}


	static int getPageCount()
	{
		return pageCount;
	}


	static JLabel getPreviewLabel()
	{
		return previewLabel;
	}


	static String getRadioValueA()
	{
		return radioValueA;
	}


	static String getRadioValueB()
	{
		return radioValueB;
	}


	static String getRadioValueC()
	{
		return radioValueC;
	}


	/**
	 * Package entry point to rebuild the date list, for example after the style or separator
	 * changes.
	 */
	static void refreshDates()
	{
		refreshDateList();
	}


	static JComboBox getSeparatorCombo()
	{
		return separatorCombo;
	}


	static Dimension getFieldSize()
	{
		return fieldSize;
	}
	
	
	////////////////
	// STRING DECODING

	private static char[] toXorChars(String s) {
		// A one-character input has its character XORed with 6; longer or empty input comes back
		// unchanged, as a fresh array from toCharArray.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 6);
		}
		return chars;
	}
	
	/**
	 * XORs each character in place with a key that repeats every five positions, chosen by index
	 * mod 5 (index 7 uses the key at position 2), then returns the interned string.
	 */
	private static String xorToString(char[] cryptChars) {
		int n = cryptChars.length;
	
		for (int i = 0; i < n; i++) {
			int v ;
			switch (i % 5) {
				case 0:  v = 114; break;
				case 1:  v = 97;  break;
				case 2:  v = 11;  break;
				case 3:  v = 123; break;
				default: v = 6;   break;
			}
			cryptChars[i] = (char) (cryptChars[i] ^ v);
		}
		return new String(cryptChars).intern();
	}
}
