/*
 * Pulls the version, minVersion, description and url texts out of an update XML stream into an
 * UpdataInfo, ignoring every other element.
 */
package com.belviro.android.common.tool;

import android.util.Xml;

import com.belviro.android.common.entity.UpdataInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the update server's version.xml:
 * {@code <info><version/><minVersion/><description/><url/></info>}.
 */
public class UpdataInfoParser {

    /**
     * Tags are matched by name wherever they appear, so nesting is not checked. A repeated tag
     * overwrites the earlier value, a missing one leaves that field unset, and parse or IO errors
     * propagate.
     */
    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        UpdataInfo info = new UpdataInfo();
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("version".equals(name)) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() below moves past it.
                    info.setVersion(parser.nextText());
                } else if ("minVersion".equals(name)) {
                    info.setMinVersion(parser.nextText());
                } else if ("description".equals(name)) {
                    info.setDescription(parser.nextText());
                } else if ("url".equals(name)) {
                    info.setUrl(parser.nextText());
                }
            }
            type = parser.next();
        }
        return info;
    }
}
