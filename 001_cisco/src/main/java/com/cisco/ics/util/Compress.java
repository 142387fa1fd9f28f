package com.cisco.ics.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**<p>
 * This class compresses (zips) files and directories
 * to a zip file.<br>
 * Whenever a directory is added, all files and sub-directories
 * will be added.
 *
 * <p>Usage:
 *
 <xmp>
// create the compression object
Compress c = new Compress();
c.openArchive(new File("/tmp"), "test.zip", Compress.DEFAULT_COMPRESSION);

// add directories and files to the archive
c.addDirectory(new File("c:\temp"));
c.addDirectory(new File("/export"));
c.addFile(new File("/home/me/myfile"));

// all done
c.closeArchive();
 </xmp>
 *
 */
public class Compress
{
	// our output stream
	private ZipOutputStream _out = null;
	// compression level (b/t -1 & 9)
	private int _compLevel = Deflater.DEFAULT_COMPRESSION;

	/** Default compression level **/
	public static final int DEFAULT_COMPRESSION = Deflater.DEFAULT_COMPRESSION;
	/** Best compression level (but slowest operation)**/
	public static final int BEST_COMPRESSION = Deflater.BEST_COMPRESSION;
	/** Best speed (but least compression) **/
	public static final int BEST_SPEED = Deflater.BEST_SPEED;

	/**
		Initializes the zip file.
		@param dir Path of the dir to hold the zip file.
		@param zipFile The file to create.
		@param compLevel Compression level ({@link #DEFAULT_COMPRESSION},
		{@link #BEST_COMPRESSION} or {@link #BEST_SPEED}).
		@exception IOException archive already open, or can't create the zip file
	*/
	public void openArchive(File dir, String zipFile, int compLevel) throws IOException {
		// allow only one archive open at a time
		if (_out == null) {
			// The archive is created at dir/zipFile, and FileOutputStream truncates any existing
			// file of that name. A level outside -1..9 falls back to the default.
			File tmp = new File(dir, zipFile);
			_out = new ZipOutputStream(new FileOutputStream(tmp));
			// verify the compression level -- if it's out of range
			// then set it to the default
			if (compLevel < -1 || compLevel > 9)
				_compLevel = Deflater.DEFAULT_COMPRESSION;
			else _compLevel = compLevel;
		} else throw new IOException("Compress.openArchive: Archive already initialized. Can't continue without closing it first");
	}

	/**
		Close the current archive. 
		<p>
		@exception IOException archive already closed
	*/
	public void closeArchive() throws IOException {
		if (_out != null) {
			_out.close();
			_out = null;
			// Reset so that the next archive starts at the default level unless one is given.
			_compLevel = Deflater.DEFAULT_COMPRESSION; // reset this default after every close
		} else throw new IOException("Compress.closeArchive: Archive already closed.");
	}

	/**
		Add a directory to the archive (as a String).
		@param adir Directory to add. Sub-directories in the adir
		will also be added.
		<p>
		@exception IOException adir not accessible, out stream
		not ready
	*/
	public synchronized void addDirectory(String adir) throws IOException, IllegalArgumentException {
		addDirectory(new File(adir));
	}

	/**
		Add a directory to the archive. If it is not a directory,
		it is added as a file.
		@param adir Directory to add. Sub-directories in the adir
		will also be added.
		<p>
		@exception IOException adir not accessible, out stream
		not ready
	*/
	public synchronized void addDirectory(File adir) throws IOException, IllegalArgumentException {
		if (_out == null)
			throw new IOException("Compress.addDirectory(): Compress not initialized");
		if (!adir.exists())
			throw new IOException("Compress.addDirectory(): Directory does not exist " + adir);
		// A path that is not a directory is added as a single file.
		if (!adir.isDirectory())
			addFile(adir); // its really a filename!
		else {
			// list() returns null when the directory cannot be read.
			String [] filesOrDirs = adir.list();
			if (filesOrDirs == null)
				throw new IOException("Compress.addDirectory(): Directory can't be listed " + adir);
			byte[] tmpBuf = new byte[4096];
			for (int i=0; i<filesOrDirs.length; i++) {
				// get the files into a file object
				File file = new File(adir, filesOrDirs[i]);
				// A failing entry is skipped so the rest of the tree is still added. This includes
				// a duplicate entry name, which raises ZipException. IllegalArgumentException is
				// not caught.
				try {
					if (file.isDirectory())
						addDirectory(file); // call recursively
					else addFile(file);
				} catch (IOException e) {
					// just skip this one for now...
				}
			}
		}
	}

	/**
		Add a file to the archive (as a String).
		@param afile Filename.
		<p>
		@exception IOException file not accessible or out stream
		is not ready
		@exception IllegalArgumentException afile is a directory
	*/
	public synchronized void addFile(String afile) throws IOException, IllegalArgumentException {
		addFile(new File(afile));
	}

	/**
		Add a file to the archive.
		@param fo File object to add.
		<p>
		@exception IOException afile not accessible or out stream
		is not ready
		@exception IllegalArgumentException afile is a directory
	*/
	public synchronized void addFile(File fo) throws IOException, IllegalArgumentException {
		if (_out == null)
			throw new IOException("Compress.addFile(): Archive not initialized");
		if (!fo.exists())
			throw new IOException("Compress.addFile(): File does not exist " + fo);
		if (!fo.canRead())
			throw new IOException("Compress.addFile(): File is read-protected" + fo);
		if (fo.isDirectory())
			throw new IllegalArgumentException("Compress.addFile(): Compress: not a file: " + fo);

		byte[] tmpBuf = new byte[4096];

		// Add ZIP entry to output stream (no need for buffered file i/p stream)
		FileInputStream aFis = new FileInputStream(fo);
		try {
		// The entry name is the full canonical path, so adding the same file twice makes
		// putNextEntry fail.
		ZipEntry ze = new ZipEntry(fo.getCanonicalPath());
		// Method and level are set before putNextEntry because they apply to the entries that
		// follow.
		_out.setMethod(ZipOutputStream.DEFLATED);
		_out.setLevel(_compLevel);
		_out.putNextEntry(ze);

		// Transfer bytes from the file to the ZIP file
		int iLen;
		// read returns -1 only at end of file, so every byte of the file is copied.
		while ((iLen = aFis.read(tmpBuf)) != -1)
			_out.write(tmpBuf, 0, iLen);

		} finally {
		// all done
		aFis.close();
		}
	}
}
