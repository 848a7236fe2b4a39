/*
 * Opens a window titled from the given path that holds only a label saying MIDI playback is not
 * possible; it never reads or plays the file. createAndShowGUI lets the label fill the frame
 * through GridBagLayout, then sizes, places and shows the frame.
 */
package syvolix.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import syvolix.util.FileInformation;

public class WDVMIDIPlayer extends WDVDummyMenuFrame {
	private String path = "";
	private Container container;
	private JLabel label;

	public WDVMIDIPlayer() {}
	public WDVMIDIPlayer(String path) {
		this();
		this.path = path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void createAndShowGUI() {
		frame.setTitle(FileInformation.getFileName(path));
		container = frame.getContentPane();
		label = new JLabel();
		label.setText("申し訳ありませんが MIDI の再生はできません。");
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();  
		container.setLayout(gb);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.BOTH;
		c.weightx = 100.0d;
		c.weighty = 100.0d;
		c.anchor = c.WEST;
		gb.setConstraints(label, c);
		container.add(label);

		frame.setSize(700, 500);
		frame.setLocation(30, 30);
		frame.setVisible(true);
	}
}
