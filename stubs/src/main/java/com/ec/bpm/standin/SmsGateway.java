// Stand-in for the EC application server: the SMS gateway (https://ssl.hqsms.com) answered on this machine; records each message.
package com.ec.bpm.standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

/** Https URLs of the gateway's host get a connection that records the request's parameters and answers the set status. */
public final class SmsGateway {
  private static final Logger log = Logger.getLogger(SmsGateway.class);
  public static final String Host = "ssl.hqsms.com";
  /** Setting: the status the gateway answers (200 if unset). */
  public static final String StatusSetting = "ecbpm.standin.sms.status";
  private static final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
  private static boolean installed;

  private SmsGateway() {
  }

  /** Puts the gateway in front of its host for this JVM; other https hosts keep the JDK's handler. */
  public static synchronized void install() {
    if (installed) return;
    try {
      URL jdkHttps = new URL("https://" + Host + "/");
      URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
          return Host.equalsIgnoreCase(u.getHost()) ? new Connection(u) : new URL(jdkHttps, u.toExternalForm()).openConnection();
        }
      });
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    installed = true;
  }

  /** The messages received, each as its request parameters (password left out). */
  public static List<Map<String, String>> messages() { return messages; }

  private static final class Connection extends HttpsURLConnection {
    private int status;

    Connection(URL url) { super(url); }

    @Override
    public void connect() {
      if (connected) return;
      connected = true;
      status = Integer.getInteger(StatusSetting, 200);
      Map<String, String> message = new LinkedHashMap<>();
      for (String pair : url.getQuery() == null ? new String[0] : url.getQuery().split("&")) {
        String[] kv = pair.split("=", 2);
        message.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
      }
      message.remove("password");
      messages.add(message);
      log.info("SMS gateway " + url.getPath() + " got " + message + ", answers " + status);
    }

    @Override
    public int getResponseCode() {
      connect();
      return status;
    }

    @Override
    public void disconnect() { }

    @Override
    public boolean usingProxy() { return false; }

    @Override
    public String getCipherSuite() { return "TLS_STANDIN"; }

    @Override
    public Certificate[] getLocalCertificates() { return null; }

    @Override
    public Certificate[] getServerCertificates() { return null; }
  }
}
