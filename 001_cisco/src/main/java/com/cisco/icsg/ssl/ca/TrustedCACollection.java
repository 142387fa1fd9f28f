package com.cisco.icsg.ssl.ca;

import com.cisco.ics.regex.MatcherInput;
import com.cisco.ics.regex.Perl5ExpressionCompiler;
import com.cisco.ics.regex.Perl5ExpressionMatcher;
import com.cisco.ics.regex.Perl5RegularExpression;
import com.cisco.icsg.ssl.SSLeayCertificate;
import com.cisco.icsg.ssl.SSLeaySocketImpl;
import com.cisco.util.ChangeableFile;
import com.cisco.util.ChangeableFileManager;
import com.cisco.util.IFileChangeListener;
import com.cisco.util.ObjectCollection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventObject;

/**
 * Object for managing a collection of trusted certificates.
 */
public class TrustedCACollection {

	/* The actual collection of TrustedCA objects */
	private ObjectCollection caCerts = new ObjectCollection();

	/**
	 * Trusted certificate enumerator class.
	 * Used to return an Enumeration of the certificates in the collection.
	 */
	public class CAEnum implements Enumeration {

		/**
		 * Internal pointer to the next element
		 */
		int index;

		/**
		 * Tests if this enumeration contains more elements
		 * @return  <code>true</code> if and only if this enumeration object
		 *           contains at least one more element to provide;
		 *          <code>false</code> otherwise.
		 */
		public boolean hasMoreElements() {
			// Compared against the live size on every call, so entries added or removed during
			// enumeration change what is returned.
			if (index >= caCerts.size()) {
				return false;
			}
			return true;
		}

		/**
		 * Returns the next element of this enumeration if this enumeration
		 * object has at least one more element to provide.
		 * @return     the next element of this enumeration.
		 */
		public Object nextElement() {
			if (index < caCerts.size()) {
				return caCerts.elementAt(index++);
			}
			return null;
		}
	}

	/**
	 * Inner-class used to actually handle file change events
	 */
	class ChangeListener implements IFileChangeListener {

		/**
		 * The method that will handle the file change event.
		 */
		public void eventOccurred(EventObject e) {
			loadCertFile();	//ChangeableFileManager notifies internally
			//that the file changed, so I tell it to re
			//load everything.
		}

	}

	/**
	 * Have the contents of the file been loaded into memory?  This
	 * flag is used to prevent us from having to load the collection,
	 * and then subsequently write the entire file.  If we have not
	 * loaded the collection in memory, we don't have to load the
	 * certs to write them.
	 */
	private boolean loadedCerts = false;

	/* certfile filename */
	private String certFilename;

	/* Actual changeable file object */
	private ChangeableFile certFile;

	/**
	 * The constructor.  Associates a TrustedCACollection with a file and
	 * handles locating the file.  It does not attempt to read it, however.
	 * The file is not actually read from until the first call to a method
	 * that accesses / modifies the certificate collection
	 *
	 * @param filename The filename of the file containing certificate(s)
	 */
	public TrustedCACollection(String filename) {
		// When the file is missing, the filename is still kept so that writeCertFile can create it.
		if ((new File(filename)).exists()) {
			/* Set certfile filename */
			this.certFilename = filename;
		} else {
			this.certFilename = filename;
			System.err.println("CA certificate file "+filename+" does not exist.");
		}
	}

	/**
	 * Adds a trusted certificate to the collection.
	 *
	 * @param cert The TrustedCA to add to the collection.
	 */
	public void addTrustedCA(TrustedCA cert) {

		/* If certificates aren't loaded, load 'em */
		if (!loadedCerts) {
			// Loading must come first: loadCertFile replaces caCerts with a new collection, so
			// anything added before it would be dropped.
			this.loadCertFile();
		}

		/* Add the certificate to our collection */
		caCerts.addElement(cert.getCertificate().getSubjectName(), cert);
	}

	/**
	 * Removes by subject name, the same key under which addTrustedCA and loadCertFile store
	 * entries.
	 */
	public void removeTrustedCA(String subject) {
		/* If certificates aren't loaded, load 'em */
		if (!loadedCerts) {
			this.loadCertFile();
		}

		/* Remove the certificate from our collection */
		caCerts.remove(subject);
	}

	/**
	 * Removes a trusted certificate from the collection.
	 *
	 * @param cert The TrustedCA to remove from the collection.
	 */
	public void removeTrustedCA(TrustedCA cert) {
		/* If certificates aren't loaded, load 'em */
		if (!loadedCerts) {
			this.loadCertFile();
		}
		/* Remove the certificate from our collection */
		caCerts.removeElement(cert);
	}

	/**
	 * Method to retrieve the filename associated with this collection
	 * of trusted CAs
	 *
	 * @return The filename of the associated collection.
	 */
	public String getFilename() {
		return this.certFilename;
	}

	/**
	 * Method to return a single TrustedCA object with the subject name passed
	 * in.
	 *
	 * @param subject The certificate subject name of the TrustedCA object.
	 */
	public TrustedCA getTrustedCA(String subject) {
		/* If certificates aren't loaded, load 'em */
		if (!loadedCerts) {
			this.loadCertFile();
		}
		return (TrustedCA) caCerts.get(subject);
	}

