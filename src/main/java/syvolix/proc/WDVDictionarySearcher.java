/*
 * Scans the dictionary root one directory deep and builds the lists of dictionary files, group
 * directories, annotations and plugin files, plus a version string. Each subdirectory's .dv6 and
 * .dic files become WDVDictionaryInfo entries with root-relative paths. After each directory's
 * files are listed, its .wlf group file is parsed by addAnnotationInfo, which writes into the same
 * fields. That parsing names dictionaries already collected, records the group and stores
 * annotations. The first WDIC.HED found supplies the version line, and the plugin root is then
 * scanned for files one directory deep. All results go to the controller at the end of
 * makeDictionaryAndPluginPathList, and the fields are then dropped.
 */
package syvolix.proc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import syvolix.WDVTarget;
import syvolix.data.WDVDictionaryInfo;
import syvolix.util.FileInformation;

/** 辞書ディレクトリとプラグインディレクトリを走査して，辞書ファイルとプラグインファイルのパスリストを作成するクラス．
 * コントローラクラスからの指示で動作し，結果はコントローラにsetする．
*/
public class WDVDictionarySearcher extends WDVTarget {
    /** 辞書ルートパス．*/
    private String dictionaryRootPath = "";
    /** 辞書ファイルパスリスト．WDVDictionaryInfoの配列．*/
    private ArrayList<WDVDictionaryInfo> dictionaryPathList;
    /** プラグインルートパス．*/
    private String pluginRootPath = "";
    
    /**
     * Holds the placeholder text until the first line of a WDIC.HED replaces it.
     */
    private String version = "";
    /** グループディレクトリ情報リスト．WDVDictionaryInfoのArrayList．*/
    private ArrayList<WDVDictionaryInfo> directoryPathList;
    /** プラグインファイルパスリスト．StringのArrayList.先頭にセパレータがついているものとしている．*/
    private ArrayList<String> pluginPathList;
    /** 辞書ファイルの注釈リスト．keyがグループ名または表示名．valueが注釈情報．*/
    private HashMap<String,String> dictionaryAnnotationList;

    
    /** dictionaryPathList用初期容量．*/
    private static final int initialCapacityOfDictionaryPathList = 180;
    
    /** pluginPathList用初期容量．*/
    private static final int initialCapacityOfPluginPathList = 950;
    
    /**
     * Presize only; the lists grow past these sizes as needed.
     */
    private static final int initialCapacityOfDirectoryPathList = 8;

    private static final int initialCapacityOfDictionaryAnnotationList = 190;
    
    public void setDictionaryRootPath(String dictionaryRootPath){
        this.dictionaryRootPath = dictionaryRootPath;
    }

    public void setPluginRootPath(String pluginRootPath){
        this.pluginRootPath = pluginRootPath;
    }
    
