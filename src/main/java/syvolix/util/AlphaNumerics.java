package syvolix.util;

/**
 * Converts Latin letters and digits between their half-width and full-width forms.
 */
public class AlphaNumerics
{
    /** The distance from a half-width letter or digit to its full-width form. */
    private static final int offset = '\uFF10' - '0';

    public static String enToEm(String text)
    {
        StringBuilder ret = new StringBuilder(text.length());
        for (char ch : text.toCharArray())
        {
            if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))
            {
                ch = (char) (ch + offset);
            }
            ret.append(ch);
        }
        return ret.toString();
    }

    public static String emToEn(String text)
    {
        StringBuilder ret = new StringBuilder(text.length());
        for (char ch : text.toCharArray())
        {
            if ((ch >= '\uFF10' && ch <= '\uFF19') || (ch >= '\uFF21' && ch <= '\uFF3A') || (ch >= '\uFF41' && ch <= '\uFF5A'))
            {
                ch = (char) (ch - offset);
            }
            ret.append(ch);
        }
        return ret.toString();
    }
}
