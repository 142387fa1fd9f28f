/*
 * Stand-in for the outside HTTP client library's HttpClient.HttpURLConnection, the connection that
 * com.cisco.net.protocol.https.Handler returns for https URLs. Only the constructor is called
 * there; the connection is a java.net.HttpURLConnection whose request is carried out by the JDK's
 * own java.net.http.HttpClient (TLS through the JDK's default SSLContext). The request is sent
 * when the response is first asked for, with the body written to getOutputStream().
 */
package HttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient.Redirect;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpURLConnection extends java.net.HttpURLConnection {

    /** Headers java.net.http sets itself and refuses from callers. */
    private static final Set<String> RESTRICTED =
        Set.of("connection", "content-length", "expect", "host", "upgrade");

    private ByteArrayOutputStream _body;
    private HttpResponse<byte[]> _response;
    private List<String> _keys;
    private List<String> _values;

    public HttpURLConnection(URL url) {
        super(url);
    }

    public void connect() throws IOException {
        connected = true;
    }

    public OutputStream getOutputStream() throws IOException {
        if (!doOutput)
            throw new ProtocolException("cannot write to a URLConnection if doOutput=false");
        if (_response != null)
            throw new ProtocolException("cannot write request body after response has been read");
        if (method.equals("GET"))
            method = "POST";
        if (_body == null)
            _body = new ByteArrayOutputStream();
        return _body;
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
        rb.method(method, _body == null ? HttpRequest.BodyPublishers.noBody()
                                        : HttpRequest.BodyPublishers.ofByteArray(_body.toByteArray()));
        try {
            _response = cb.build().send(rb.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(e.getMessage());
        }
        responseCode = _response.statusCode();
        _keys = new ArrayList<>();
        _values = new ArrayList<>();
        _keys.add(null);
        _values.add("HTTP/1.1 " + responseCode);
        for (Map.Entry<String, List<String>> h : _response.headers().map().entrySet()) {
            for (String v : h.getValue()) {
                _keys.add(h.getKey());
                _values.add(v);
            }
        }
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

    public InputStream getErrorStream() {
        if (_response == null || _response.statusCode() < 400)
            return null;
        return new ByteArrayInputStream(_response.body());
    }

    public int getResponseCode() throws IOException {
        return exchange().statusCode();
    }

    public String getHeaderField(int n) {
        try {
            exchange();
        } catch (IOException e) {
            return null;
        }
        return n < _values.size() ? _values.get(n) : null;
    }

    public String getHeaderFieldKey(int n) {
        try {
            exchange();
        } catch (IOException e) {
            return null;
        }
        return n < _keys.size() ? _keys.get(n) : null;
    }

    public String getHeaderField(String name) {
        try {
            return exchange().headers().firstValue(name).orElse(null);
        } catch (IOException e) {
            return null;
        }
    }

    public Map<String, List<String>> getHeaderFields() {
        try {
            return exchange().headers().map();
        } catch (IOException e) {
            return Map.of();
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean usingProxy() {
        return false;
    }
}