    /**
     * Each call rebuilds all four collections; addAnnotationInfo relies on them being allocated
     * here first.
     */
    public void makeDictionaryAndPluginPathList(){
        String ext;//ファイルの拡張子

        dictionaryPathList = new ArrayList<WDVDictionaryInfo>(initialCapacityOfDictionaryPathList);
        pluginPathList = new ArrayList<String>(initialCapacityOfPluginPathList);
        directoryPathList = new ArrayList<WDVDictionaryInfo>(initialCapacityOfDirectoryPathList);
        dictionaryAnnotationList = new HashMap<String,String>(initialCapacityOfDictionaryAnnotationList);
        version = "名称不明辞書 (???? 年 ? 期版)";

        File directory_dictionary_parent = new File(dictionaryRootPath);//辞書ルート直下
        File[] directories_dictionary_children = directory_dictionary_parent.listFiles();//辞書ルート直下のディレクトリと辞書ファイルのリスト
        // listFiles returns null when the root is missing or not a directory, as with the default
        // empty path; the empty array then leaves every list empty and keeps the placeholder
        // version.
        if(directories_dictionary_children == null){
            directories_dictionary_children = new File[0];
        }
        String hedPath = "";//WDIC.HEDのフルパス
        String groupListFilePath = "";//各グループディレクトリの<GroupName>Grp.wlfのフルパス
        boolean wlfExists = false;//wlfが存在すれば辞書ファイル注釈を読みに行く
        // dv6Exists is never reset between directories, so once any .dv6 is seen, the .wlf of that
        // directory and of every later one is read as UTF-8, and so is the HED.
        boolean dv6Exists = false;//dv6が存在すればUTF-8で読む
        boolean hedExists = false;//一つでもWDIC.HEDが存在すればそれを使う
        for(int i=0;i<directories_dictionary_children.length;i++){
            //辞書ルート直下のディレクトリをチェックしていく．
            if(directories_dictionary_children[i].isDirectory()){
                File[] dictionaries;
                dictionaries = directories_dictionary_children[i].listFiles();//辞書が入っているディレクトリにある辞書ファイルのリスト
                // Reset per directory so an earlier directory's .wlf is not parsed again.
                groupListFilePath = "";//各グループディレクトリの<GroupName>Grp.wlfのフルパス
                wlfExists = false;
                for(int j=0;j<dictionaries.length;j++){
                    ext = FileInformation.getExtension(dictionaries[j]);
                    if(ext != null){
                        // Only the first WDIC.HED is used; after that, .hed files fall through
                        // branches that don't match them and are ignored, as is any .hed with
                        // another name.
                        if(!hedExists && ext.equals("hed")){
                            //WDIC.HEDを使う．
                            if(dictionaries[j].getName().equals("WDIC.HED")){
                                //hedPathを決める
                                try{
                                    // If this throws, hedExists is still set with hedPath empty,
                                    // so getVersion then fails to open it and keeps the
                                    // placeholder.
                                    hedPath = dictionaries[j].getCanonicalPath();
                                }catch(IOException e){
                                    e.printStackTrace();
                                }
                                hedExists = true;
                            }
                        }else if(ext.equals("wlf")){
                            //Grpファイルを開いて解析することにする．
                            try{
                                // If a directory holds several .wlf files, the last one listed
                                // wins, and listFiles gives no order.
                                groupListFilePath = dictionaries[j].getCanonicalPath();
                            }catch(IOException e){
                                e.printStackTrace();
                            }
                            wlfExists = true;
                        }else if(ext.equals("dv6")){
                            // Example: directory xg and file a.dv6 give "/xg/a.dv6" on a Unix-like
                            // system, with the clipped name "a"; the scanner later prefixes the
                            // root.
                            String path = File.separator + directories_dictionary_children[i].getName() + File.separator + dictionaries[j].getName();
                            String fileName = FileInformation.getFileNameWithoutExtension(dictionaries[j].getName());
                            WDVDictionaryInfo dictionaryInfo = new WDVDictionaryInfo();
                            dictionaryInfo.setPath(path);
                            dictionaryInfo.setClippedName(fileName);
                            dictionaryPathList.add(dictionaryInfo);
                            dv6Exists = true;
                        }else if(ext.equals("dic")){
                            String path = File.separator + directories_dictionary_children[i].getName() + File.separator + dictionaries[j].getName();
                            String fileName = FileInformation.getFileNameWithoutExtension(dictionaries[j].getName());
                            WDVDictionaryInfo dictionaryInfo = new WDVDictionaryInfo();
                            dictionaryInfo.setPath(path);
                            dictionaryInfo.setClippedName(fileName);
                            dictionaryPathList.add(dictionaryInfo);
                        }
                    }
                }
                // Runs after this directory's files are collected, so the .wlf can name its own
                // dictionaries and those of earlier directories, but not those of later ones.
                if(wlfExists){
                    addAnnotationInfo(dv6Exists,groupListFilePath,File.separator + directories_dictionary_children[i].getName());
                }
            }
        }

        if(hedExists){
            // Called once after every directory, so the encoding depends on whether any .dv6
            // exists anywhere.
            version = getVersion(dv6Exists,hedPath);
        }


        //プラグインパスを走査する．
        File directory_plugin_parent = new File(pluginRootPath);//プラグインルート直下
        File[] directories_plugin_children = directory_plugin_parent.listFiles();//プラグインルート直下のディレクトリの配列
        if(directories_plugin_children == null){
            directories_plugin_children = new File[0];
        }

        // Only regular files directly inside each immediate subdirectory are listed; files in the
        // plugin root itself and in deeper directories are skipped.
        for(int i=0;i<directories_plugin_children.length;i++){
            if(directories_plugin_children[i].isDirectory()){
                File[] plugins = directories_plugin_children[i].listFiles();//各プラグインディレクトリ内のファイルの配列
                for(int j=0;j<plugins.length;j++){
                    if(!plugins[j].isDirectory()){
                        pluginPathList.add(File.separator + directories_plugin_children[i].getName() + File.separator + plugins[j].getName());
                    }
                }
            }
        }

        controller.setDictionaryPathList(dictionaryPathList);
        controller.setPluginPathList(pluginPathList);
        controller.setDirectoryPathList(directoryPathList);
        controller.setDictionaryAnnotationList(dictionaryAnnotationList);
        controller.setVersion(version);
        dictionaryPathList = null;
        pluginPathList = null;
        directoryPathList = null;
        dictionaryAnnotationList = null;
    }

