/*
 * Runs as a background thread that fetches one SVG text through the shared HTTP client, finds the
 * d attribute of its first path element, and turns that path into a white vector drawable. The
 * result goes into the icons map under the thread's key. run chains download and then convert, so
 * a failed parse after a good download also leaves the key unset.
 */
package com.example.owntube.cache;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Global;
import com.example.owntube.main.VectorDrawableCreator;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

/**
 * Downloads one SVG and stores the converted drawable in IconsCache.icons under its key. Any
 * exception is logged and the key stays unset.
 */
public class IconsCacheThread extends Thread {

  /**
   * Key under which the drawable is stored in the icons map.
   */
  private String name;
  /**
   * Address of the SVG to fetch.
   */
  private String url;

  public IconsCacheThread(String name, String url) {
    this.name = name;
    this.url = url;
  }
  @Override
  public void run() {
    try {
      // convert runs only if download returned, and put runs only if convert returned, so the map
      // never gets a partial or null-from-error entry.
      IconsCache.icons.put(name, convert(download(url)));
    } catch (Exception e) {
      Logger.log(LogLevel.ERROR, e);
    }
  }
  private static String download(String url) throws Exception {
    Request r = new Request.Builder().url(url).build();
    // try-with-resources closes the response once the body has been read into a string.
    try (Response response = HTTPClientHolder.client.newCall(r).execute()) {
      // A failed status is only logged; the body is still read and returned, so an error page
      // reaches convert, which throws unless it contains a path element.
      if (!response.isSuccessful()) {
        Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + r);
      }
      return response.body().string();
    }
  }
  private static Drawable convert(String svgData) throws Exception {
    XmlPullParser xpp = Xml.newPullParser();
    xpp.setInput(new StringReader(svgData));
    int eventType = xpp.getEventType();
    String pathData = null;
    // only the first <path> element of the SVG is used
    while (eventType != XmlPullParser.END_DOCUMENT) {
      if (eventType == XmlPullParser.START_TAG && "path".equals(xpp.getName())) {
        pathData = xpp.getAttributeValue(null, "d");
        break;
      }
      eventType = xpp.next();
    }
    // Reached when the document ends with no path element or the first path has no d attribute.
    if (pathData == null) {
      throw new IllegalArgumentException("No path data found in the SVG string.");
    }
    // The path colour is fixed to white, whatever fill the SVG declares.
    List<VectorDrawableCreator.PathData> pathDataList = Arrays.asList(
            new VectorDrawableCreator.PathData(pathData, Color.parseColor("#ffffff"))
    );
    return VectorDrawableCreator.getVectorDrawable(Global.aca, 32, 32, 24.0f, 24.0f, pathDataList);
  }

}
