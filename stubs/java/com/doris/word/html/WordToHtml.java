package com.doris.word.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * STAND-IN for the doris Word-to-HTML converter (com.doris.word.html, not served here): turns the text of a
 * .docx file (its word/document.xml, read with jsoup) into an HTML file beside it: paragraphs, bold runs,
 * line breaks and tables. Pictures and other formatting are left out.
 */
public class WordToHtml {

    /** Converts the .docx at path and returns the path of the HTML file written. */
    public static String toHtml(String path) throws IOException {
        Document xml;
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("word/document.xml");
            if (entry == null) {
                throw new IOException("not a .docx file: " + path);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                xml = Jsoup.parse(in, "UTF-8", "", Parser.xmlParser());
            }
        } catch (ZipException e) {
            // not a .docx: a document that is already HTML (so the backend stand-in serves papers) passes through
            xml = Jsoup.parse(new File(path), "UTF-8");
            if (xml.body().children().isEmpty()) {
                throw new IOException("not a .docx file: " + path);
            }
        }
        Document html = Document.createShell("");
        html.head().appendElement("meta").attr("charset", "utf-8");
        html.head().appendElement("meta").attr("name", "viewport").attr("content", "width=device-width");
        Element body = xml.selectFirst("w|body");
        if (body != null) {
            appendBlocks(body, html.body());
        } else {
            html = xml;
        }
        int dot = path.lastIndexOf('.');
        File out = new File((dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".html");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
            writer.write(html.outerHtml());
        }
        return out.getAbsolutePath();
    }

    private static void appendBlocks(Element from, Element to) {
        for (Element block : from.children()) {
            if (block.tagName().equals("w:p")) {
                appendParagraph(block, to.appendElement("p"));
            } else if (block.tagName().equals("w:tbl")) {
                Element table = to.appendElement("table").attr("border", "1").attr("cellspacing", "0");
                for (Element row : block.select("> w|tr")) {
                    Element tr = table.appendElement("tr");
                    for (Element cell : row.select("> w|tc")) {
                        appendBlocks(cell, tr.appendElement("td"));
                    }
                }
            } else if (block.tagName().equals("w:sdt")) {
                Element content = block.selectFirst("> w|sdtContent");
                if (content != null) {
                    appendBlocks(content, to);
                }
            }
        }
    }

    private static void appendParagraph(Element paragraph, Element p) {
        for (Element run : paragraph.select("w|r")) {
            Element target = run.selectFirst("> w|rPr > w|b") != null ? p.appendElement("b") : p;
            for (Element part : run.children()) {
                switch (part.tagName()) {
                    case "w:t":
                        target.appendText(part.wholeText());
                        break;
                    case "w:tab":
                        target.appendText("\t");
                        break;
                    case "w:br":
                    case "w:cr":
                        target.appendElement("br");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
