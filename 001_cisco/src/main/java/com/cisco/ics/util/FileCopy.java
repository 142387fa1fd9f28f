package com.cisco.ics.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every check failure is reported by throwing IOException, so a normal return means the copy or
 * directory walk got past all checks.
 */
public class FileCopy {

    // Note that the FileCopy methods return void, or int, rather than a 
    // boolean.  This is to promote "fail-fast" logic, where any condition
    // that is not correct causes an exception.  Most conditions indicate 
    // something went wrong -- they should normally be true.

    /**
     *  Copies the contents from one file to another.
     *  The contents are copied in fixed-size chunks, so large files are
     *  never held in memory as a whole.
     *  Also this method does more checks for access rights, existence of directory, etc.
     *  If any specific item that can be checked on file I/O is wrong, an IOException is thrown.
     *
     *  @param canonicalFromFile
     *      The file to copy FROM. This is the source.
     *
     *  @param canonicalToFile
     *      The file to copy TO.  If the toFile exists, and it is a directory,
     *      the file is copied into it using the source-file name.
     *
     *  @param overwrite
     *      A boolean to indicate whether it's okay to overwrite
     *      an existing file with the to/dest file specified.
     */
    public void copyFile(String canonicalFromFile, String canonicalToFile, boolean overwrite)
        throws IOException {

        // The paths are used as given; nothing here makes them canonical.
        File fromFile = new File(canonicalFromFile);
        File toFile = new File(canonicalToFile);

        /* === FIRST, CHECK ALL THE ERROR CASES === */
        if (!fromFile.exists()) {
        throw new IOException(
            "FileCopy.copyFile: no such source file: "  +
            canonicalFromFile);
        }
        // Rejects directories and any other entry that is not a regular file; directories are
        // copied with copyDir.
        if (!fromFile.isFile()) {
        throw new IOException(
            "FileCopy.copyFile: can't copy directory: "  + canonicalFromFile);
        }
        if (!fromFile.canRead()) {
        throw new IOException(
            "FileCopy.copyFile: source file is read-protected : " +
            canonicalFromFile);
        }

        // If the destination is a directory, establish the destination...
        if (toFile.isDirectory()) {
            // Copying "/a/b.txt" to an existing directory "/tmp" targets "/tmp/b.txt", and all
            // later checks apply to that resolved file.
            toFile = new File(toFile, fromFile.getName());
        }

        // Establish if the destination is an existing file...
        if (toFile.exists()) {
            // It exists, check to see that it is writable...
            if (!toFile.canWrite()) {
            throw new IOException(
                "FileCopy.copyFile: destination file is write-protected: "
                 + toFile);
            }
            // See if overwrite is okay or if the file should be left intact.
            // If not okay, then throw an exception.
            if (!overwrite) {
                throw new IOException("FileCopy.copyFile:" +
                    " aborting copy. File " + toFile + " already exists" + 
                    " but overwrite flag is " + overwrite);
            }
        } else {
            // NOTE:  getParent() returns null if the destination path has
            //        no parent component (only a filename)...
            String parent = toFile.getParent();
            // A bare name such as "out.txt" has no parent, so the JVM working directory is checked
            // instead, which is where a relative path would be opened.
            if (parent == null) {
                // Get the current directory for this JVM process... 
                parent = System.getProperty("user.dir");
            }
            // Create a File directory entry...
            File dir = new File(parent);
            // See if it exists!
            if (!dir.exists()) {
            throw new IOException(
                "FileCopy.copyFile: destination directory " + 
                "doesn't exist: " + parent);
            }
            // See if it is really a directory...
            if (dir.isFile()) {
            throw new IOException(
                "FileCopy.copyFile: destination is not a directory: "
                + parent);
            }
            // Make sure we can write on it...
            if (!dir.canWrite()) {
            throw new IOException(
                "FileCopy.copyFile: destination directory " +
                "write-protected " + parent);
            }
        }


        // === GOT THRU ALL THE ERROR-CHECKS.  SO NOW DO THE COPY WORK == 

        FileInputStream fromStream = null;
        FileOutputStream toStream = null;
        try {
            // Reads and writes are done in chunks rather than byte-by-byte.
            fromStream = new FileInputStream(fromFile);
            // Opening the output stream truncates an existing destination, so this is reached only
            // after the overwrite check has passed.
            toStream = new FileOutputStream(toFile);

            byte[] buffer = 
                new byte[ 4096 ];

            // Read until no more is available...
            int count = 0;
            // read returns -1 at end of file and may fill less than the buffer, so only count
            // bytes are written; writing the whole buffer would repeat stale bytes from the
            // previous chunk.
            while(  (count = fromStream.read( buffer )) != -1  ) {
                toStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
        // Any read or write error is reported with this one message, and the destination may be
        // left partly written.
        throw new IOException( "FileCopy.copyFile: encountered error" +
            " while copying contents"  );
        } finally {
            try {
                // Runs on success and failure; errors while closing are ignored.
                if (fromStream != null) fromStream.close();
                if (toStream != null) toStream.close();
            } catch (IOException e) {}
        }
    }

    /**
     *  Copies the contents of a source directory to a destination directory.
     *  The work is pretty much done by recursing thru this method.
     *
     *  @param canonicalFromFile
     *      The directory to copy FROM. This is the source.
     *
     *  @param canonicalToFile
     *      The directory to copy TO.  If it doesn't exist, it is created
     *      together with any missing parents.
     *
     *  @param overwrite
     *      A boolean to indicate whether it's okay to overwrite
     *      an existing file with the to/dest file specified.
     *
     *  @return The number of files copied.
     */
    public int copyDir(String canonicalFromFile, String canonicalToFile, 
        boolean overwrite) throws IOException {

        // Using an int for numFiles rather than a boolean:
        // we can easily tell if a directory had no files in it, or simply if 
        // it's okay.  0 means no files in it; while normally a number > 0 is 
        // returned indicating actual files were copied. 
        int numFiles = 0;

        File fromFile = new File(canonicalFromFile);
        File toFile = new File(canonicalToFile);

        /* === CHECK ALL THE ERROR CASES === */
        if (!fromFile.exists()) {
        throw new IOException("FileCopy.copyDir: " +
            "no such source directory: "  + canonicalFromFile);
        }
        if (!fromFile.isDirectory()) {
        throw new IOException(
            "FileCopy.copyDir: source is not a directory " + 
            canonicalFromFile);
        }
        // Now, we know it exists and it is a directory...
        // Also, now see if it exists and/or create it...
        if (!toFile.exists()) {
            // Simply create the directory and make its parents if needed...
            if (!toFile.mkdirs()) {
                // mkdirs also creates any missing parents; false here means the directory could
                // not be made.
                throw new IOException( "FileCopy.copyDir(): destination dir did not exist and could not create it" );
            }
        }
        // Now see if we have a destination which is a directory...
        if (!toFile.isDirectory()) {
        // A destination that already exists as a plain file fails here.
        throw new IOException( "FileCopy.copyDir: destination is not a directory " + 
            canonicalToFile);
        }
        // Now see if we can read from the source ...
        if (!fromFile.canRead()) {
        throw new IOException( "FileCopy.copyDir: source directory is read-protected : " +
            canonicalFromFile );
        }

        // === GOT THRU ALL THE ERROR-CHECKS.  SO NOW DO THE COPY WORK =

        // We have ensured that fromFile and toFile are directories, and
        // the fromFile can be read from, what's left is simply try to
        // perform the operation for each filename in the list;
        // entries that fail are skipped.
        String filename[] = fromFile.list();
        // Each entry is tried on its own. An IOException skips that entry only, so the count
        // includes only what succeeded; a subdirectory that fails its own checks adds 0.
        for (int i = 0; i < filename.length; i++) {
            try {
                File f = new File( fromFile, filename[i] );
                if (f.isDirectory()) {
                    // Recurse to copy the next level under...
                    String newTo = canonicalToFile + File.separator + f.getName();
                    // Subdirectories keep their relative name under the destination, and their
                    // counts add to this one, e.g. 2 files here plus 3 in a subfolder returns 5.
                    numFiles += copyDir( f.getPath(), newTo, overwrite); 
                } else {
                    // Copy with the destination being the canonical spec...
                    this.copyFile( f.getCanonicalPath(), canonicalToFile, overwrite );
                    // Increment the total number of files copied...
                    numFiles++;
                }
            } catch (IOException e) {
                // Drop to next file...
            }
        }

        // 0 means nothing was copied, either because the tree had no files or because every copy
        // failed.
        return numFiles;
    }

} // end of FileCopy ...
