// Part of the PDFViewPager replacement: file name helpers.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    /** The last path segment of the URL, e.g. "a.pdf" for "http://host/doc/a.pdf?x=1". */
    public static String extractFileNameFromURL(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
