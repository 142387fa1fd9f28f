/*
 * Shared constants for the cron package: the property keys read from the cronManager table and
 * from each .job file, the lowercase day, month and frequency words that CronManager's parsers
 * match, and the integer codes those parsers return.
 */
package com.cisco.util.cron;

public interface CronProps {

  //
  // Every element of cronManager.properties
  //

  public final static String CM_CRON_NAME = "cronManager";
    
  /**
   * These three keys must all be present in the cronManager table, or CronManager's constructor
   * throws.
   */
  public final static String CM_JOBS = "jobNames";
  public final static String CM_RUN_STATIC = "runStatic";
  public final static String CM_JOB_PATH = "jobPath";
  
  /**
   * Of the job file keys, only mainClass and jobFrequency are required; the others are read
   * depending on the frequency.
   */
  public final static String CJOB_CLASS = "mainClass";
  public final static String CJOB_FREQ = "jobFrequency";
  public final static String CJOB_HOUR = "executeHour";
  public final static String CJOB_MINUTE = "executeMinute";
  public final static String CJOB_SECOND = "executeSecond";
  public final static String CJOB_DAY = "executeDay";
  public final static String CJOB_MONTH = "executeMonth";
  
  public final static String CM_JOB_EXTENSION = ".job";
  
  /**
   * Lowercase because the parsers lowercase their input before comparing.
   */
  public final static String CM_MONDAY = "monday";
  public final static String CM_TUESDAY = "tuesday";
  public final static String CM_WEDNESDAY = "wednesday";
  public final static String CM_THURSDAY = "thursday";
  public final static String CM_FRIDAY = "friday";
  public final static String CM_SATURDAY = "saturday";
  public final static String CM_SUNDAY = "sunday";
  public final static String CM_JANUARY = "january";
  public final static String CM_FEBRUARY = "february";
  public final static String CM_MARCH = "march";
  public final static String CM_APRIL = "april";
  public final static String CM_MAY = "may";
  public final static String CM_JUNE = "june";
  public final static String CM_JULY = "july";
  public final static String CM_AUGUST = "august";
  public final static String CM_SEPTEMBER = "september";
  public final static String CM_OCTOBER = "october";
  public final static String CM_NOVEMBER = "november";
  public final static String CM_DECEMBER = "december";
  public final static String CM_NOW = "now";
  public final static String CM_TODAY = "today";

  /**
   * Both are -1; parseDayOfWeek returns CRON_TODAY for "today".
   */
  public final static int CRON_NOW = -1;
  public final static int CRON_TODAY = -1;

  public final static String CM_ANNUALLY = "annually";
  /**
   * Quarterly and half-hourly have words here but no CRON_FREQ code, so parseFrequency rejects
   * them.
   */
  public final static String CM_QUARTERLY = "quarterly";
  public final static String CM_MONTHLY = "monthly";
  public final static String CM_WEEKLY = "weekly";
  public final static String CM_DAILY = "daily";
  public final static String CM_HOURLY = "hourly";
  public final static String CM_HALF_HOURLY = "half-hourly";
  public final static String CM_ONCE = "once";
  
  //
  // The following constants are used throughout CronManager
  //
  
  public final static int CRON_FREQ_ANNUALLY = 1;
  public final static int CRON_FREQ_MONTHLY = 2;
  public final static int CRON_FREQ_WEEKLY = 3;
  public final static int CRON_FREQ_DAILY = 4;
  public final static int CRON_FREQ_HOURLY = 5;
  /**
   * Once is 0, separate from the five repeating codes, which run from 1 to 5.
   */
  public final static int CRON_FREQ_ONCE = 0;
  
  public final static int CRON_OCCURS_BEFORE = 0;
  public final static int CRON_OCCURS_AFTER = 1;
  public final static int CRON_OCCURS_SAME = 2;
  
}
