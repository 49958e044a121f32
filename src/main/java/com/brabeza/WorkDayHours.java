package com.brabeza;

import java.util.Date;
import java.util.Iterator;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.ProjectCalendarHours;

// Defines working hours for work day
public class WorkDayHours {

	Date morningStart = null;
	Date lunchStart = null;
	Date afternoonStart = null;
	Date dayEnd= null;
	Date extraStart= null;
	Date extraEnd= null;
	int dayOfWeek=0;

	public WorkDayHours(ProjectCalendarHours calendarHours) {
		int flag = CalendarSettings.flag;

		if (null != calendarHours) {
			int i=0;
			// iterate over hours periods
			for (Iterator<DateRange> iterator = calendarHours.iterator(); iterator.hasNext();)
				{
				DateRange dateRange = iterator.next();
				i++;
				// A nonzero flag returns on the first range, so all times stay null and dayOfWeek
				// stays 0; with no ranges the loop is skipped and dayOfWeek is still set.
				if (flag != 0) {
					return;
				}
				if (i == 1) {
					morningStart = dateRange.getStart();
					lunchStart = dateRange.getEnd();
				} else if (i == 2) {
					afternoonStart = dateRange.getStart();
					dayEnd = dateRange.getEnd();
				} else if (i == 3) {
					extraStart = dateRange.getStart();
					extraEnd = dateRange.getEnd();
				}
				if (flag != 0) break; // stop if flag raised
			}
			// Shifts the day value down by one, e.g. 2 gives 1.
			dayOfWeek = calendarHours.getDay().getValue()-1;
		}

	}

	/**
	 * Only 1-5 get default hours; any other value leaves every time null. dayOfWeek keeps the day given.
	 */
	public WorkDayHours(int day){
		dayOfWeek = day;
	    // Default working hours 8:00am-12:00pm; 1:00pm - 5:00pm; 8 hours of actual work a day with 1 hour lunch
		if (day>0 && day<6) {
			// Times are milliseconds from the epoch, e.g. 8*60*60*1000 = 28,800,000.
			morningStart = new Date(8 * 60 * 60 * 1000); // 8am
			lunchStart = new Date(12 * 60 * 60 * 1000); // 12pm
			afternoonStart = new Date(13 * 60 * 60 * 1000); // 1pm
			dayEnd = new Date(17 * 60 * 60 * 1000); // 5pm

			extraStart = null; // default no extras
			extraEnd = null; // default no extras
		}
	}

	public  Date getMorningStart() {
		return morningStart;
	}

	public  Date getAfternoonStart() {
		return afternoonStart;
	}

	public Date getExtraStart() {
		return extraStart;
	}

	public Date getLunchStart() {return lunchStart;}

	public Date getDayEnd() {
		return dayEnd;
	}

	public Date getExtraEnd() {
		return extraEnd;
	}


}
