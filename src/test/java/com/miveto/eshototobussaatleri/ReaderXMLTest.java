/*
 * Tests ReaderXML's two parsers. One turns a timetable HTML page of "timescape" lists into rows
 * for a chosen day type; the other reads an XML table from a URI. The helpers build the HTML:
 * sefer makes one list item with a time and a chosen number of images, and liste wraps items in
 * one ul.
 */
package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReaderXMLTest {
    /**
     * The images after the time drive the row's flag: two give "True", while one or none give
     * "False".
     */
    static String sefer(String saat, int resim) {
        return "<li class=\"inBlock\"><span class=\"a\">1</span><span class=\"b\">" + saat + "</span>"
                + "<img src=\"/content/img/x.png\" />".repeat(resim) + "</li>";
    }

    static String liste(String... seferler) {
        return "<ul class=\"timescape\">\n" + String.join("\n", seferler) + "\n</ul>\n";
    }

    @Test
    public void gunTipiIkiListeyiEslerKisaTarafiDoldururVeIsaretler() {
        String sayfa = "<html><body>" + liste(sefer("05:00", 0)) + liste(sefer("05:30", 0))
                + liste(sefer("06:00", 2), sefer("07:00", 1), sefer("08:00", 0)) + liste(sefer("06:30", 0))
                + liste() + liste() + "</body></html>";
        // Day type 2 pairs the third and fourth lists as outbound and return. The return list is
        // shorter, so from its second row on the missing time and flag are empty strings.
        ArrayList<String[]> satirlar = new ReaderXML().parseSeferHtml(sayfa, 2);
        assertEquals(3, satirlar.size());
        assertArrayEquals(new String[]{"06:00", "06:30", "True", "False"}, satirlar.get(0));
        assertArrayEquals(new String[]{"07:00", "", "False", ""}, satirlar.get(1));
        assertArrayEquals(new String[]{"08:00", "", "False", ""}, satirlar.get(2));
        // Day type 3 takes the fifth and sixth lists, which are empty, so there are no rows.
        assertTrue(new ReaderXML().parseSeferHtml(sayfa, 3).isEmpty());
    }

    @Test
    public void eksikListelerBosSonucVerir() {
        String iki = liste(sefer("05:00", 0)) + liste(sefer("05:30", 0));
        // With only two lists, day type 2 has neither of its lists and gives nothing.
        assertTrue(new ReaderXML().parseSeferHtml(iki, 2).isEmpty());
        // Three lists: the second day type has its outbound list but no return list.
        assertTrue(new ReaderXML().parseSeferHtml(iki + liste(sefer("06:00", 0)), 2).isEmpty());
        assertTrue(new ReaderXML().parseSeferHtml("<html></html>", 1).isEmpty());
    }

    @Test
    public void okunamayanSayfaOncekiSayfaninSatirlariniVermez() throws Exception {
        File iyi = File.createTempFile("sefer", ".xml"), bozuk = File.createTempFile("sefer", ".xml");
        // The first table row is skipped as a header. Each cell's text becomes a time and its data
        // attribute a flag, times first and flags after.
        Files.writeString(iyi.toPath(), "<table><tr></tr><tr><td data='True'>06:00</td><td data='False'>06:30</td></tr></table>");
        Files.writeString(bozuk.toPath(), "<table><tr>");
        ReaderXML reader = new ReaderXML();
        assertArrayEquals(new String[]{"06:00", "06:30", "True", "False"}, reader.parseIzbanSefer(iyi.toURI().toString()).get(0));
        // A page that cannot be parsed gives a single HATA row instead of rows left over from the
        // previous call on the same reader.
        assertArrayEquals(new String[]{"HATA", "HATA"}, reader.parseIzbanSefer(bozuk.toURI().toString()).get(0));
    }
}
