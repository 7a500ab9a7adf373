/*
 * Sends a text message by issuing an HTTPS request to an SMS gateway whose query string carries
 * the account credentials, sender, recipient and message. Four arguments are required and the text
 * defaults to empty. Each value is URL-encoded and formatted into the fixed URL template, and the
 * request is judged only by its status code. The handler returns no output parameters and
 * disconnects any connection it opened, whether or not sending succeeded.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.ProcessActionHandlerException;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

public class SendSmsHandler implements IProcessActionHandler {
  private final Logger log = Logger.getLogger(getClass());

  public static final String ArgumentName_UserName = "USER_NAME";
  public static final String ArgumentName_Password = "PASSWORD";
  public static final String ArgumentName_From = "FROM";
  public static final String ArgumentName_ToMobile = "TO_MOBILE";
  public static final String ArgumentName_Text = "TEXT";

  private static final String UrlFormat =
      "https://ssl.hqsms.com/sms.do?username=%s&password=%s&from=%s&to=%s&message=%s";

  @Override
  public HandlerResult run(
      ProcessActionExecutionScope scope,
      PropertyAccessor args
  ) {
    String userName = args.requireStr(ArgumentName_UserName);
    String password = args.requireStr(ArgumentName_Password);
    String from = args.requireStr(ArgumentName_From);
    String toMobile = args.requireStr(ArgumentName_ToMobile);
    // A missing TEXT sends an empty message rather than failing.
    String text = args.getStr(ArgumentName_Text).orElse("");

    HttpsURLConnection con = null;

    try {
      //  perform encoding to ensure special characters don't mess up the SMS sending
      userName = URLEncoder.encode(userName, "UTF8");
      password = URLEncoder.encode(password, "UTF8");
      from = URLEncoder.encode(from, "UTF8");
      toMobile = URLEncoder.encode(toMobile, "UTF8");
      text = URLEncoder.encode(text, "UTF8");
      String urlStr = String.format(
          UrlFormat,
          userName,
          password,
          from,
          toMobile,
          text
      );

      URL url = new URL(urlStr);
      con = (HttpsURLConnection) url.openConnection();

      // Asking for the response code is what sends the request; any status other than 200 counts
      // as failure.
      if (con.getResponseCode() != 200) {
        throw new IllegalStateException(
            "Error when accessing the HQSms HTTPS API, "
                + "status returned from server ("
                + con.getResponseCode()
                + ") is not 200."
        );
      }
    } catch (Exception e) {
      // Encoding, URL and I/O errors and a bad status all end here; by then toMobile may already
      // hold its encoded form.
      throw new ProcessActionHandlerException("Sending of SMS to " + toMobile + " failed.", e);
    } finally {
      if (con != null) {
        try {
          con.disconnect();
        } catch (Exception e) {
          // A failure while disconnecting is ignored so that it cannot replace the outcome above.
          ;
        }
      }
    }

    return HandlerResult.empty();
  }
}
