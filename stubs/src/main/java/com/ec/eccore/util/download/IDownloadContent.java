// Stand-in for the EC BPM platform: content that EC's download servlet streams to the browser.
package com.ec.eccore.util.download;

import java.io.InputStream;
import java.util.Map;

public interface IDownloadContent {
  void init(Map params) throws DownloadContentException;

  InputStream getInputStream() throws DownloadContentException;

  void cleanup();

  String getCacheControl() throws DownloadContentException;

  String getContentType() throws DownloadContentException;

  String getContentDisposition() throws DownloadContentException;
}
