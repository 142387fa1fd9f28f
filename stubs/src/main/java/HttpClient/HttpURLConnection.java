/*
 * Stand-in for the outside HTTP client library's HttpClient.HttpURLConnection, the connection that
 * com.cisco.net.protocol.https.Handler returns for https URLs. Only the constructor is called
 * there; the connection is a java.net.HttpURLConnection whose request is carried out by the JDK's
 * own java.net.http.HttpClient (TLS through the JDK's default SSLContext). The request is sent
 * when the input stream is first asked for.
 */
package HttpClient;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient.Redirect;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpURLConnection extends java.net.HttpURLConnection {

    /** Headers java.net.http sets itself and refuses from callers. */
    private static final Set<String> RESTRICTED =
        Set.of("connection", "content-length", "expect", "host", "upgrade");

    private HttpResponse<byte[]> _response;

    public HttpURLConnection(URL url) {
        super(url);
    }

    public void connect() throws IOException {
        connected = true;
    }

    /** Sends the request once and keeps the response. */
    private HttpResponse<byte[]> exchange() throws IOException {
        if (_response != null)
            return _response;
        java.net.http.HttpClient.Builder cb = java.net.http.HttpClient.newBuilder()
            .followRedirects(getInstanceFollowRedirects() ? Redirect.NORMAL : Redirect.NEVER);
        if (getConnectTimeout() > 0)
            cb.connectTimeout(Duration.ofMillis(getConnectTimeout()));
        HttpRequest.Builder rb;
        try {
            rb = HttpRequest.newBuilder(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        if (getReadTimeout() > 0)
            rb.timeout(Duration.ofMillis(getReadTimeout()));
        for (Map.Entry<String, List<String>> h : getRequestProperties().entrySet()) {
            if (h.getKey() == null || RESTRICTED.contains(h.getKey().toLowerCase()))
                continue;
            for (String v : h.getValue())
                rb.header(h.getKey(), v);
        }
        connect(); // after the request properties are read: they are closed once connected
        rb.method(method, HttpRequest.BodyPublishers.noBody());
        try {
            _response = cb.build().send(rb.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(e.getMessage());
        }
        responseCode = _response.statusCode();
        return _response;
    }

    public InputStream getInputStream() throws IOException {
        int code = exchange().statusCode();
        if (code == HTTP_NOT_FOUND || code == HTTP_GONE)
            throw new FileNotFoundException(url.toString());
        if (code >= 400)
            throw new IOException("Server returned HTTP response code: " + code + " for URL: " + url);
        return new ByteArrayInputStream(_response.body());
    }

    public void disconnect() {
        connected = false;
    }

    public boolean usingProxy() {
        return false;
    }
}
