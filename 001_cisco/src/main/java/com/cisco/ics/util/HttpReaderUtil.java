/*
 * Fetches a URL over a raw socket with a hand-built HTTP/1.0 request and returns the response body
 * as a Vector of lines. The public GET and POST overloads only fill in defaults and pass into the
 * single private getContent. That method optionally checks the scheme and host, connects either
 * plainly or through TLS, writes the request line and headers, then parses the status line and
 * headers before reading the body. With validation on, a content type that is not text or a status
 * other than 200 becomes an exception, and getErrorMessage adds text taken from the body to its
 * message.
 */
package com.cisco.ics.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *  HttpReaderUtil - this class consists of static functions to read and post to html
 */
public class HttpReaderUtil {
    /**
     * getContent compares the method against these two constants with ==, so a caller must pass
     * these exact objects for the header block to be sent.
     */
    private static final String post = "POST";
    private static final String get = "GET";

    /**
     * Defaults are validation on, no extra headers and no host override (null host, port 0).
     */
    public static Vector getGetContent( String url ) throws IOException {
        return getContent( url, true, null, get, null, 0 );
    }

    public static Vector getGetContent( String url, Hashtable hash ) throws IOException {
        return getContent( url, true, hash, get, null, 0 );
    }

    public static Vector getGetContent( String url, boolean validate,
        Hashtable hash ) throws IOException {
        return getContent( url, validate, hash, get, null, 0 );
    }

    /**
     * With a host override the socket goes to hostName:port, and the full URL is sent as the
     * request target instead of only its path.
     */
    public static Vector getGetContent( String url, String hostName, int port ) throws IOException {
        return getContent( url, true, null, get, hostName, port );
    }

    public static Vector getGetContent( String url, Hashtable hash, 
            String hostName, int port ) throws IOException {
        return getContent( url, true, hash, get, hostName, port );
    }

    public static Vector getGetContent( String url, boolean validate,
            Hashtable hash, String hostName, int port  ) throws IOException {

        return getContent( url, validate, hash, get, hostName, port );
    }

    /**
     * The POST overloads mirror the GET ones; only the request line and headers are written, never
     * a request body.
     */
    public static Vector getPostContent( String url ) throws IOException {
		return getContent( url, true, null, post, null, 0 );
	}

	public static Vector getPostContent( String url, Hashtable hash ) throws IOException {
		return getContent( url, true, hash, post, null, 0 );
	}

	public static Vector getPostContent( String url, boolean vaildate,
            Hashtable hash ) throws IOException {
		return getContent( url, vaildate, hash, post, null, 0 );
	}

	public static Vector getPostContent( String url, String hostName, int port ) throws IOException {
		return getContent( url, true, null, post, hostName, port );
	}

    public static Vector getPostContent( String url, Hashtable hash, 
            String hostName, int port ) throws IOException {
        return getContent( url, true, hash, post, hostName, port );
    }

	public static Vector getPostContent( String url, boolean vaildate, Hashtable hash, 
            String hostName, int port  ) throws IOException {
		return getContent( url, vaildate, hash, post, hostName, port );
	}
        
