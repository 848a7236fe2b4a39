/*
 * Builds the item list for a dictionary set. For each entry in the dictionary path list, it opens
 * the file under the dictionary root: .dic files are decoded as Shift_JIS and .dv6 files as UTF-8.
 * Each heading line starting with '#', together with the reading lines after it, becomes one
 * WDVItem. Both readers append to the shared itemList and take IDs from the shared itemID counter,
 * so IDs run from 0 across all files in list order. The root path and path list must be set before
 * makeItemList is called; it hands the finished list and its size to the controller.
 */
package syvolix.proc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import syvolix.WDVTarget;
import syvolix.data.WDVDictionaryInfo;
import syvolix.data.WDVItem;
import syvolix.util.FileInformation;
import syvolix.util.WDVTextFormatter;

/**
 * 辞書ファイルを解析して各項目の見出し語とファイル名、開始行インデックスを取得するクラス．
 * コントローラクラスからの指示で動作し，結果はコントローラにsetする．
 */
public class WDVDictionaryScanner extends WDVTarget {
    /** 辞書ルートパス．*/
    private String dictionaryRootPath = "";
    /** 辞書ファイルパスリスト．WDVDictionaryInfoの配列．*/
    private ArrayList<WDVDictionaryInfo> dictionaryPathList;
    /** 項目配列．WDVItemの配列．*/
    private ArrayList<WDVItem> itemList;

    private static final int initialCapacityOfItemList = 35000;
    
    /**
     * Next ID to assign, shared by both readers and reset to 0 by each makeItemList call.
     */
    private int itemID;
    
    public void setDictionaryRootPath(String dictionaryRootPath){
        this.dictionaryRootPath = dictionaryRootPath;
    }

    public void setDictionaryPathList(ArrayList<WDVDictionaryInfo> dictionaryPathList){
        this.dictionaryPathList = dictionaryPathList;
    }

    /**
     * Files whose extension is neither dv6 nor dic are skipped without a message. A file that
     * fails to open is reported, and the loop moves on while keeping items from earlier files. The
     * field is cleared after the hand-off, so itemList is only valid during this call.
     */
    public void makeItemList(){
        itemList = new ArrayList<WDVItem>(initialCapacityOfItemList);
        itemID = 0;
        
        for(int i=0;i<dictionaryPathList.size();i++){
            WDVDictionaryInfo dictionaryInfo;
            
            dictionaryInfo = dictionaryPathList.get(i);
            String ext = FileInformation.getExtension(dictionaryInfo.getPath());
            if(ext.equals("dv6")){
                listItemFromDv6File(dictionaryInfo.getPath());
            }else if(ext.equals("dic")){
                listItemFromDicFile(dictionaryInfo.getPath());
            }
        }
        controller.setItemList(itemList);
        controller.addStatusInfo("項目数は " + itemList.size() + " です。");
        itemList = null;
    }
    
    
    /**
     * 見出し語を文字列としてリストアップする．
     */
    private void listItemFromDicFile(String dictionaryPath){
        LineNumberReader lnr = null;
        String line;
        boolean isTitle = false;
        int beginLineIndex = 0;
        String title = new String();

        // The root is joined to the entry path with no separator added, so entry paths should
        // start with one, as the searcher's paths do. A failure here is reported in a modal
        // dialog, while the .dv6 reader only adds a status message.
        try {
            //ファイルを開く
            lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(dictionaryRootPath + dictionaryPath),"SJIS"));

