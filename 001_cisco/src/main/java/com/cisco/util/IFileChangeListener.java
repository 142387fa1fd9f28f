package com.cisco.util;

/**
 * A specific listener type which can be registered
 * to receive notifications of files changing.
 *
 * <P>
 */

public interface IFileChangeListener extends IGenericEventListener {
}
