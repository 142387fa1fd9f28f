package com.cisco.util;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A local file.  Any object which represents or is currently
 * representing a File can implement this interface if it wants to register
 * listeners for changes to the underlying file.
 *
 */

public interface IChangeableFile {
    /**
     * Register an object to begin listening for when and if the file
     * changes.
     *
     * @param  listener the object to be notified in the event of changeage
     *
     * @throws  FileNotFoundException
     * @throws  IOException
     */

    void addFileChangeListener(IFileChangeListener listener)
            throws FileNotFoundException, IOException;

    /**
     * Shut off a specific listener from receiving file change notifications.
     *
     * @param   listener a previously registered object to not be notified
     */

    void removeFileChangeListener(IFileChangeListener listener);
}
