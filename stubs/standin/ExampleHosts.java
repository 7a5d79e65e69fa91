/*
 * Run setting, not app code: sends the `*.example` hosts that the SDK constants name to the loopback
 * stand-in servers. A run or test calls route(host, port); every http and https URL to a routed host is
 * then opened as plain http on 127.0.0.1:port. Other URLs open as usual. The routes live in system
 * properties, so they hold for the whole JVM whichever class loader installed the handler.
 */
package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class ExampleHosts {

    private static final String PREFIX = "standin.route.";
    private static final URL HTTP = base("http");
    private static final URL HTTPS = base("https");

    private ExampleHosts() {
    }

    public static synchronized void route(String host, int port) {
        System.setProperty(PREFIX + host, String.valueOf(port));
        if (System.getProperty(PREFIX + "installed") == null) {
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) || "https".equals(protocol) ? new Handler() : null);
            System.setProperty(PREFIX + "installed", "true");
        }
    }

    private static URL base(String protocol) {
        try {
            return new URL(protocol + "://127.0.0.1/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String port = System.getProperty(PREFIX + u.getHost());
            if (port != null) {
                return new URL(HTTP, "http://127.0.0.1:" + port + u.getFile()).openConnection();
            }
            return new URL("https".equals(u.getProtocol()) ? HTTPS : HTTP, u.toString()).openConnection();
        }
    }
}
