/*
 * Singleton that builds the cron schedule. It reads the "cronManager" property table from
 * WLConfigManager and checks its required keys. When runStatic is true, it then loads one ".job"
 * properties file per named job into a QueueObject and hands each of these to the AsyncExecutor.
 * The cacheJob overloads add jobs to the same executor later at runtime. loadProperties has to run
 * before loadStaticJobs, because the job names and the directory come from it, and a bad value
 * there aborts construction with a CronException.
 */
package com.cisco.util.cron;

import static com.cisco.util.cron.CronProps.*;

import com.cisco.ics.util.Trace;
import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.LogMgr;
import com.cisco.util.cron.job.CronJob;
import com.cisco.util.cron.job.QueueObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CronManager	{

		private Trace _trace = null;

	private LogMgr _log = null;

	private static volatile CronManager _instance = null;

	private Properties _cronManagerProperties = null;

	/**
	 * The constructor throws if any of these three keys has no value.
	 */
	private final static String[] _required = { CM_JOBS, CM_RUN_STATIC, CM_JOB_PATH };

	/**
	 * A job file missing either of these is skipped: loadJob returns null.
	 */
	private final static String[] _requiredJob = { CJOB_CLASS, CJOB_FREQ };

	private boolean _runDynamic = false;

	private boolean _runStatic = false;

	private String _jobPath = null;

	private String[] _staticJobs = null;

	/**
	 * Holds the loaded jobs only during construction; it is cleared and set to null once they are
	 * handed to the executor.
	 */
	private Vector _staticJobsToRun = null;

	private AsyncExecutor _asyncExecutor = null;

	static Class	cronManagerClass;

	/**
	 * Class object passed to every trace call, resolved once when the class is initialised.
	 */
	private static Class	thisClass = (cronManagerClass!=null)?cronManagerClass:(cronManagerClass = loadClass("com.cisco.util.cron.CronManager"));

	public static CronManager getSingleton() throws CronException	{
		if(_instance == null)	{
			// Double-checked locking on the class object; together with the volatile _instance,
			// concurrent first calls build only one manager.
			synchronized(((cronManagerClass!=null)?cronManagerClass:(cronManagerClass = loadClass("com.cisco.util.cron.CronManager"))))	{
				if(_instance == null)	{
					_instance = new CronManager();
				}
			}
		}
		return _instance;
	}

	private CronManager() throws CronException	{
		final String thisMethodName = "<init>";

		_trace = Trace.getSingleton();

		_trace.print(0,0,thisClass,thisMethodName,"Reading CronManager properties");

		Object garbage = null;

		try	{
			// Called only to initialise the configuration manager before the static
			// getPropertyTable lookup below; a failure here is wrapped in a CronException.
			WLConfigManager.getSingleton();
		}
		catch(Exception e)	{
			throw new CronException("CronManager:<init>","Failed to get WLConfigManager singleton for use",e);
		}

		// Fetches the table registered as "cronManager" and then its "cronManager" entry, cast to
		// Properties; if either yields nothing, construction stops below.
		_cronManagerProperties = (Properties)WLConfigManager.getPropertyTable("cronManager").get("cronManager");

		if(_cronManagerProperties == null)	{
			throw new CronException("CronManager:<init>","Unable to load cronManager properties");
		}

		loadProperties();

		// Static jobs are read only when runStatic parsed as true; otherwise _staticJobsToRun
		// stays null and nothing is added below.
		if(_runStatic)	{
			_trace.print(0,0,thisClass,thisMethodName,"Loading static cron jobs");
			_staticJobsToRun = new Vector();
			loadStaticJobs();
		}

		try	{
			_asyncExecutor = AsyncExecutor.getSingleton();
		}
		catch(Exception e)	{
			_trace.print(0,0,thisClass,thisMethodName,"Failed to get AsyncExecutor singleton for use");
			throw new CronException("CronManager:<init>","Failed to get AsyncExecutor singleton for use",e);
		}

		// Add the QueueObjects in _staticJobsToRun to _asyncExecutor
		_trace.print(0,0,thisClass,thisMethodName,"Adding jobs to the AsyncExecutor");
		if(_staticJobsToRun != null)	{
			for(int i=0;i<_staticJobsToRun.size();i++)	{
				QueueObject tmp = (QueueObject)_staticJobsToRun.elementAt(i);
				// loadJob returns null for skipped job files and the vector holds those nulls, so
				// they are filtered out here.
				if(tmp != null)	{
					_asyncExecutor.addJob(tmp);
				}
			}
		}

		_asyncExecutor.print();

		if(_staticJobsToRun != null)	{
			_staticJobsToRun.clear();
		}
		_staticJobsToRun = null;
	}

	/**
	 * Schedules a one-time run about a second from now. For example, a call at 10:15:30 sets 10 h,
	 * 15 m, 31 s. The second is not wrapped, so a call at second 59 sets 60.
	 */
	public void cacheJob(String className, CronJob cJob)	{

		//
		//Default to running once now
		//

		QueueObject qo = new QueueObject(className,cJob);
		qo.setFrequency(CRON_FREQ_ONCE);
		qo.setExecuteHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		qo.setExecuteMinute(Calendar.getInstance().get(Calendar.MINUTE));	
		qo.setExecuteSecond(Calendar.getInstance().get(Calendar.SECOND) + 1);

		_asyncExecutor.addJob(qo);

		_asyncExecutor.print();
	}

	public void cacheJob(String className, CronJob cJob, int frequency)	{

		//
		//Run at the given frequency
		//

		QueueObject qo = new QueueObject(className,cJob);
		qo.setFrequency(frequency);

		// Adds two to whatever minute the new QueueObject starts with; the hour and second keep
		// their starting values.
		qo.setExecuteMinute(qo.getExecuteMinute() + 2);

		_asyncExecutor.addJob(qo);

		_asyncExecutor.print();
	}

	public void cacheJob(String className, CronJob cJob, int hour, int minute, int second)	{

		//
		//Default to running once at the time specified
		//

		QueueObject qo = new QueueObject(className,cJob);
		qo.setFrequency(CRON_FREQ_ONCE);
		qo.setExecuteHour(hour);
		qo.setExecuteMinute(minute);
		qo.setExecuteSecond(second);

		_asyncExecutor.addJob(qo);

		_asyncExecutor.print();
	}

	/**
	 * CRON_FREQ_ONCE is accepted here, giving the same result as the hour, minute and second
	 * overload.
	 */
	public void cacheJob(String className, CronJob cJob, int frequency, int hour, int minute, int second)	{

		//
		// Once is a legal field to put here, so...
		//

		QueueObject qo = new QueueObject(className,cJob);
		qo.setFrequency(frequency);
		qo.setExecuteHour(hour);
		qo.setExecuteMinute(minute);
		qo.setExecuteSecond(second);

		_asyncExecutor.addJob(qo);

		_asyncExecutor.print();
	}

	private void loadStaticJobs()	{
		final String thisMethodName = "loadStaticJobs";

		File staticJob = null;
		Object garbage = null;

		// The path has already had its %name% parts replaced by parseEnvVars.
		File theJobPath = new File(_jobPath);

		if(!theJobPath.isDirectory())	{
			throw new CronException("CronManager:loadStaticJobs",_jobPath + " is not a directory");
		}

		for(int i=0;i<_staticJobs.length;i++)	{
			String toLoad = _staticJobs[i];
			// Each name maps to "<jobPath>/<name>.job"; for example, "Cleanup" looks for
			// Cleanup.job. A missing file is traced and skipped without failing the load.
			staticJob = new File(_jobPath,toLoad + CM_JOB_EXTENSION);

			if(!staticJob.exists())	{
				_trace.print(0,0,thisClass,thisMethodName,"Unable to find .job file for " + toLoad + ", ingnoring job");
			}
			else	{
				// The entry may be null when loadJob rejected the file; the constructor skips
				// those.
				_staticJobsToRun.add(loadJob(toLoad,staticJob));
				garbage = null;
			}
		}

		garbage = null;
	}

	/**
	 * Turns one .job file into a QueueObject. Every failure is traced and gives null rather than
	 * an exception, including unknown frequency, month or day words, whose CronExceptions are
	 * caught by the outer handler.
	 */
	private QueueObject loadJob(String className, File theJob)	throws CronException	{
		final String thisMethodName = "loadJob";

		try	{

			Properties jobProperties = new Properties();

			// First, the properties need to get loaded and checked
			FileInputStream fin = null;
			try	{
				fin = new FileInputStream(theJob);
				jobProperties.load(fin);
				// Setting fin to null after the explicit close stops the finally block from
				// closing the stream a second time.
				fin.close();
				fin = null;
			}
			catch(IOException ioe)	{
				_trace.print(0,0,thisClass,thisMethodName,"IOException [" + ioe.getMessage() + "] while loading " + theJob + ", ignoring " + className);
				return null;
			}
			finally	{
				if(fin != null)	{
					try	{
						fin.close();
					}
					catch(IOException ignored)	{
					}
				}
			}

			for(int i=0;i<_requiredJob.length;i++)	{
				if(jobProperties.getProperty(_requiredJob[i]) == null)	{
					_trace.print(0,0,thisClass,thisMethodName,"Required property missing in job definition for " + className + ", ignoring job");
					return null;
				}
			}

			// Unwrap the properties into bona-fide variables and set them in a QueueObject
			QueueObject toReturn = new QueueObject(className);
			// The job name becomes the QueueObject's name, while mainClass from the file becomes
			// the class to execute.
			toReturn.setExecuteClass(jobProperties.getProperty(CJOB_CLASS));
			toReturn.setFrequency(parseFrequency(jobProperties.getProperty(CJOB_FREQ)));

			int frequency = toReturn.getFrequency();

			String tmp = null;

			// A month is read only for annual jobs, and a missing month leaves the QueueObject's
			// default.
			if(frequency == CRON_FREQ_ANNUALLY)	{
				tmp = jobProperties.getProperty(CJOB_MONTH);
				if(tmp != null)	{
					toReturn.setExecuteMonth(parseMonth(tmp));
				}
			}
			// executeDay is read three ways: a day of the year for annual jobs, a day of the month
			// for monthly jobs, and a day name such as "friday" or "today" for weekly jobs. Daily,
			// hourly and once jobs ignore it.
			if(frequency == CRON_FREQ_ANNUALLY || frequency == CRON_FREQ_MONTHLY || frequency == CRON_FREQ_WEEKLY)	{
				tmp = jobProperties.getProperty(CJOB_DAY);
				if(tmp != null)	{
					if(frequency == CRON_FREQ_ANNUALLY)	{
						try	{
							toReturn.setExecuteDayOfYear(Integer.parseInt(tmp));
						}
						catch(NumberFormatException nfe)	{
							_trace.print(0,0,thisClass,thisMethodName,"NumberFormatException [" + nfe.getMessage() + "] while loading " + CJOB_DAY + " for " + className + ", ignoring job. " + tmp + " is not valid");
							return null;
						}
					}
					else	{
						if(frequency == CRON_FREQ_MONTHLY)	{
							try	{
								toReturn.setExecuteDayOfMonth(Integer.parseInt(tmp));
							}
							catch(NumberFormatException nfe)	{
								_trace.print(0,0,thisClass,thisMethodName,"NumberFormatException [" + nfe.getMessage() + "] while loading " + CJOB_DAY + " for " + className + ", ignoring job. " + tmp + " is not valid");
								return null;
							}
						}
						else	{
							toReturn.setExecuteDayOfWeek(parseDayOfWeek(tmp));
						}
					}
				}
			}
			// Hourly jobs ignore executeHour, since only the minute and second place them within
			// each hour.
			if(frequency != CRON_FREQ_HOURLY)	{
				tmp = jobProperties.getProperty(CJOB_HOUR);
				if(tmp != null)	{
					try	{
						toReturn.setExecuteHour(Integer.parseInt(tmp));
					}
					catch(NumberFormatException nfe)	{
						_trace.print(0,0,thisClass,thisMethodName,"NumberFormatException [" + nfe.getMessage() + "] while loading " + CJOB_HOUR + " for " + className + ", ignoring job. " + tmp + " is not valid");
						return null;
					}
				}
			}
			// Minute and second apply to every frequency; an absent key keeps the QueueObject's
			// default.
			tmp = jobProperties.getProperty(CJOB_MINUTE);
			if(tmp != null)	{
				try	{
					toReturn.setExecuteMinute(Integer.parseInt(tmp));
				}
				catch(NumberFormatException nfe)	{
					_trace.print(0,0,thisClass,thisMethodName,"NumberFormatException [" + nfe.getMessage() + "] while loading " + CJOB_MINUTE + " for " + className + ", ignoring job. " + tmp + " is not valid");
					return null;
				}
			}
			tmp = jobProperties.getProperty(CJOB_SECOND);
			if(tmp != null)	{
				try	{
					toReturn.setExecuteSecond(Integer.parseInt(tmp));
				}
				catch(NumberFormatException nfe)	{
					_trace.print(0,0,thisClass,thisMethodName,"NumberFormatException [" + nfe.getMessage() + "] while loading " + CJOB_SECOND + " for " + className + ", ignoring job. " + tmp + " is not valid");
					return null;
				}
			}

			return toReturn;

		}
		catch(Exception e)	{
			_trace.print(0,0,thisClass,thisMethodName,"Unknown exception [" + e.getMessage() + "], ignoring " + className);
			return null;
		}
	}

	private int parseDayOfWeek(String p_day)	{

		// Lowercased but not trimmed, so "Friday" matches and " friday" throws. "today" maps to
		// CRON_TODAY (-1) rather than a Calendar constant.
		final String localDay = p_day.toLowerCase();

		if(localDay.equals(CM_MONDAY))	{
			return(Calendar.MONDAY);
		}
		if(localDay.equals(CM_TUESDAY))	{
			return(Calendar.TUESDAY);
		}
		if(localDay.equals(CM_WEDNESDAY))	{
			return(Calendar.WEDNESDAY);
		}
		if(localDay.equals(CM_THURSDAY))	{
			return(Calendar.THURSDAY);
		}
		if(localDay.equals(CM_FRIDAY))	{
			return(Calendar.FRIDAY);
		}
		if(localDay.equals(CM_SATURDAY))	{
			return(Calendar.SATURDAY);
		}
		if(localDay.equals(CM_SUNDAY))	{
			return(Calendar.SUNDAY);
		}
		if(localDay.equals(CM_TODAY))	{
			return(CRON_TODAY);
		}
		throw new CronException("CronManager:parseDayOfWeek","Day " + p_day + " is unknown");
	}

	private int parseMonth(String p_month)	{

		// Returns Calendar's zero-based months: "march" gives 2 and "december" gives 11.
		final String localMonth = p_month.toLowerCase();

		if(localMonth.equals(CM_JANUARY))	{
			return(Calendar.JANUARY);
		}
		if(localMonth.equals(CM_FEBRUARY))	{
			return(Calendar.FEBRUARY);
		}
		if(localMonth.equals(CM_MARCH))	{
			return(Calendar.MARCH);
		}
		if(localMonth.equals(CM_APRIL))	{
			return(Calendar.APRIL);
		}
		if(localMonth.equals(CM_MAY))	{
			return(Calendar.MAY);
		}
		if(localMonth.equals(CM_JUNE))	{
			return(Calendar.JUNE);
		}
		if(localMonth.equals(CM_JULY))	{
			return(Calendar.JULY);
		}
		if(localMonth.equals(CM_AUGUST))	{
			return(Calendar.AUGUST);
		}
		if(localMonth.equals(CM_SEPTEMBER))	{
			return(Calendar.SEPTEMBER);
		}
		if(localMonth.equals(CM_OCTOBER))	{
			return(Calendar.OCTOBER);
		}
		if(localMonth.equals(CM_NOVEMBER))	{
			return(Calendar.NOVEMBER);
		}
		if(localMonth.equals(CM_DECEMBER))	{
			return(Calendar.DECEMBER);
		}
		throw new CronException("CronManager:parseMonth","Month " + p_month + " is unknown");
	}

	private int parseFrequency(String p_frequency)	{

		// Only six words are accepted; "quarterly" and "half-hourly" have constants in CronProps
		// but throw here.
		final String frequency = p_frequency.toLowerCase();

		// ANNUALLY, MONTHLY, WEEKLY, DAILY, HOURLY, ONCE
		if(frequency.equals(CM_ANNUALLY))	{
			return CRON_FREQ_ANNUALLY;
		}
		if(frequency.equals(CM_MONTHLY))	{
			return CRON_FREQ_MONTHLY;
		}
		if(frequency.equals(CM_WEEKLY))	{
			return CRON_FREQ_WEEKLY;
		}
		if(frequency.equals(CM_DAILY))	{
			return CRON_FREQ_DAILY;
		}
		if(frequency.equals(CM_HOURLY))	{
			return CRON_FREQ_HOURLY;
		}
		if(frequency.equals(CM_ONCE))	{
			return CRON_FREQ_ONCE;
		}
		throw new CronException("CronManager:parseFrequency","Frequency " + p_frequency + " is unknown");
	}

	/**
	 * This method will load and process all the properties in _cronManagerProperties. Unknown properties will be ignored by this method.
	 */
	private void loadProperties() throws CronException	{

		for(int i=0;i<_required.length;i++)	{
			String requiredProperty = _required[i];
			if(_cronManagerProperties.getProperty(requiredProperty) == null)	{
				throw new CronException("CronManager:loadProperties","No value supplied for required parameter " + requiredProperty);
			}
		}

		// Boolean.valueOf is true only for "true" in any case; any other value, such as "yes",
		// turns static loading off.
		_runStatic = Boolean.valueOf(_cronManagerProperties.getProperty(CM_RUN_STATIC)).booleanValue();
		// Only the whole list is trimmed, not each name: "a, b" gives "a" and " b", and the second
		// then looks for " b.job". An empty list gives zero names.
		StringTokenizer st = new StringTokenizer(_cronManagerProperties.getProperty(CM_JOBS).trim(),",");
		_staticJobs = new String[st.countTokens()];
		for(int i=0;i<_staticJobs.length;i++)	{
			_staticJobs[i] = st.nextToken();
		}
		st = null;
		_jobPath = parseEnvVars(_cronManagerProperties.getProperty(CM_JOB_PATH));
	}

	/**
	 * Replaces each %name% with the JVM system property of that name. For example,
	 * "%user.home%/jobs" with user.home set to /home/x gives "/home/x/jobs". An undefined name
	 * throws. A lone "%" makes end equal start-1, so substring throws and the error is wrapped.
	 * The loop repeats until no "%" remains, so any "%" inside a substituted value is parsed too.
	 */
	private String parseEnvVars(String p_toParse)	{
		if(p_toParse.indexOf("%") < 0)	{
			return p_toParse;
		}

		String toReturn = p_toParse;

		int start = 0;
		int end = 0;
		while(toReturn.indexOf("%") >= 0)	{
			try	{
				start = toReturn.indexOf("%") + 1;
				end = toReturn.substring(start).indexOf("%") + start;
				String varName = toReturn.substring(start,end);
				if(System.getProperty(varName) != null)	{
					toReturn = toReturn.substring(0,start-1) + System.getProperty(varName) + toReturn.substring(end+1);
				}
				else	{
					throw new CronException(varName + " is not defined in the system");
				}
			}
			catch(Exception e)	{
				throw new CronException("CronManager:parseEnvVars","Unable to parse " + toReturn + " for environment variables",e);
			}
		}

		return toReturn;
	}
  
        /**
         * Turns a missing class into NoClassDefFoundError, so the static field initialiser and
         * getSingleton need no checked-exception handling.
         */
        static Class loadClass(String className) {
                try
                        { return Class.forName(className); }
                catch (ClassNotFoundException ex)
                        { throw new NoClassDefFoundError(ex.getMessage()); }
        }

} // End CronManager
