/*
 * Declares a one-method interface returning an untyped Object without arguments.
 */
package com.cisco.util;

public interface IObjectFactory {
    public Object getNewObjectInstance();
}
