package syvolix.util;

/**
 * Text conversions shared by the article builders, the title searcher and the frame.
 */
public class WDVTextFormatter
{
    /**
     * An "&" that does not begin a character reference such as "&lt;", "&amp;" or "&#39;".
     */
    private static final String bareAmpersand = "&(?![A-Za-z][A-Za-z0-9]*;|#[0-9]+;|#[xX][0-9A-Fa-f]+;)";

    public static String changeToEscapedLtAndGt(String text)
    {
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String changeFromEscapedLtAndGt(String text)
    {
        return text.replace("&lt;", "<").replace("&gt;", ">");
    }

    /**
     * Writes each bare "&" as "&amp;". A second run changes nothing.
     */
    public static String formatToHtmlEscapeSequence(String text)
    {
        return text.replaceAll(bareAmpersand, "&amp;");
    }

    /**
     * "^{x}" becomes a superscript and "_{x}" a subscript; "[[" and "]]" stay.
     */
    public static String formatDecoration(String text)
    {
        text = text.replaceAll("\\^\\{([^}]*)\\}", "<sup>$1</sup>");
        return text.replaceAll("_\\{([^}]*)\\}", "<sub>$1</sub>");
    }

    /**
     * The plain form of a title: without one leading "\", the emphasis marks, the "$" signs and
     * the decoration marks.
     */
    public static String formatToPlainText(String text)
    {
        if (text.startsWith("\\"))
        {
            text = text.substring(1);
        }
        text = text.replace("'''", "").replace("''", "").replace("$", "");
        return text.replaceAll("[\\^_]\\{([^}]*)\\}", "$1");
    }
}