    /**
     * inHash holds extra request headers; hostOverride and pOverride replace the connect address
     * when hostOverride is not null.
     */
    private static Vector getContent( String url, boolean validate, Hashtable inHash,
            String method, String hostOverride, int pOverride ) throws IOException {

        // A malformed URL throws here, before the try, so it reaches the caller at once with
        // nothing opened yet.
        URL urlTemp = new URL( url );

        Socket sock = null;
        OutputStream out=null;
        BufferedReader in=null;

        Hashtable respHash = new Hashtable();
        int status = 0;
        Vector sbVector = new Vector();
        String stage = "init";

        // An IOException from the try block is held here so that the streams and socket are closed
        // before it is rethrown.
        IOException ioe = null;

        try {

            //Validate the url
            if ( validate ) {
                // This scheme check is case-sensitive, so only lowercase http and https pass,
                // while the checks below use equalsIgnoreCase.
                if ( urlTemp.getProtocol().equals("http") ||
                     urlTemp.getProtocol().equals("https")) {}
                else
                    throw new UnknownServiceException("Invalid OutsideURL - must be http or https " +
                       " : " + url );

                if (urlTemp.getHost().length() == 0) 
                    throw new UnknownHostException("Invalid OutsideURL - no host name: " + url);

                //So far so good.. Start trying to read it...

            }

            // Open a socket to the host (or the override host) and send the request
            stage = "init";
            String host = null, file = null;
            int port = 0;
            if (hostOverride != null) {
                host = hostOverride;
                port = pOverride;
                file = urlTemp.toString(); //Leave it as though its the full URL (it is)
            } else {
                host = urlTemp.getHost();
                // getPort returns -1 when the URL names no port, which the default below replaces.
                port = urlTemp.getPort();
                file = urlTemp.getFile();
            }

            if (port <= 0) {
                if ( urlTemp.getProtocol().equalsIgnoreCase("http")) {
                    port = 80;
                } else if ( urlTemp.getProtocol().equalsIgnoreCase("https")) {
                    port = 443;
                }
            }

            // An unresolvable name throws UnknownHostException, which the catch below holds until
            // cleanup is done.
            InetAddress nodeID = InetAddress.getByName(host);

            if ( urlTemp.getProtocol().equalsIgnoreCase("http")) {
                sock = new Socket (nodeID, port);
                // The same 60-second read timeout is set on the plain socket and the SSL socket.
                sock.setSoTimeout(60000);
                out = sock.getOutputStream();
                in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            } else if ( urlTemp.getProtocol().equalsIgnoreCase("https")) {
                SSLSocketFactory factory=(SSLSocketFactory)SSLSocketFactory.
                   getDefault();
                sock=(SSLSocket)factory.createSocket(nodeID, port);
                // Setting the endpoint identification algorithm to HTTPS makes the TLS handshake
                // check the server certificate against the host name.
                SSLParameters sslParams = ((SSLSocket)sock).getSSLParameters();
                sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                ((SSLSocket)sock).setSSLParameters(sslParams);
                sock.setSoTimeout(60000);
                out = sock.getOutputStream();
                in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            }

            stage = "sendPost";
            StringBuffer msg = new StringBuffer();

            // For example "GET /a?b=1 HTTP/1.0": getFile keeps the query string.
            msg.append (method + " " + file + " HTTP/1.0\r\n");
            // Reference comparison works because every caller passes the post or get constant.
            // The same headers, the caller's included, are sent for POST and GET.
            if ( method == post || method == get ) {
                msg.append ("From: webline@" + host + "\r\n");

                //Transmit default stuff
                String defUA = "Mozilla/4.04 [en] (WinNT; I; Nav)";
                msg.append ("User-Agent: "+defUA+"\r\n");
                // Connection: close makes the server end the stream after the response, so the
                // body loop below stops when readLine returns null.
                msg.append ("Connection: close\r\n");
                msg.append ("Pragma: no-cache\r\n");

                // The Host header always comes from the URL, even with a host override; a port is
                // appended only when the URL gives one explicitly, e.g. "Host: h:8080".
                msg.append ("Host: " + urlTemp.getHost() +
                    (urlTemp.getPort() != -1 ? ":" + urlTemp.getPort() : "") + "\r\n");
                msg.append ("Accept: text/*\r\n");

                //Customized things
                if ( inHash != null ) {

                    // Caller headers are appended as "name: value"; an entry with an empty or null
                    // name or value is skipped, and names and values must be Strings.
                    Enumeration e = inHash.keys();
                    while( e.hasMoreElements() )
                    {
                        String name = (String)e.nextElement();
                        if( name != null && name.length() > 0 ) {
                            String value = (String)inHash.get( name );
                            if( value != null && value.length() > 0 ) {
                                msg.append( name + ": " + value + "\r\n" );
                            }
                        }
                    }
                }

            }

            // The blank line ends the header section.
            msg.append ("\r\n");
            out.write( msg.toString().getBytes() );

            //What's the status code
            /* HTTP/1.0 200 OK */

            stage = "readStatus";
            String statusHead = in.readLine();
            if (statusHead == null) {
                //The connection was closed without a status returned
                throw new IOException(
                    "Invalid URL - not even a header returned from: " + url);
            }
            // For "HTTP/1.0 200 OK", i is 8 and i2 is 12, giving status 200 and statusTxt "OK".
            // For "HTTP/1.1 204" with no reason text, i2 is -1 and becomes the length, so
            // statusTxt is "". Text that is not a number gives status 0.
            int i=statusHead.indexOf(' ');
            int i2=statusHead.indexOf(' ', i+1);
            if (i2 < 0) i2 = statusHead.length();
            try {
                status = Integer.parseInt( statusHead.substring(i+1,i2) );
            } catch (NumberFormatException nfe) {
                status = 0;
            }
            String statusTxt = i2 < statusHead.length() ? statusHead.substring(i2+1) : "";

            //Read header lines into hash
            stage = "readHeaders";
            String buf = "";
            // Headers are read until the first empty line or the end of the stream.
            while ((buf = in.readLine()) != null) {
                if ( buf.length() > 0 ) {
                    //Parse it and put it in hash, dropping the colon from the name
                    i = buf.indexOf(':');
                    // i > 0 skips lines with no colon or a leading colon; a repeated header name
                    // keeps only its last value.
                    if ( i > 0 ) {
                        // "Content-Type: text/html" gives i=12, key "content-type" and value
                        // "text/html"; whitespace around the value is trimmed.
                        respHash.put( buf.substring(0,i).toLowerCase(), buf.substring(i + 1).trim() );
                    }
                } else break;
            }

            if ( validate ) {
                // Header names were lowercased when stored, so this lookup works whatever case the
                // server used. startsWith is case-sensitive, however, so "Text/html" is rejected.
                String contentType = (String)respHash.get("content-type");

                if ( contentType == null || !contentType.startsWith("text/") ) {
                    throw new MalformedURLException(
                        "Invalid URL - bad content type (" + contentType + ") for: " + url );
                }
            }

            //The rest of the message is the content
            stage = "readContent";
            // Line terminators are dropped. A read error such as the 60-second timeout ends the
            // body quietly and keeps the lines read so far.
            try {
                while( (buf=in.readLine()) != null) sbVector.addElement(buf);
            } catch (IOException ioe2 ) {
                //A read error ends the content
            }

            // The status is checked only after the body is read, so that the body can be quoted in
            // the error message.
            if ( validate && (status != 200) ) {
                throw new MalformedURLException( "Error status code " + status +
                        " (" + statusTxt +
                        ") was returned for URL: " + url + getErrorMessage(sbVector) );
            }

        } catch ( IOException ioe2 ) {
            ioe = ioe2;
        }

        //Clean up as needed

        try {
            // respHash is used only for the content-type check and is cleared here; errors while
            // closing are ignored.
            respHash.clear();
            if ( out != null ) out.close();
            if ( in != null ) in.close();
            if ( sock != null ) sock.close();
        } catch (Exception notImportant ) {
        }

        if ( ioe != null ) throw ioe;
        return( sbVector );
    }

