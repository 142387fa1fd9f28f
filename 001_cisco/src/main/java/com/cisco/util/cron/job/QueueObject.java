package com.cisco.util.cron.job;

import com.cisco.util.cron.CronException;
import com.cisco.util.cron.CronProps;

import java.util.Calendar;

/**
 * This class holds the objects in the queue that will be executed.
 * 
 *    
 */

public class QueueObject implements Cloneable
{
   /**
    * Schedule state: _runTime holds the next run instant; _frequency codes are 0 once, 1 yearly, 2
    * monthly, 3 weekly, 4 daily, 5 hourly.
    */
   private String _jobName;
   private String _mainClass = null;
   private int _frequency;
   private Calendar _lastRun;
   private Calendar _runTime;
   private CronJob _job;
   
   /**
    * Constructor for QueueObject with only a job name.  The job cannot be 
    * run however without a main class specifed first.
    * @param jobName The name of the job
    */
   public QueueObject(String jobName)
   {
      // Run time starts at the creation instant with frequency 0; getJob throws until
      // setExecuteClass is called.
      _jobName = jobName;
      _frequency = CronProps.CRON_FREQ_ONCE;
      _job = null;
      _lastRun = null;
      _runTime = Calendar.getInstance();
   }   
   
   /**
    * Constructor for QueueObject with a CronJob
    * @param jobName The name of the job
    * @param job The actual job implementation
    */
   public QueueObject(String jobName, CronJob job)
   {
      _jobName = jobName;
      _frequency = CronProps.CRON_FREQ_ONCE;
      _job = job;
      _lastRun = null;
      _runTime = Calendar.getInstance();
   }
   
   
   /**
    * Helper method to retrieve the job name
    * @return String The name of the job
    */
   public String getJobName()
   {
      return _jobName;
   }
   
   /**
    * Sets the name of the main class
    * @param mainClass The name of the main class
    */
   public void setExecuteClass(String mainClass)
   {
      _mainClass = mainClass;
   }
   
   /**
    * Get the name of the main class
    * @return String The class name
    */
   public String getExecuteClass()
   {
      return _mainClass;
   }

   public void setExecuteYear(int year)
   {
      _runTime.set(Calendar.YEAR, year);
   }
   
   public int getExecuteYear()
   {
      return _runTime.get(Calendar.YEAR);
   }
   
   /**
    * Set the execution month
    * @param month
    */
   public void setExecuteMonth(int month)
   {
      // Calendar.MONTH is zero-based: January is 0, December 11.
      _runTime.set(Calendar.MONTH, month);
   }
   
   /**
    * Get the execution month
    * @return int
    */
   public int getExecuteMonth()
   {
      return _runTime.get(Calendar.MONTH);
   }


   /**
    * Set the execution day of the year
    * @param day
    */
   public void setExecuteDayOfYear(int day)
   {
      // Clamped to the length of the run time's year: 366 becomes 365
      // outside a leap year.
      if (day > _runTime.getActualMaximum(
               Calendar.DAY_OF_YEAR))
      {
         day = _runTime.getActualMaximum(
               Calendar.DAY_OF_YEAR);
      }
      _runTime.set(Calendar.DAY_OF_YEAR, day);
   }
   
   /**
    * Get the execution day of the year
    * @return int
    */
   public int getExecuteDayOfYear()
   {
      return _runTime.get(Calendar.DAY_OF_YEAR);
   }

   /**
    * Set the execution day of the month
    * @param day
    */
   public void setExecuteDayOfMonth(int day)
   {
      // Clamped to the run time's month length: day 31 asked for with a
      // 30-day run month is stored as 30. The length is taken at day 1, so a
      // day already past the end of that month does not move it on.
      Calendar runMonth = (Calendar) _runTime.clone();
      runMonth.set(Calendar.DAY_OF_MONTH, 1);
      if (day > runMonth.getActualMaximum(
               Calendar.DAY_OF_MONTH))
      {
         day = runMonth.getActualMaximum(
               Calendar.DAY_OF_MONTH);
      }
      _runTime.set(Calendar.DAY_OF_MONTH, day);
   }
   