	/**
	 * Gets an enumeration of TrustedCA certificates.
	 *
	 * @return An TrustedCACollection enumerator
	 */
	public Enumeration getTrustedCAs() {
		/* If certificates aren't loaded, load 'em */
		if (!loadedCerts) {
			this.loadCertFile();
		}
		// The enumeration reads caCerts live rather than a snapshot taken here.
		CAEnum caEnum = new CAEnum();
		return caEnum;
	}

	/**
	 * toString method.  Calls TrustedCA objects' toString() methods for each
	 * CA in the collection
	 * @return String representation of the collection.
	 */
	public String toString() {
		/* If certificates aren't loaded, load 'em */
		if (!loadedCerts) {
			this.loadCertFile();
		}
		StringBuffer outstr = new StringBuffer();

		//For each certificate in the system
		for (int i = 0; i < caCerts.size(); i++) {
			outstr.append(caCerts.elementAt(i).toString());
			outstr.append("\n");
		}
		return outstr.toString();
	}

	/**
	 * Internal method that actually loads the certificate collection from
	 * disk.
	 */
	final protected void loadCertFile() {
		// A missing file leaves caCerts and loadedCerts as they were, so the next accessor tries
		// to load again.
		if (!(new File(certFilename)).exists()) {
			return;
		}
		// A new collection is built on every load, so a reload triggered by a file change discards
		// entries added in memory but not yet written.
		caCerts = new ObjectCollection();
		// Set before parsing starts; a load that fails partway clears it again, so the next
		// accessor retries the load.
		loadedCerts = true;
		try {

			/* Be sure to set up a changelistener */
			if (certFile == null) {
				// Registered only once; from then on every change to the file calls back into this
				// method.
				certFile =
				    ChangeableFileManager.getChangeableFile(
				        this.certFilename,
				        new ChangeListener());
			}

			/* Create the Regular expression compiler */
			Perl5ExpressionCompiler compiler =
			    new Perl5ExpressionCompiler();

			/* Matcher used to match certificates */
			Perl5ExpressionMatcher matcher =
			    new Perl5ExpressionMatcher();

			 /*Regular expression to extract certificates */
			Perl5RegularExpression certRegExp =
			    compiler.compile(
			        "-+?begin\\s*certificate.*?end\\s*certificate-+",
			        17);

			/* The string with the _ENTIRE_ file loaded.
			 * CertRegExp should scan through the whole string
			 * looking for certificates bounded by BEGIN and
			 * END lines.
			 */
			String certFileStr = certFile.getContents().toString();

			/* Counter to keep track of how many certificates found
			 * that decode.
			 */
			int certCount = 0;

			/*
			 * Matches the certificate Reg Exp against the certFileStr
			 * over and over again.
			 */
			MatcherInput certMatchInput =
			    new MatcherInput(certFileStr);

			/*Loop while we still have certificates */
			while (matcher.contains(certMatchInput, certRegExp)) {
				// group(0) is the whole matched block including its BEGIN and END lines; blocks
				// that do not decode give null and are skipped without being counted.
				SSLeayCertificate caCert =
				    SSLeayCertificate.createFromString(
				        matcher.getMatch().group(0));
				/* If we've found a certificate, add it to our collection */
				if (caCert != null) {
					TrustedCA trustedCA = new TrustedCA(caCert);
					// Keyed by subject name, the key that getTrustedCA and removeTrustedCA(String)
					// look up.
					caCerts.addElement(
					    trustedCA.getCertificate().getSubjectName(),
					    trustedCA);
					certCount++;
				}
			}
			// The count covers only blocks that decoded into certificates.
			SSLeaySocketImpl.logLibraryMessage(
			    "Loaded "+certCount+" trusted certificates",
			    1,
			    0);

		} catch (Exception e) {
			// Failures are logged and swallowed; certificates decoded before the failure are
			// discarded and the collection counts as not loaded.
			caCerts = new ObjectCollection();
			loadedCerts = false;
			SSLeaySocketImpl.logLibraryMessage(
			    "Error occurred loading certificate file:  "+e.toString(),
			    1,
			    0);
		}
	}

	/**
	 * Internal method that actually writes the certificate collection to
	 * disk.
	 */
	final public void writeCertFile() throws IOException {
		FileWriter certFileWriter = null;
		try {
			File certFileFile = new File(certFilename);
			// If the file exists but was never loaded, entries are appended so the certificates
			// already on disk survive without being read; otherwise the file is rewritten from
			// caCerts alone.
			if (certFileFile.exists() && !loadedCerts) {
				certFileWriter = new FileWriter(certFilename, true);
			} else {
				certFileWriter = new FileWriter(certFilename, false);
			}
			SSLeaySocketImpl.logLibraryMessage(
			    "Writing "+caCerts.size()+" certs to certfile: "+certFilename,
			    3,
			    0);

			// Encoded certificates are written one after another with no separator added here.
			for (int i = 0; i < caCerts.size(); i++) {

				/* Get the SSLeayCertificate from the TrustedCA and
				 * encode it to a string.  Write this X.509 PEM string
				 * (which is the encoded Base64 string) to the file
				 * writer
				 */
				certFileWriter.write(((TrustedCA) caCerts.elementAt(i)).getCertificate().encodeToString());

			}
			certFileWriter.flush();
			certFileWriter.close();
		} catch (Exception e) {
			// Write failures are printed and passed on to the caller.
			e.printStackTrace();
			throw e;
		} finally {
			if (certFileWriter != null) {
				try {
					certFileWriter.close();
				} catch (Exception ce) {
				}
			}
		}

	}
}