            //ファイルを読み，順番に配列に格納．
            while((line = lnr.readLine()) != null){
                // Set by the previous line being a heading, so only the single line after a
                // heading is read as its reading line; a heading on the last line yields no item.
                if(isTitle){
                    String spell,yomi;
                    WDVItem item = new WDVItem();

                    yomi = line.trim();
                    // Only the text before the first ']' is used, without the leading '['.
                    // "[abc?]" gives ",abc,", text starting "[???" gives an empty spell, and an
                    // empty line gives ",,".
                    String[] spellParts = yomi.split("]");
                    String spellPart = spellParts[0].startsWith("[") ? spellParts[0].substring(1) : spellParts[0];
                    item.setItemID(itemID++);
                    item.setDictionaryPath(dictionaryPath);
                    item.setTitle(title);
                    // Only lowercased here, whereas the .dv6 reader also passes the title through
                    // the plain-text formatter.
                    item.setPlainAndLowerCaseTitle(title.toLowerCase());
                    if(spellParts[0].startsWith("[???")){
                        spell = "";
                    }else if(spellPart.endsWith("?")){
                        spell = "," + spellPart.substring(0,spellPart.length()-1) + ",";
                    }else{
                        spell = "," + spellPart + ",";
                    }
                    item.setSpell(spell);
                    item.setBeginLineIndex(beginLineIndex);
                    itemList.add(item);
                    isTitle = false;
                }
                // There is no continue after an item is built, so the reading line is also tested
                // here; if it starts with '#', it becomes the next heading.
                if(line.startsWith("#")){
                    title = line.substring(1);
                    isTitle = true;
                    // LineNumberReader counts the lines already read, so a heading on the first
                    // line gives 1, which is the zero-based index of the line after the heading.
                    beginLineIndex = lnr.getLineNumber();
                }
            }
        }catch(IOException e){
            //ダイアログ表示.
            JOptionPane.showMessageDialog(
                                    null,
                                    "辞書ファイル \"" + dictionaryRootPath + dictionaryPath + "\" を開くのに失敗しました。");
           e.printStackTrace();
        }finally{
            try{
                if(lnr != null){
                    lnr.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void listItemFromDv6File(String dictionaryPath){
        LineNumberReader lnr = null;
        String line;
        boolean isTitle = false;
        int beginLineIndex = 0;
        String title = "";
        StringBuilder buffer = new StringBuilder();

        try {
            //ファイルを開く
            lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(dictionaryRootPath + dictionaryPath),"UTF-8"));

            //ファイルを読み，順番に配列に格納．
            while((line = lnr.readLine()) != null){
                // After a heading, readings from the following lines accumulate in buffer until a
                // line that closes the block, and the item is built on that closing line.
                if(isTitle){
                    String spell;
                    WDVItem item;

                    String[] colonDeliminated = line.split(":");
                    if(colonDeliminated.length >= 2){
                        // A key counts only if it contains yomi, qyomi or spell after its first
                        // character; the value is the text after the last colon. Example:
                        // "\tyomi:abc?" appends ",abc", then "\tspell:ABC" appends ",ABC", and a
                        // following blank line gives the spell ",abc,ABC,".
                        if(    colonDeliminated[0].indexOf("yomi") > 0
                            || colonDeliminated[0].indexOf("qyomi") > 0
                            || colonDeliminated[0].indexOf("spell") > 0){
                            // A value containing ??? anywhere is dropped, but the block stays open
                            // for the next line.
                            if(colonDeliminated[colonDeliminated.length-1].indexOf("???") > -1){
                                continue;
                            }
                            if(colonDeliminated[colonDeliminated.length-1].endsWith("?")){
                                buffer.append(","
                                        + colonDeliminated[colonDeliminated.length-1].substring(0,colonDeliminated[colonDeliminated.length-1].length()-1));
                            }else{
                                buffer.append("," + colonDeliminated[colonDeliminated.length-1]);
                            }
                        }
                    }else{
                        // A line that splits into fewer than two parts, such as an empty line or
                        // one with nothing after its only colon, closes the block; a heading with
                        // no readings gets the spell ",".
                        item = new WDVItem();
                        item.setItemID(itemID++);
                        item.setDictionaryPath(dictionaryPath);
                        item.setTitle(title);
                        item.setPlainAndLowerCaseTitle(WDVTextFormatter.formatToPlainText(title.toLowerCase()));
                        item.setSpell(buffer.toString() + ",");
                        item.setBeginLineIndex(beginLineIndex);
                        buffer.delete(0, buffer.length());
                        itemList.add(item);
                        isTitle = false;
                    }
                    //見出し語の読み取り中の行は見出し行として扱わない
                    continue;
                }
                // Reached only when no block is open, so a '#' line inside a block never starts a
                // heading, not even the line that closes the block.
                if(line.startsWith("#")){
                    title = line.substring(1);
                    isTitle = true;
                    beginLineIndex = lnr.getLineNumber();
                }
            }
        }catch(IOException e){
            controller.addStatusInfo("辞書ファイル \"" + dictionaryRootPath + dictionaryPath + "\" を開くのに失敗しました。");
           e.printStackTrace();
        }finally{
            try{
                if(lnr != null){
                    lnr.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
