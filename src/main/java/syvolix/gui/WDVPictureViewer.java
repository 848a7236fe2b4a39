package syvolix.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import syvolix.util.FileInformation;

/**
 * 画像を表示します
 */
public class WDVPictureViewer extends WDVDummyMenuFrame {

    /** 表示するファイルのパス */
    private String path = "";

    private Container container;

    private ImageIcon imageIcon;
    private JScrollPane scrollPane;
    private JLabel label;

    /**
     * コンストラクタ
     */
    public WDVPictureViewer() {
        super();
    }

    public WDVPictureViewer(String path) {
        this();
        this.path = path;
    }

    /**
     * 表示するファイルのパスを設定します
     * 
     * @param path
     *            ファイルパス
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 画像を表示する
     */
    public void createAndShowGUI() {
        // The file is read on every call. A missing or unreadable file, or one in a format that
        // ImageIO cannot read, ends in the IOException handler, so the frame is never shown and
        // its title is left unchanged.
        try {

            //      読み込み
            BufferedImage image = ImageIO.read(new File(this.path));
            if (image == null) {
                throw new IOException(this.path);
            }
            imageIcon = new ImageIcon(image);
            
            frame.setTitle(FileInformation.getFileName(this.path));

            // コンポーネント
            container = frame.getContentPane();
            label = new JLabel(imageIcon); // imageIconを座標：(0,0)に配置できるようにlabelに貼り付ける
            scrollPane = new JScrollPane(label); // label(imageIcon)をスクロール可能にする

            // レイアウト
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            container.setLayout(gb);

            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            c.gridheight = 1;
            // BOTH fill with nonzero weights lets the scroll pane take all extra space when the
            // frame is resized.
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 100;
            c.weighty = 100;
            c.anchor = GridBagConstraints.WEST;
            gb.setConstraints(scrollPane, c);
            container.add(scrollPane);

            // pack sizes the frame to the image's preferred size, so scroll bars appear only once
            // the frame is made smaller than the image.
            frame.pack();
            frame.setLocation(30, 30);
            frame.setVisible(true);
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "ファイル \"" + this.path + "\" を開くのに失敗しました。");
            ex.printStackTrace();
        }
    }

}
