/*
 * Serializable record of the database product and JDBC driver behind a connection pool, plus the
 * pool's name. Every value except the pool name is set by the constructor, and the pool name is
 * set afterwards.
 */
package com.cisco.ics.persist;

import java.io.Serializable;

/**
 * public class <b>WLDataSourceInfo</b>
 * This class encapsulates information about the underlying data source, including:
 * the database product Name and Version
 * the (jdbc driver) Name, Version, Major Version and Minor Version.
 * The pool name is also included.
 **/

public class WLDataSourceInfo implements Serializable
    {
        /**
         * Arguments come product name and version first, then driver name, version, major and
         * minor; this differs from the order the fields are declared in, so callers must follow
         * this signature.
         */
        public WLDataSourceInfo(String db_product_name, String db_product_version,
                             String driver_name, String driver_version, 
                             int major_version, int minor_version)
        {
            super();
            _driverName = driver_name;
            _driverVersion = driver_version;
            _driverMajorVersion = major_version;
            _driverMinorVersion = minor_version;
            _databaseProductName = db_product_name;
            _databaseProductVersion = db_product_version;

        }

        public String getDatabaseProductName()
        {
            return _databaseProductName;
        }

        public String getDatabaseProductVersion()
        {
            return _databaseProductVersion;
        }

    
        public String getDriverName()
        {
            return _driverName;
        }

        public String getDriverVersion()
        {
            return _driverVersion;
        }

        /**
         * Major and minor versions are kept as ints, apart from the free-text driver version
         * string.
         */
        public int getDriverMajorVersion()
        {
            return _driverMajorVersion;
        }

        public int getDriverMinorVersion() {
            return _driverMinorVersion;
        }
        
        public String getPoolName() {
            return _poolName;
        }
        
        /**
         * Until this is called, getPoolName returns the placeholder "[unknown]" rather than null.
         */
        public void setPoolName(String p) {
            _poolName = p;
        }
        
        protected String _driverName;
        protected String _driverVersion;
        protected int _driverMajorVersion;
        protected int _driverMinorVersion;
        protected String _databaseProductName;
        protected String _databaseProductVersion;
        protected String _poolName = "[unknown]";
}
