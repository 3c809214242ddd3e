/*
 * Turns schedule data into rows of String[] of {outbound time, return time, outbound flag, return
 * flag}, and turns station lists into {value, text} pairs. parseSeferHtml cuts HTML blocks out
 * with GeneralHelper.getTagValues, rebuilds them as a small XML table, and reads that table back
 * with DOM. The Izban methods parse a URL into the shared doc field, and the Parsing methods then
 * read that field, so they depend on the parse just before them. Both fields are overwritten by
 * every parse, so concurrent calls on one instance would replace each other's document.
 */
package com.miveto.eshototobussaatleri;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ReaderXML {

    DocumentBuilder db;
    Document doc = null;



    /**
     * tarifeId is 1-based. Timescape lists come in outbound/return pairs, so tarifeId 1 uses
     * indices 0 and 1, and tarifeId 2 uses 2 and 3.
     */
    ArrayList<String[]> parseSeferHtml(String html, int tarifeId) {

        // Each match runs from the opening ul tag through its closing tag, in page order.
        List<String> timescape = GeneralHelper.getTagValues(html, "<ul class=\"timescape\"", "</ul>");

        // With 3 lists and tarifeId 2, the return index 3 is past the end, so an empty list is returned.
        if (timescape.isEmpty() || timescape.size() - 1 < tarifeId * 2 - 1) return new ArrayList<>();

        // For example, tarifeId 1 gives outbound index 0 and return index 1.
        String giditext = timescape.get((tarifeId - 1) * 2); // 0 index dan başladığı için

        String donustext = timescape.get(tarifeId * 2 - 1); // 1 index + 1 olduğu için


        List<String> gidisLista = GeneralHelper.getTagValues(giditext, "<li class=\"inBlock\"", "</li>");

        List<String> donusLista = GeneralHelper.getTagValues(donustext, "<li class=\"inBlock\"", "</li>");


        // The row count follows the longer list; the shorter side is padded with empty cells whose
        // data attribute is empty.
        int dongusayisi = gidisLista.size();
        if (dongusayisi < donusLista.size()) dongusayisi = donusLista.size(); // uzun olanı kabul et

        // The empty first row is a placeholder that the reading loop skips by starting at index 1.
        String xml = "<xml>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n<table>\n<tr></tr>\n";
        for (int i = 0; i < dongusayisi; i++){
            xml += "<tr>";

            if (i < gidisLista.size()) {
                String gidis = gidisLista.get(i);
                // The stop is flagged "True" only when two or more image matches are found inside
                // the list item.
                List<String> engelli = GeneralHelper.getTagValues(gidis, "<img src=\"/content/img/", ".png\"");
                // The second span match, with its tags, is placed inside the cell, and
                // getTextContent later returns only its text. An item with fewer than two spans
                // throws IndexOutOfBoundsException. Text containing & or < makes the XML parse
                // below fail.
                xml += "<td data='"+(engelli.size() > 1 ? "True" : "False")+"'>" + GeneralHelper.getTagValues(gidis, "<span ", "</span>").get(1) + "</td>";
            } else {
                xml += "<td data=''>" + "</td>";
            }

            if (i < donusLista.size()) {
                String donus = donusLista.get(i);
                List<String> engelli = GeneralHelper.getTagValues(donus, "<img src=\"/content/img/", ".png\"");
                xml += "<td data='"+(engelli.size() > 1 ? "True" : "False")+"'>" + GeneralHelper.getTagValues(donus, "<span ", "</span>").get(1) + "</td>";
            }else{
                xml += "<td data=''>" + "</td>";
            }
            xml += "</tr>\n" ;
        }
        xml += "</table>\n";
        xml += "</xml>";


        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // The configuration error is rethrown without its cause.
            throw new RuntimeException();
        }
        try {
            doc = db.parse(new InputSource(new StringReader(xml)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }

        ArrayList<String[]> nodeList = new ArrayList<>();

        Element element = doc.getDocumentElement();

        if (element != null) {
            NodeList node = element.getElementsByTagName("tr");
            // Index 0 is the placeholder row written at the top of the XML.
            for (int i = 1; i < node.getLength(); i++) {
                Node n = node.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    //Elementi işle
                    Element el = (Element) n;
                    NodeList children = el.getElementsByTagName("td");
                    // These defaults stay empty when reading the attribute fails; the failure is
                    // logged and the row is still added.
                    String gidisengelli = "", donusengelli = "";
                    try {
                        gidisengelli = children.item(0).getAttributes().getNamedItem("data").getNodeValue();
                        donusengelli = children.item(1).getAttributes().getNamedItem("data").getNodeValue();
                    }catch (Exception e) {
                        Log.e("sefer", e.toString());
                    }
                    // Every generated cell carries a data attribute, so each row holds "True",
                    // "False" or an empty string in its last two slots.
                    nodeList.add(new String[]{children.item(0).getTextContent(), children.item(1).getTextContent(), gidisengelli, donusengelli});
                }
            }
        }
        return nodeList;
    }

    ArrayList<String[]> parseIzbanIstasyon(String url) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // A failed parse leaves no document, so the previous call's rows are not returned.
        doc = null;
        try {
            // The string is treated as a URI that the parser fetches and parses; a parse or I/O
            // failure only prints a stack trace and leaves doc null.
            doc = db.parse(url);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ParsingIzbanIstasyon();

    }

    /**
     * Reads every option element except the first. The value comes from the first entry in its
     * attribute map, and the label comes from its first child node. A null doc yields an empty
     * list.
     */
    ArrayList<String[]> ParsingIzbanIstasyon() {
        ArrayList<String[]> nodeList = new ArrayList<>();
        if (doc != null) {
            Element element = doc.getDocumentElement();
            NodeList node = element.getElementsByTagName("option");
            for (int i = 1; i < node.getLength(); i++) {
                Node n = node.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    //Elementi işle
                    nodeList.add(new String[]{n.getAttributes().item(0).getNodeValue(), n.getChildNodes().item(0).getNodeValue()});
                }
            }
        } else {
            Log.e("istasyon", "doc is null");
        }
        return nodeList;
    }

    ArrayList<String[]> parseIzbanSefer(String url) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // Clearing doc first makes a failed fetch produce the error row instead of the previous
        // call's document.
        doc = null;
        try {
            doc = db.parse(url);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ParsingIzbanSefer();
    }

    /**
     * On failure this returns the single row {"HATA", "HATA"}, which has two elements, not four,
     * so callers must check for it. Each data row needs two td cells that both carry a data
     * attribute; otherwise a NullPointerException escapes this method.
     */
    ArrayList<String[]> ParsingIzbanSefer() {

        ArrayList<String[]> nodeList = new ArrayList<>();
        if (doc == null) {
            nodeList.add(new String[]{"HATA", "HATA"});
            Log.e("sefer", "doc is null");
        } else {
            Element element = doc.getDocumentElement();
            Log.e("sefer", element.toString());

            if (element == null) {
                nodeList.add(new String[]{"HATA", "HATA"});
                Log.e("sefer", "element is null");
            } else {
                NodeList node = element.getElementsByTagName("tr");
                // Only a document with no rows gives the error row; a table holding just a header
                // row gives an empty list, because the loop starts at 1.
                if (node.getLength() == 0) {
                    nodeList.add(new String[]{"HATA", "HATA"});
                    Log.e("sefer", "node is null");
                } else {
                    for (int i = 1; i < node.getLength(); i++) {
                        Node n = node.item(i);
                        if (n.getNodeType() == Node.ELEMENT_NODE) {
                            String gidisengelli = "", donusengelli = "";

                            //Elementi işle
                            Element el = (Element)n;

                            NodeList children = el.getElementsByTagName("td");

                            gidisengelli = children.item(0).getAttributes().getNamedItem("data").getNodeValue();
                            donusengelli = children.item(1).getAttributes().getNamedItem("data").getNodeValue();
                            nodeList.add(new String[]{children.item(0).getTextContent(), children.item(1).getTextContent(), gidisengelli, donusengelli});
                        }
                    }
                }
            }
        }
        return nodeList;
    }
}