   /**
    * Get the execution day of the month
    * @return int
    */
   public int getExecuteDayOfMonth()
   {
      return _runTime.get(Calendar.DAY_OF_MONTH);
   }

   /**
    * Set the execution day of the week
    * @param day
    */
   public void setExecuteDayOfWeek(int day)
   {
      // Values above 7, the Gregorian maximum, are stored as 7.
      if (day > Calendar.getInstance().getActualMaximum(
               Calendar.DAY_OF_WEEK))
      {
         day = Calendar.getInstance().getActualMaximum(
               Calendar.DAY_OF_WEEK);
      }
      _runTime.set(Calendar.DAY_OF_WEEK, day);
   }
   
   /**
    * Get the execution day of the week
    * @return int
    */
   public int getExecuteDayOfWeek()
   {
      return _runTime.get(Calendar.DAY_OF_WEEK);
   }
   
   /**
    * Set the execution hour
    * @param hour
    */
   public void setExecuteHour(int hour)
   {
      _runTime.set(Calendar.HOUR_OF_DAY, hour);
   }
   
   /**
    * Get the execution hour
    * @return int
    */
   public int getExecuteHour()
   {
      return _runTime.get(Calendar.HOUR_OF_DAY);
   }

   /**
    * Sets the minute for the day to execute.
    * @param minute
    */
   public void setExecuteMinute(int minute)
   {
      _runTime.set(Calendar.MINUTE, minute);
   }
   
   /**
    * Gets the minute for the day to execute
    * @return int
    */
   public int getExecuteMinute()
   {
      return _runTime.get(Calendar.MINUTE);
   }

   /**
    * The second to execute the job at
    * @param second
    */
   public void setExecuteSecond(int second)
   {
      _runTime.set(Calendar.SECOND, second);      
   }
   
   /**
    * Get the second to execute the job at
    * @return int
    */
   public int getExecuteSecond()
   {
      return _runTime.get(Calendar.SECOND);
   }
   
   public void setExecuteTime(
      int hour, int minute, int second)
   {
      // Takes a 24-hour value: 15 sets PM and 12-hour value 3; 0 sets AM and 0.
      if (hour < 12)
      {
         _runTime.set(Calendar.AM_PM, Calendar.AM);
      }
      else
      {
         _runTime.set(Calendar.AM_PM, Calendar.PM);
      }
      
      // Calendar.HOUR is the 12-hour clock value
      _runTime.set(Calendar.HOUR, hour % 12);
      _runTime.set(Calendar.MINUTE, minute);      
      _runTime.set(Calendar.SECOND, second);
   }

   /**
    * Gets the run time calendar object
    * @return Calendar The object holding a time
    */
   public Calendar getRunTime()
   {
      // Returns the held Calendar itself; changing it moves the job without reordering the
      // CronQueue it sits in.
      return _runTime;
   }

   /**
    * Sets the run time to the calendar object
    * @param runTime The object holding a time
    */
   public void setRunTime(Calendar runTime)
   {
      // Keeps the reference given, so later changes to that Calendar change this job.
      _runTime = runTime;
   }
   
