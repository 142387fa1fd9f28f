/*
 * Copies each servlet init parameter into JVM system properties at startup, overwriting any
 * property of the same name.
 */
package com.cisco.ics.env;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;

public class LoadSystemPropsServlet extends HttpServlet
{
  
  public void init(ServletConfig config) throws ServletException, UnavailableException
  {
    // Must run first, because getInitParameterNames reads the config that this call stores.
    super.init(config);
    String prop = "";
    String val = "";
    Enumeration e = getInitParameterNames();
    while ( e.hasMoreElements() ) {
      prop = (String)e.nextElement();
      val = getInitParameter(prop);
      System.getProperties().put(prop,val);
    }
  }

}
