/*
 * Wraps a date-format id, its name and the character a project writes between date parts. The
 * constants mirror MPXJ's ProjectDateFormat values, each with '/', plus a YYYY_MM_DD entry.
 * getFormatFirst judges the year part from the name alone, and forProject fills in defaults from a
 * project's properties.
 */
package com.brabeza;

import net.sf.mpxj.ProjectDateFormat;

// A project date format: the formats MPXJ knows, and a project's format with its date separator
public class FormatSettings {

	// how a format writes the year
	public enum FormatFirst {
		FILE_FORMAT_FULL, FILE_FORMAT_SHORT, FILE_FORMAT_NO_YEAR
	}

	public static final FormatSettings DD_MM_YY_HH_MM = of(ProjectDateFormat.DD_MM_YY_HH_MM);
	public static final FormatSettings DD_MM_YY = of(ProjectDateFormat.DD_MM_YY);
	public static final FormatSettings DD_MMMMM_YYYY_HH_MM = of(ProjectDateFormat.DD_MMMMM_YYYY_HH_MM);
	public static final FormatSettings DD_MMMMM_YYYY = of(ProjectDateFormat.DD_MMMMM_YYYY);
	public static final FormatSettings DD_MMM_HH_MM = of(ProjectDateFormat.DD_MMM_HH_MM);
	public static final FormatSettings DD_MMM_YY = of(ProjectDateFormat.DD_MMM_YY);
	public static final FormatSettings DD_MMMMM = of(ProjectDateFormat.DD_MMMMM);
	public static final FormatSettings DD_MMM = of(ProjectDateFormat.DD_MMM);
	public static final FormatSettings EEE_DD_MM_YY_HH_MM = of(ProjectDateFormat.EEE_DD_MM_YY_HH_MM);
	public static final FormatSettings EEE_DD_MM_YY = of(ProjectDateFormat.EEE_DD_MM_YY);
	public static final FormatSettings EEE_DD_MMM_YY = of(ProjectDateFormat.EEE_DD_MMM_YY);
	public static final FormatSettings EEE_HH_MM = of(ProjectDateFormat.EEE_HH_MM);
	public static final FormatSettings DD_MM = of(ProjectDateFormat.DD_MM);
	public static final FormatSettings DD = of(ProjectDateFormat.DD);
	public static final FormatSettings HH_MM = of(ProjectDateFormat.HH_MM);
	public static final FormatSettings EEE_DD_MMM = of(ProjectDateFormat.EEE_DD_MMM);
	public static final FormatSettings EEE_DD_MM = of(ProjectDateFormat.EEE_DD_MM);
	public static final FormatSettings EEE_DD = of(ProjectDateFormat.EEE_DD);
	public static final FormatSettings DD_MM_YYYY = of(ProjectDateFormat.DD_MM_YYYY);
	// the ISO order, which MPXJ has no constant for
	public static final FormatSettings YYYY_MM_DD = new FormatSettings(ProjectDateFormat.values().length, "YYYY_MM_DD", '/');

	private final int value;
	private final String name;
	private final char dateSeparator;

	private FormatSettings(int value, String name, char dateSeparator) {
		this.value = value;
		this.name = name;
		this.dateSeparator = dateSeparator;
	}

	private static FormatSettings of(ProjectDateFormat format) {
		// Named constants always carry '/'; only forProject takes a different separator.
		return new FormatSettings(format.getValue(), format.name(), '/');
	}

	// the format of a project file, with the separator it writes dates with
	static FormatSettings forProject(ProjectDateFormat format, char separator) {
		// A project without a date format falls back to DD_MM_YY, and a zero separator char falls
		// back to '/', so the result never lacks a name or separator.
		ProjectDateFormat known = format == null ? ProjectDateFormat.DD_MM_YY : format;
		return new FormatSettings(known.getValue(), known.name(), separator == 0 ? '/' : separator);
	}

	public int getValue() {
		return value;
	}

	public FormatFirst getFormatFirst() {
		// YYYY must be tested first, because every name containing it also contains YY. For
		// example, DD_MMMMM_YYYY gives FULL, DD_MM_YY gives SHORT and EEE_HH_MM gives NO_YEAR.
		if (name.contains("YYYY")) {
			return FormatFirst.FILE_FORMAT_FULL;
		}
		return name.contains("YY") ? FormatFirst.FILE_FORMAT_SHORT : FormatFirst.FILE_FORMAT_NO_YEAR;
	}

	public String getDateSeparator() {
		return String.valueOf(dateSeparator);
	}
}
