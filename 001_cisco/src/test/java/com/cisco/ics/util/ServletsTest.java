/*
 * Runs the servlet helpers inside one embedded Jetty server on 127.0.0.1. LoadSystemPropsServlet
 * turns its init parameters into system properties at startup. CmdServlet routes the cmd parameter
 * through ServletCmdDispatcher to methods that write their output with WLHttp and TypedProperties.
 * SubstServlet fetches PageServlet's page over HTTP and fills its SUBST tags from its own request.
 * All tests go through get, which returns the status code and body as one string.
 */
package com.cisco.ics.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.env.LoadSystemPropsServlet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The servlet helpers in embedded Jetty on 127.0.0.1. */
@Timeout(60)
class ServletsTest {

    static Server server;
    static String base;

    /** A caller's servlet that hands its requests to a ServletCmdDispatcher. */
    public static class CmdServlet extends HttpServlet {
        /**
         * Each pair maps a command name, as sent in cmd, to the method that is invoked; names
         * match regardless of case, since cmd=SIZES reaches sizes.
         */
        ServletCmdDispatcher disp = new ServletCmdDispatcher(this,
            new String[][] { { "Hello", "hello" }, { "sizes", "sizes" }, { "wait", "refresh" } });

        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            try {
                // dispatch returns null when no command was run, and the isCommitted check keeps
                // this text from following a handler's own output.
                if (disp.dispatch(req, resp) == null && !resp.isCommitted())
                    resp.getOutputStream().print("no command");
            } catch (Throwable t) {
                // doGet may only throw IOException or ServletException, so anything the dispatched
                // method throws is wrapped.
                throw new IOException(t);
            }
        }

        /**
         * Dispatched methods take the request and response and return a non-null result, which
         * tells doGet that a command ran.
         */
        public Object hello(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ServletOutputStream out = resp.getOutputStream();
            WLHttp.preamble(out, "Hi");
            WLHttp.italics(out, req.getParameter("who"));
            WLHttp.table(out, null);
            WLHttp.trow(out);
            WLHttp.tcol(out, "cell");
            WLHttp.endTRow(out);
            WLHttp.endTable(out);
            WLHttp.postamble(out);
            return "ok";
        }

        public Object sizes(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            Properties p = new Properties();
            // Properties.setProperty rejects a null value, so this command needs a max parameter.
            // The lookups then run: maxSize finds MAXSIZE (42 × 2 = 84), flag is absent and
            // defaults to true, and missing gives 7.
            p.setProperty("MAXSIZE", req.getParameter("max"));
            TypedProperties tp = new TypedProperties(p);
            resp.getOutputStream().print(tp.getIntProp("maxSize", 1) * 2 + " " + tp.getBProp("flag", true)
                + " " + TypedProperties.getLongProp(p, "missing", 7L));
            return "ok";
        }

        public Object refresh(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // Writes a head with a refresh META of 5 seconds to /next and no body.
            WLHttp.preambleWithTimeout(resp.getOutputStream(), "wait", "5", "/next");
            return "ok";
        }
    }

    /** A page with SSI-like tags, and a servlet that serves it substituted with its own parameters. */
    public static class PageServlet extends HttpServlet {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.setContentType("text/html");
            // The page mixes quoted, unquoted, self-closed and unterminated tags, and the tags on
            // the last lines run to the end of their line.
            resp.getWriter().print("<p>Hi <SUBST DATA=\"user\"/>!</p>\nid=<subst data=ID/>; x=<SUBST DATA=\"none\" />.\nend<subst data=\nb<SUBST DATA=\"id\"\nc<SUBST DATA=\"id\nd<subst data=ID\n");
        }
    }

    public static class SubstServlet extends HttpServlet {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // The page is fetched over HTTP from base, so this servlet relies on start having set
            // base and on the server already running.
            URLSubstituterUtil.subst(resp.getOutputStream(), req, base + "/page");
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; start reads it back into base.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler ctx = new ServletContextHandler();
        // setInitOrder(0) loads the servlet at startup, so its init has copied the parameter into
        // the system properties before any test runs.
        ServletHolder env = new ServletHolder(new LoadSystemPropsServlet());
        env.setInitParameter("util.test.fromServlet", "yes");
        env.setInitOrder(0);
        ctx.addServlet(env, "/env");
        ctx.addServlet(CmdServlet.class, "/cmd");
        ctx.addServlet(PageServlet.class, "/page");
        ctx.addServlet(SubstServlet.class, "/subst");
        server.setHandler(ctx);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setReadTimeout(20000);
        // Responses of 400 and above carry their body on the error stream, and getInputStream
        // would throw for them.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void initParametersBecomeSystemProperties() {
        assertEquals("yes", System.getProperty("util.test.fromServlet"));
    }

    @Test
    void commandsAreDispatchedAndWritten() throws Exception {
        // WLHttp ends each fragment with CRLF, and italics wraps its text in a red, smaller font.
        assertEquals("200 <HEAD><TITLE> Hi</TITLE></HEAD><BODY>\r\n<I><FONT COLOR=red SIZE=-1>Ann</FONT></I>\r\n"
            + "<TABLE>\r\n<tr>\r\n<td>cell</td>\r\n</tr>\r\n</TABLE>\r\n</BODY></HTML>\r\n", get("/cmd?cmd=hello&who=Ann"));
        assertEquals("200 84 true 7", get("/cmd?cmd=SIZES&max=42"));
        assertEquals("200 <HEAD><TITLE> wait</TITLE>\r\n<META http-equiv=\"refresh\" content = \"5,/next\"></HEAD>\r\n",
            get("/cmd?cmd=wait"));
        // dumpCmds is not in CmdServlet's table but is still answered with a list of the
        // registered commands.
        String dump = get("/cmd?cmd=dumpCmds");
        assertTrue(dump.contains("hello\r\n<br>") && dump.contains("sizes") && dump.contains("wait"), dump);
        // unknown or absent command: nothing is dispatched
        assertEquals("200 no command", get("/cmd?cmd=nope"));
        assertEquals("200 no command", get("/cmd"));
    }

    @Test
    void pageIsSubstitutedWithRequestParameters() throws Exception {
        // Parameter names match regardless of case (User fills user) and values are HTML-escaped.
        // The unknown none gives empty text, the bare tag after end vanishes, and b, c and d each
        // get 7 despite their unterminated tags.
        assertEquals("200 <p>Hi Tom &amp; &quot;Jerry&quot;!</p>\r\nid=7; x=.\r\nend\r\nb7\r\nc7\r\nd7\r\n",
            get("/subst?User=Tom+%26+%22Jerry%22&id=7"));
    }
}
