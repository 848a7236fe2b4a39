/*
 * Converts between three forms of a dictionary group held in parallel arrays that share an index:
 * a group code, a single letter and a full dictionary name. Lookups map a path's directory letter
 * or a title to the code, and the code to the full name.
 */
package syvolix.proc;

import java.io.File;

import syvolix.WDVTarget;

public class WDVDictionatyIdentifier extends WDVTarget {
    private final String[] groupName = {
        "MILI",
        "CUL",
        "GEO",
        "MOE",
        "RAIL",
        "SCI",
        "TECH",
        "WDIC"
    };
    private final char[] groupNameChar = {
        'a',
        'c',
        'g',
        'm',
        'r',
        's',
        't',
        'w'
    };
    private final String[] dictionaryName = {
        "軍事用語の基礎知識",
        "文化用語の基礎知識",
        "国土用語の基礎知識",
        "萌色用語の基礎知識",
        "鉄道用語の基礎知識",
        "科学用語の基礎知識",
        "電算用語の基礎知識",
        "通信用語の基礎知識"
    };
    
    /**
     * Looks at the last character of the directory part. "/xg/a.dv6" gives "/xg", then 'g', then
     * "GEO". A path without a directory part, such as "a.dv6" or "/a.dv6", gives "UNKNOWN".
     */
    public String getDictionaryClippedGroupNameByPath(String path){
        int endIndex = path.lastIndexOf(File.separatorChar);
        if(endIndex <= 0){
            return "UNKNOWN";
        }
        path = path.substring(0, endIndex);
        char ch = path.charAt(path.length()-1);
        for(int i=0;i<groupNameChar.length;i++){
            if(ch == groupNameChar[i]){
                return groupName[i];
            }
        }
        return "UNKNOWN";
    }

    /**
     * Returns the code for the first name, in array order, found anywhere in the title, or
     * UNKNOWN.
     */
    public String getDictionaryClippedGroupName(String dictionaryTitle){
        for(int i=0;i<dictionaryName.length;i++){
            if(dictionaryTitle.indexOf(dictionaryName[i]) > -1){
                return groupName[i];
            }
        }
        return "UNKNOWN";
    }

    /**
     * Exact, case-sensitive match on the code; any other input, UNKNOWN included, gives the
     * fallback name.
     */
    public String getDictionaryGroupName(String group){
        for(int i=0;i<groupName.length;i++){
            if(group.equals(groupName[i])){
                return dictionaryName[i];
            }
        }
        return "その他の用語";
    }
}