    /**
     * Joins all lines without separators, then returns the text between the end of the opening
     * body tag and the closing tag. Either tag must be all lowercase or all uppercase. For
     * example, "<body bgcolor=x>Not found</body>" gives " - Message: Not found". With no complete
     * body, the whole text is returned, and "" only when the vector is empty.
     */
    private static String getErrorMessage( Vector v ) {
        //Try to find a body section
        int s = v.size();
        if ( s == 0 ) return( "" ); //none
        StringBuffer sb = new StringBuffer();
        for( int i2 = 0; i2 < s; i2++ ) {
            sb.append( (String)v.elementAt(i2) );
        }
        String msg = sb.toString();
        sb = null; //free it

        int in = msg.indexOf( "<body" );
        if ( in == -1 ) in = msg.indexOf( "<BODY" );

        if( in != -1 ) {

            // Starting at in + 5 skips the "<body" name, so the tag may carry attributes before
            // its '>'.
            int in2 = msg.indexOf( '>', in + 5 );

            if ( in2 != -1 ) {
                int in3 = in2 + 1;
                // The lowercase and uppercase closing tags are searched separately, so
                // "<body>…</BODY>" is still found.
                int stop = msg.indexOf( "</body>", in3 );
                if ( stop == -1 ) stop = msg.indexOf( "</BODY>", in3 );

                if( stop != -1 ) {
                    //Found something
                    return( " - Message: " + msg.substring( in3, stop ) );

                }
            }
        }

        //No body found... just return the whole thing
        return( " - Message: " + msg );
    }


}
