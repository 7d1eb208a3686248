/*
 * Reads surah metadata and verse text out of XML with pull parsers. Each method scans events one
 * at a time and uses an inSura/doneSura flag pair to collect only elements inside one target
 * block. loadSurahIndex walks the bundled quran_data resource and builds one SurahIndexObject per
 * sura entry of the chapters block. The two verse methods walk a caller-supplied parser for one
 * surah's aya entries and differ only in which surahs get the given string at the front. A caught
 * parse error ends the scan and returns whatever was collected so far.
 */
package com.dallato.holyquran.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SuraXmlParser {

    public static ArrayList<SurahIndexObject> loadSurahIndex(Context context) {
        ArrayList<SurahIndexObject> surahIndexObjectList = new ArrayList<>();
        // try-with-resources closes the resource parser however the scan ends.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.quran_data)) {
            boolean inSura = false, doneSura = false;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();

                    if (tagName.equalsIgnoreCase("suras")) {
                        String alias = parser.getAttributeValue(null, "alias");
                        // Every suras tag must carry an alias attribute. The one aliased chapters
                        // starts collection, and any later suras tag marks the block as finished.
                        if (alias.equalsIgnoreCase("chapters")) {
                            // nextTag moves to the first child, and continue skips the next() at
                            // the bottom so that child's start tag is handled on the following
                            // pass.
                            parser.nextTag();
                            inSura = true;
                            continue;
                        } else {
                            if (inSura)
                                doneSura = true;
                        }
                    }

                    if (doneSura)
                        break;

                    if (tagName.equals("sura")) {
                        if (inSura) {
                            SurahIndexObject surahIndexObject = new SurahIndexObject();
                            // Numeric attributes go through Integer.parseInt, so a missing or
                            // non-numeric one throws an exception that the catch below does not
                            // cover and that escapes this method.
                            surahIndexObject.setSurahNo(Integer.parseInt(parser.getAttributeValue(null, "index")));
                            surahIndexObject.setAyas(Integer.parseInt(parser.getAttributeValue(null, "ayas")));
                            surahIndexObject.setStart(Integer.parseInt(parser.getAttributeValue(null, "start")));
                            surahIndexObject.setArabicName(parser.getAttributeValue(null, "name"));
                            surahIndexObject.setTransliterationName(parser.getAttributeValue(null, "tname"));
                            surahIndexObject.setEnglishName(parser.getAttributeValue(null, "ename"));
                            surahIndexObject.setType(parser.getAttributeValue(null, "type"));
                            surahIndexObject.setOrder(Integer.parseInt(parser.getAttributeValue(null, "order")));
                            surahIndexObject.setRukus(Integer.parseInt(parser.getAttributeValue(null, "rukus")));

                            surahIndexObjectList.add(surahIndexObject);
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return surahIndexObjectList;
    }

    /**
     * Advances the caller's parser in place, so it is consumed by the scan. A block is matched
     * when its first attribute equals suraNo, and verse text comes from each aya's second
     * attribute, so both depend on attribute order in the XML. Every surah except 9 gets the given
     * string first. For example, suraNo 2 yields that string followed by each aya text of the
     * block whose first attribute is "2".
     */
    public static ArrayList<String> getVersesWithBasmalah(XmlPullParser parser, int suraNo, String basmalah) {
        ArrayList<String> arabicVerseList = new ArrayList<>();

        // Any exception in the scan is swallowed, leaving the list as far as it got.
        try {
            if (suraNo != 9) { // every sura except sura 9 starts with the given entry
                arabicVerseList.add(basmalah);
            }

            boolean inSura = false, doneSura = false;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("sura")) {
                        // "" + suraNo is the plain decimal string, so "2" matches but "02" does
                        // not.
                        if (parser.getAttributeValue(0).equals("" + suraNo)) {
                            parser.nextTag();
                            inSura = true;
                            continue;
                        } else {
                            // Scanning stops at the first sura tag after the target, so later
                            // surahs are never read.
                            if (inSura)
                                doneSura = true;
                        }
                    }

                    if (doneSura) {
                        break;
                    }

                    if (parser.getName().equals("aya")) {
                        if (inSura) {
                            String arabic = parser.getAttributeValue(1).trim();
                            Log.d("TAG", "arabic = " + arabic);
                            arabicVerseList.add(arabic);
                        }
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            // parsing error
        }
        return arabicVerseList;
    }

    /**
     * Runs the same scan as getVersesWithBasmalah and likewise consumes the parser; only the
     * prefix rule differs, adding the given string before the verses for surah 1 alone.
     */
    public static ArrayList<String> getVersesWithFatihaPrefix(XmlPullParser parser, int suraNo, String basmalah) {
        ArrayList<String> arabicVerseList = new ArrayList<>();

        try {
            if (suraNo == 1) { // only sura 1 starts with the given entry
                arabicVerseList.add(basmalah);
            }

            boolean inSura = false, doneSura = false;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("sura")) {
                        if (parser.getAttributeValue(0).equals("" + suraNo)) {
                            parser.nextTag();
                            inSura = true;
                            continue;
                        } else {
                            if (inSura)
                                doneSura = true;
                        }
                    }

                    if (doneSura) {
                        break;
                    }

                    if (parser.getName().equals("aya")) {
                        if (inSura) {
                            String arabic = parser.getAttributeValue(1).trim();
                            Log.d("TAG", "arabic = " + arabic);
                            arabicVerseList.add(arabic);
                        }
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            // parsing error
        }
        return arabicVerseList;
    }
}