    /**
     * The version is the HED's first line; an empty file gives the placeholder, and so does any
     * failure to open or read, with a status message added.
     */
    private String getVersion(boolean dv6Exists, String hedPath){
        String enc = "SJIS";
        if(dv6Exists){
            enc = "UTF-8";
        }
        BufferedReader br = null;
        try{
            br = new BufferedReader(new InputStreamReader(new FileInputStream(hedPath),enc));
            String ret;
            if((ret = br.readLine()) == null){
                return "名称不明辞書 (???? 年 ? 期版)";
            }
            return ret;
        }catch(Exception e){
            controller.addStatusInfo("ファイル \"" + hedPath + "\" を開くのに失敗しました。");
            e.printStackTrace();
            return "名称不明辞書 (???? 年 ? 期版)";
        }finally{
            if(br != null){
                try{
                    br.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses one group list file as a small state machine: [GROUP] enters group mode, where NAME=
     * and CONTENT= set the group's name, clipped name and annotation, and [FILES] commits the
     * group and enters file mode. Lines before either section are ignored.
     */
    private void addAnnotationInfo(boolean dv6Exists, String groupListFilePath,String directoryPath){
        String enc = "SJIS";
        if(dv6Exists){
            enc = "UTF-8";
        }
        BufferedReader br = null;
        try{
            br = new BufferedReader(new InputStreamReader(new FileInputStream(groupListFilePath),enc));
            String line;            
            boolean group = false;
            boolean files = false;
            WDVDictionaryInfo directoryInfo = new WDVDictionaryInfo();
            directoryInfo.setPath(directoryPath);
            
            String dictionaryPath = "";
            String directoryAnnotationKey = "";
            String directoryAnnotationValue = "";
            String dictionaryAnnotationKey = "";
            String dictionaryAnnotationValue = "";
            while((line = br.readLine()) != null){
                if(line.equals("[GROUP]")){
                    group = true;
                    files = false;
                    continue;
                }
                if(line.equals("[FILES]")){
                    // The group is recorded only on reaching [FILES], with whatever NAME and
                    // CONTENT came before; a file without that line adds no group, and a repeated
                    // [FILES] adds the same object again.
                    directoryPathList.add(directoryInfo);
                    dictionaryAnnotationList.put(directoryAnnotationKey,directoryAnnotationValue);
                    group = false;
                    files = true;
                    continue;
                }
                if(group){
                    if(line.startsWith("NAME=")){
                        directoryAnnotationKey = line.substring(5);
                        directoryInfo.setName(directoryAnnotationKey);
                        directoryInfo.setClippedName(controller.getDictionaryClippedGroupName(directoryAnnotationKey));
                    }else if(line.startsWith("CONTENT=")){
                        directoryAnnotationValue = line.substring(8);
                    }
                }else if(files){
                    // The pattern is an escaped tab, so fields are tab-separated, and lines with
                    // fewer than three fields are skipped. Example: with NAME=G and directory
                    // "/xg", "a.dv6", a tab, "A", a tab, "note" maps the key "GA" to "note" and
                    // names the dictionary at "/xg/a.dv6" "A".
                    String[] tabDeliminated = line.split("\\\t");
                    if(tabDeliminated.length > 2){
                        dictionaryPath = directoryPath + File.separator + tabDeliminated[0].trim();//辞書ファイルパス
                        dictionaryAnnotationKey = directoryAnnotationKey + tabDeliminated[1];//辞書ファイルの注釈のkey．グループ名と表示名.
                        dictionaryAnnotationValue = tabDeliminated[2];//辞書ファイルの注釈のvalue．
                        dictionaryAnnotationList.put(dictionaryAnnotationKey,dictionaryAnnotationValue);
                        //パスが一致する辞書に表示名を設定する．
                        for(int j=0;j<dictionaryPathList.size();j++){
                            WDVDictionaryInfo dictionaryInfo = dictionaryPathList.get(j);
                            if(dictionaryPath.equals(dictionaryInfo.getPath())){
                                dictionaryInfo.setName(tabDeliminated[1]);
                                dictionaryPathList.set(j,dictionaryInfo);
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            // Any exception, not only I/O, ends parsing of this file with a status message;
            // entries added before it stay.
            controller.addStatusInfo("ファイル \"" + groupListFilePath + "\" を開くのに失敗しました。");
            e.printStackTrace();
        }finally{
            try{
                if(br != null){
                    br.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
