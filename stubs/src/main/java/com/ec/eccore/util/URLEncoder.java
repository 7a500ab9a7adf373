// Stand-in for the EC BPM platform: URL-encodes a query parameter value (UTF-8).
package com.ec.eccore.util;

import java.nio.charset.StandardCharsets;

public class URLEncoder {
  public static String encode(String s) {
    return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
  }
}
