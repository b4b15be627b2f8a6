/*
 * Reads an icon-theme XML stream into an AppFilter: every attribute value of iconback, iconupon
 * and iconmask tags is appended to the matching list, and a scale tag sets config.scale. Parsing
 * stops at the end of the document or at the first parser error, keeping whatever was already
 * added.
 */
package com.weldator.iosapp.kulauncher.theme;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class IconConfigParser {

	private static String iconBackTag = "iconback";
	private static String iconUponTag = "iconupon";
	private static String iconMaskTag = "iconmask";
	private static String scaleTag = "scale";
	private static String factorAttr = "factor";

	public static void parse(final XmlPullParser parser,final AppFilter config) {
		int eventType;
		try {
			eventType = parser.getEventType();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String sTag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Attribute names are ignored; values are appended in attribute order, and
				// repeated tags keep appending.
				if (iconBackTag.equals(sTag)) {
					int count=parser.getAttributeCount();
					List<String> sList=config.iconBacks;
					for(int i=0;i<count;i++){
						sList.add(parser.getAttributeValue(i));
					}
				}
				if (iconUponTag.equals(sTag)) {
					int count=parser.getAttributeCount();
					List<String> sList=config.iconUpons;
					for(int i=0;i<count;i++){
						sList.add(parser.getAttributeValue(i));
					}
				}
				if (iconMaskTag.equals(sTag)) {
					int count=parser.getAttributeCount();
					List<String> sList=config.iconMasks;
					for(int i=0;i<count;i++){
						sList.add(parser.getAttributeValue(i));
					}
				}
				if(scaleTag.equals(sTag)){
					String iconItem =parser.getAttributeValue(null, factorAttr);
					// A missing or unparseable factor still sets scale to 1, and a later scale tag
					// overrides an earlier one.
					float factor=1;
					if (iconItem != null) {
						try{
							factor=Float.valueOf(iconItem);
						}catch (NumberFormatException e) {
						}
					}
                    config.scale=factor;
				}
				break;
			default:
				break;
			}
			try {
				eventType = parser.next();
			} catch (Exception e) {
				break;
			}
		}
	}

}
