/*
 * Rewrites the img tags in an HTML fragment so images scale to the full container width, using
 * jsoup to parse and serialize the markup.
 */
package com.bramezo.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParser {

    /**
     * 处理html里的img标签图片宽度自适应
     */
    public static String parser(String html) {
        try {
            // A null input is treated as empty, so the result is never null.
            if (html == null)
                html = "";
            Document doc = Jsoup.parse(html);
            Elements es = doc.getElementsByTag("img");
            for (Element e : es) {
                e.attr("style", "width:100%;height:auto");
                e.attr("width", "100%");
                e.attr("height", "auto");
            }
            // doc.html() serializes the whole parsed document, so a bare fragment comes back
            // wrapped in html, head and body tags; after a parse failure the input is returned
            // unchanged.
            html = doc.html();
        } catch (Exception e) {
        }
        return html;
    }
}
