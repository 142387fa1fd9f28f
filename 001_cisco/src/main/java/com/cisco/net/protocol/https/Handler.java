/*
 * A URL stream handler that opens each connection as an HttpClient.HttpURLConnection built from
 * the given URL. Parsing, setting URL fields and formatting back to text are passed unchanged to
 * the URLStreamHandler base behaviour.
 */
package com.cisco.net.protocol.https;

import HttpClient.HttpURLConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    public Handler() {
        System.out.println("URLStreamHandler: constructor entered");
    }

    protected URLConnection openConnection(URL url) throws IOException {
        return new HttpURLConnection(url);
    }

    protected void parseURL(URL url, String spec, int start, int limit) {
        super.parseURL( url, spec, start, limit);
    }
    protected void setURL(URL url, String protocol, String host, int port, String file, String ref) {
        super.setURL(  url,  protocol,  host,  port,  file,  ref);
    }
 
    protected String toExternalForm(URL url) {
        return super.toExternalForm( url) ;
    }

}
