package syvolix.util;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Class for  getting information about files like extension or file name
 * without extension
 *
 */
public class FileInformation
{
    /**
     * Get the extension of a file.
     *
     * @param file
     *            The file to get the extension of.
     * @return The extension of the file or null if the file parameter is
     *         null or has no extension.
     */
    public static String getExtension(final File file)
    {
        if (file == null)
        {
            return null;
        }
        return getExtension(file.getName());
    }


    /**
     * Get the extension of a file.
     *
     * @param filename
     *            The file name to get the extension of.
     * @return The extension of the file without the dot.
     */
    public static String getExtension(final String filename)
    {
        // A null name throws NullPointerException here, unlike the File overload.
        int index = filename.lastIndexOf('.');
        if (index == -1)
        {
            return null;
        }

        // Requiring index > 0 treats a leading dot as no extension (".bashrc" gives null), and
        // index < length - 1 rejects a trailing dot ("a." gives null); "Photo.JPG" gives "jpg".
        if (index > 0 && index < filename.length() - 1)
        {
            return filename.substring(index + 1).toLowerCase();
        }
        return null;
    }


    /**
     * Get the name of a file without its extension.
     *
     * @param file
     *            The file to get the name of.
     * @return The name of the file without the extension or null if the file
     *         parameter is null.
     */
    public static String getFileNameWithoutExtension(final File file)
    {
        if (file == null)
        {
            return null;
        }
        return getFileNameWithoutExtension(file.getName());
    }

    public static String getFileName(String path)
    {
        int beginIndex = path.lastIndexOf(File.separatorChar);
        if (beginIndex > -1)
        {
            path = path.substring(beginIndex + 1);
        }

        return path;
    }

    /**
     * Get the name of a file without its extension.
     *
     * @param path
     *            The file name.
     * @return The name of the file without the extension.
     */
    public static String getFileNameWithoutExtension(String path)
    {
        path = getFileName(path);

        int endIndex = path.lastIndexOf('.');

        if (endIndex > -1)
        {
            // Only the last dot is cut, so "a.tar.gz" becomes "a.tar", and ".bashrc" becomes the
            // empty string.
            path = path.substring(0, endIndex);
        }

        return path;

    }

    public static String[] separatePath(final String path)
    {
        String[] ret = new String[2];
        int index = path.lastIndexOf(File.separatorChar);
        if (index > -1)
        {
            ret[0] = path.substring(0, index);
            ret[1] = path.substring(index + 1);
        }
        else
        {
            // Without a separator the whole string is the directory part and the name part is
            // empty.
            ret[0] = path;
            ret[1] = "";
        }
        return ret;
    }

    public static String getRelativePath(final String absolutePath, final String currentDirectory)
    {
        StringBuilder ret = new StringBuilder();

        String[] path = absolutePath.split(Pattern.quote(File.separator));
        String[] dir = currentDirectory.split(Pattern.quote(File.separator));

        int i = 0;

        // skip the components both paths have in common
        for (; i < path.length; i++)
        {
            if (i == dir.length || !path[i].equals(dir[i]))
            {
                break;
            }
        }

        // One ".." is added per directory component past the common prefix: /a/b/c against /a/d
        // shares "" and "a", so the result is "../b/c".
        for (int j = 0; j < dir.length - i; j++)
        {
            if (j != 0)
            {
                ret.append("/");
            }
            ret.append("..");
        }

		               
		// Joined with "/" whatever the platform separator, e.g. "b" for /a/b against /a.
		for (int j = i; j < path.length; j++)
        {
            if (ret.length() != 0)
            {
                ret.append("/");
            }
            ret.append(path[j]);
        }
		

        return ret.toString();
    }
}
