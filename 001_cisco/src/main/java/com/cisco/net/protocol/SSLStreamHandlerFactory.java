/*
 * Supplies URL stream handlers to the JVM. For the https scheme, in any letter case, it loads the
 * https Handler class by name and creates it through its no-argument constructor.
 */
package com.cisco.net.protocol;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SSLStreamHandlerFactory implements URLStreamHandlerFactory {


    public SSLStreamHandlerFactory() {
        super();
    }

    /**
     * Every other outcome returns null after printing a message to standard output: a null
     * protocol, any other scheme, or any Throwable thrown while loading or instantiating the
     * class. java.net.URL treats a null from the factory as a request to use its built-in handler
     * for that scheme.
     */
    public URLStreamHandler createURLStreamHandler(String protocol ) {

        if( null == protocol ) {
            System.out.println("Error: protocol is null.");
            return null;
        }

        if (protocol.equalsIgnoreCase("https")) {
            // return my https handler
            try {
                Class c = Class.forName("com.cisco.net.protocol.https.Handler");
                if(null != c ) {
                    return (URLStreamHandler) c.newInstance();
                }
            } catch(Throwable t) {
                System.out.println("Error: caught: "+t.toString());
            }
        } else {
            System.out.println("Error: don't know how to handle protocol="+protocol);
        }
        return null;
    }

};
