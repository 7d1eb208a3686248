/*
 * Reads the en_sahih XML resource through SuraXmlParser, passing "B" as the basmalah text, and
 * checks which suras get it. With the basmalah rule, sura 1 keeps 7 entries with "B" in first
 * place, sura 9 gets no prefix, and sura 2 grows from 286 to 287. With the Fatiha rule, only sura
 * 1 starts with "B". The index test then checks that every sura's audio file list is as long as
 * its basmalah verse list.
 */
package com.dallato.holyquran.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuraXmlParserTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * A fresh XML parser is fetched on every call, and "B" is the basmalah text that the asserts
     * look for.
     */
    private List<String> basmalah(int sura) {
        return SuraXmlParser.getVersesWithBasmalah(res.getXml(R.xml.en_sahih), sura, "B");
    }

    private List<String> fatiha(int sura) {
        return SuraXmlParser.getVersesWithFatihaPrefix(res.getXml(R.xml.en_sahih), sura, "B");
    }

    @Test
    public void basmalahRulesPrefixTheRightSuras() {
        // Sura 1 stays at 7 entries, and "B" takes the first place rather than being added in
        // front.
        assertEquals(7, basmalah(1).size());
        assertEquals("B", basmalah(1).get(0));
        assertEquals("[All] praise is [due] to Allah, Lord of the worlds", basmalah(1).get(1));
        // Sura 9 gets no prefix: 129 entries, and its own first verse comes first.
        assertEquals(129, basmalah(9).size());
        assertEquals("[This is a declaration of] disassociation, from Allah and His Messenger, to those with whom you had made a treaty among the polytheists",
                basmalah(9).get(0));
        // Sura 2's 286 verses plus the prefix give 287.
        assertEquals(287, basmalah(2).size());
        assertEquals("B", basmalah(2).get(0));
        assertEquals("Alif, Lam, Meem", basmalah(2).get(1));

        assertEquals(7, fatiha(1).size());
        assertEquals("B", fatiha(1).get(0));
        assertEquals(129, fatiha(9).size());
        // Under the Fatiha rule sura 2 gets no prefix, so it has 286 entries starting with its
        // first verse.
        assertEquals(286, fatiha(2).size());
        assertEquals("Alif, Lam, Meem", fatiha(2).get(0));
    }

    @Test
    public void indexHasEverySuraAndAudioNamesPairWithItsRows() {
        List<SurahIndexObject> suras = SuraXmlParser.loadSurahIndex(RuntimeEnvironment.getApplication());
        assertEquals(114, suras.size());
        assertEquals("Al-Fatihah", suras.get(0).getTransliterationName());
        assertEquals(286, suras.get(1).getAyas());
        assertEquals(114, suras.get(113).getSurahNo());

        // Each name is the sura number and then the verse number, both three digits, followed by
        // .mp3. Sura 1 runs from 001001 to 001007, with no 000 file.
        List<String> names = AppUtils.buildAudioFileNames(suras.get(0));
        assertEquals(7, names.size());
        assertEquals("001001.mp3", names.get(0));
        assertEquals("001007.mp3", names.get(6));
        assertEquals("009001.mp3", AppUtils.buildAudioFileNames(suras.get(8)).get(0));
        names = AppUtils.buildAudioFileNames(suras.get(1));
        // Sura 2 starts at verse 000, one file for the prefix, so its 287 names end at 002286 in
        // place 286.
        assertEquals("002000.mp3", names.get(0));
        assertEquals("002286.mp3", names.get(286));
        // Each name must line up with one row of the basmalah list, so the two lengths must match
        // for all 114 suras.
        for (SurahIndexObject s : suras) {
            assertEquals("sura " + s.getSurahNo(), basmalah(s.getSurahNo()).size(),
                    AppUtils.buildAudioFileNames(s).size());
        }
    }
}
