/*
 * Shows a comma-separated file, read as Shift_JIS, in a scrollable table inside the frame that
 * WDVDummyMenuFrame builds. createAndShowGUI titles the frame from the path and adds a table that
 * fills the window. It then calls readFile, which takes its model from that table, so the table
 * must exist first. The path comes from the constructor or setPath and must be set before
 * createAndShowGUI runs.
 */
package syvolix.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import syvolix.util.FileInformation;

public class WDVCSVViewer extends WDVDummyMenuFrame {
	private String path = "";
	private StringBuilder buffer = new StringBuilder();
	private Container container;
	private JScrollPane scrollPane;
	private JTable table;
	private DefaultTableModel tableModel;

	public WDVCSVViewer() {}
	public WDVCSVViewer(String path) {
		this();
		this.path = path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	private void readFile() {
		buffer.delete(0, buffer.length());
		Pattern pattern = Pattern.compile(",");
		// Before createAndShowGUI has created the table, this throws a NullPointerException, and
		// the catch below reports it as a failure to open the file.
		tableModel = (DefaultTableModel)table.getModel();
		
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "SJIS"));
			String line;
			String[] items;
			int row = 0;
			while((line=br.readLine())!=null) {
				// Pattern.split drops trailing empty fields, so "a,b,," fills only two cells,
				// while an empty line still yields one empty cell.
				items = pattern.split(line);
				tableModel.setRowCount(row + 1);
				for(int column=0; column<items.length; column++) {
					// Columns only grow: a row with more fields than any row before it widens the
					// whole model, and shorter rows leave their later cells empty.
					if(tableModel.getColumnCount() <= column) tableModel.setColumnCount(column + 1);
					table.setValueAt(items[column], row, column);
				}
				row++;
			}
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null, "ファイル \""+path+"\" を開くのに失敗しました。");
			e.printStackTrace();
		} finally {
			if(br!=null) {
				try { br.close(); } catch(Exception e) { e.printStackTrace(); }
			}
		}
	}
	public void createAndShowGUI() {
		frame.setTitle(FileInformation.getFileName(path));

		container = frame.getContentPane();
		table = new JTable();
		scrollPane = new JScrollPane(table);

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();  
		container.setLayout(gb);
		// scrollPane
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = c.BOTH;
		c.weightx = 100.0d;
		c.weighty = 100.0d;
		c.anchor = c.WEST;
		gb.setConstraints(scrollPane, c);
		container.add(scrollPane);
		
		readFile();
		
		frame.setSize(700, 500);
		frame.setLocation(30, 30);
		frame.setVisible(true);
	}
}
