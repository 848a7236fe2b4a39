/*
 * Shows a scrolling, read-only log of status messages in its own frame at a fixed size and
 * position. createGUI must run before addStatusInfo, because the text area that addStatusInfo
 * writes to is created there. Each added message rebuilds the whole text from the kept list.
 */
package syvolix.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * プログラムのステータスを表示する
 */
public class WDVStatusFrame extends WDVDummyMenuFrame {

    private Container container_frame;
    private JTextArea textArea;
    private JScrollPane scrollPane;

    private LinkedList<String> statusInfo = new LinkedList<String>();
    StringBuilder buffer = new StringBuilder();
    private final static int limit = 60;

    private Point locationOfStatusFrame = new Point(1020, 0);
    private Dimension sizeOfStatusFrame = new Dimension(300, 720);

    public void createGUI() {
        frame.setTitle("status");

        container_frame = frame.getContentPane();
        textArea = new JTextArea("start\n");
        textArea.setEditable(false);
        scrollPane = new JScrollPane(textArea);

        // レイアウト
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        container_frame.setLayout(gb);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 100;
        c.weighty = 100;
        gb.setConstraints(scrollPane, c);
        container_frame.add(scrollPane);

        // フレームの調整
        frame.setSize(sizeOfStatusFrame);
        frame.setLocation(locationOfStatusFrame);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    public void setVisible(boolean flag) {
        frame.setVisible(flag);
        // toFront is called even when flag is false.
        frame.toFront();
    }

    public void addStatusInfo(String info) {
        // The size check runs before the add, so the list tops out at limit + 1: with 61 entries
        // the oldest is removed and the new one appended, leaving 61.
        if(statusInfo.size() > limit)
            statusInfo.remove(0);
        statusInfo.add(info);
        // The buffer is emptied and refilled from the list, each entry prefixed with "+ " and
        // ended by a newline; the first call also replaces the initial "start" text.
        buffer.delete(0, buffer.length());
        for(int i = 0; i < statusInfo.size(); i++) {
            buffer.append("+ ").append(statusInfo.get(i)).append("\n");
        }
        textArea.setText(buffer.toString());
    }

}