   private void setDefaultYear() 
   {
      // Last day of a year as long as the current one, 365 or 366.
      _runTime.set(Calendar.DAY_OF_YEAR, 
         Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR));
   }
   
   private void setDefaultMonth() 
   {
      _runTime.set(Calendar.DAY_OF_MONTH, 
         Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
   }

   private void setDefaultWeek() 
   {
      // Maximum DAY_OF_WEEK is 7, Saturday in the Gregorian calendar.
      _runTime.set(Calendar.DAY_OF_WEEK, 
         Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_WEEK));
   }

   private void setDefaultDailyTime()
   {
      // 23:59:59.000 on the run day.
      _runTime.set(Calendar.HOUR_OF_DAY, 23);
      _runTime.set(Calendar.MINUTE, 59);
      _runTime.set(Calendar.SECOND, 59);
      _runTime.set(Calendar.MILLISECOND, 0);
   }

   private void setDefaultHourlyTime()
   {
      // Keeps the hour; the job runs at :59:59.000.
      _runTime.set(Calendar.MINUTE, 59);
      _runTime.set(Calendar.SECOND, 59);
      _runTime.set(Calendar.MILLISECOND, 0);
   }

   private void setDefaults() 
   {
      // Overwrites day and time fields of _runTime, so the specific execute setters must be called
      // after setFrequency, not before.
      switch (_frequency)
      {
         case CronProps.CRON_FREQ_ONCE: // once
            setDefaultDailyTime();
            break;
         case CronProps.CRON_FREQ_ANNUALLY: // yearly
            setDefaultYear();
            setDefaultDailyTime();
            break;
         case CronProps.CRON_FREQ_MONTHLY: // monthly
            setDefaultMonth();
            setDefaultDailyTime();
            break;
         case CronProps.CRON_FREQ_WEEKLY: // weekly
            setDefaultWeek();
            setDefaultDailyTime();
            break;
         case CronProps.CRON_FREQ_DAILY: // daily
            setDefaultDailyTime();
            break;
         case CronProps.CRON_FREQ_HOURLY: // hourly
            setDefaultHourlyTime();
            break;
         default:
            // _frequency has already been assigned by setFrequency when this throws.
            throw new CronException("QueueObject:setDefaults",
               "Unknown frequency");
      }
   }
   
   /**
    * Sets the frequency to execute the job
    * @param frequency
    */
   public void setFrequency(int frequency)
   {
      // Call this first when building a schedule; it resets fields to the defaults for the new
      // frequency.
      _frequency = frequency;
      setDefaults();
   }
   
   /**
    * Gets the frequency to execute the job
    * @return int
    */
   public int getFrequency()
   {
      return _frequency;
   }
   
   /**
    * Sets the last date the job was ran.
    * @param lastRun
    */
   public void setLastRunTime(Calendar lastRun)
   {
      _lastRun = lastRun;
   }
   
   /**
    * Gets the last date the job was ran.
    * @return Calendar
    */
   public Calendar getLastRunTime()
   {
      return _lastRun;
   }
   
   /**
    * Returns the instance of the class that implements CronJob
    * @return CronJob
    */
   public CronJob getJob() 
   throws CronException
   {
      // Either a CronJob instance or a class name must have been given.
      if (_mainClass == null && 
          _job == null)
      {
         throw new CronException("QueueObject:getJob", 
            "job not specified");
      }

      // Created lazily from the class name through its public no-argument constructor and cached,
      // so later calls return the same instance; any load or cast failure is wrapped in
      // CronException.
      if (_job == null)
      {
         try
         {
            // Load class with the specified main class name
            _job =  (CronJob) Class.forName(_mainClass).newInstance();
         }
         catch (Exception e)
         {
            throw new CronException("QueueObject:getJob", e); 
         }
      }
      
      return _job;
   }
   
   /**
    * Helper method to return a string of the job.
    * @return String
    */
   public String toString()
   {
      StringBuffer strBuf = new StringBuffer();

      strBuf.append(_jobName + " [");
      strBuf.append("mainClass: ");
      strBuf.append(_mainClass);
      strBuf.append(", frequency: ");
      strBuf.append(_frequency);
      strBuf.append(", lastRun: ");
      
      if (_lastRun == null)
      {
         strBuf.append("no lastRun");
      }
      else
      {
         strBuf.append(_lastRun.getTime().toString());
      }
      strBuf.append(", runTime: ");
               
      if (_runTime == null)
      {
         strBuf.append("no runTime");
      }
      else
      {
         strBuf.append(_runTime.getTime().toString());
      }
      
      return strBuf.toString();
   }
   
   /**
    * Clones a Queue Object
    * @return Object
    */
   public synchronized Object clone()
   {
      try
      {
         // Cannot fail in practice, since this class implements Cloneable.
         QueueObject copy = (QueueObject) super.clone();
         if (_runTime != null)
         {
            copy._runTime = (Calendar) _runTime.clone();
         }
         return copy;
      }
      catch (CloneNotSupportedException e)
      {
         throw new CronException("QueueObject:clone", e);
      }
   }
}
