/*
 * Builds the preferences panel and keeps its controls in static fields so writeValues can copy
 * them into Prefs when the program closes. The constructor adds Zip tabs for archive contents,
 * self-extractor options and an extract-by date, plus an Unzip tab. When Extract.unziponly is set
 * it adds only an Unzip panel, so none of the controls exist and writeValues must not run.
 * SEOptions and PW both assign the shared usepass and pw fields, so writeValues reads whichever
 * was built last.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class EditPrefs extends JPanel {

	static Font BIG_FONT = new Font("dialog.bold",Font.BOLD,13);
	static Font SMALL_FONT = new Font("dialog.bold",Font.BOLD,12);
	static JRadioButton usepass ;
	static JTextField denied ;
	static JTextField pw ;
	static YesNo landf ;
	static YesNo usechooser ;
	static DatePanel dp ;
	static EditPrefs handle ;
	static PW phandle ;
	static JTabbedPane maintabs ;
	static JTabbedPane jtp ;

	/**
	 * Every static control is read here, so a full-mode construction must come first;
	 * String.valueOf turns the date from dp into stored text.
	 */
	static void writeValues() {
		Prefs.setBoolean("usechooser",usechooser.isYes());
		Prefs.setBoolean("landf",landf.isYes());
		Prefs.set("access_denied",denied.getText()) ;
		Prefs.set("expired",dp.expired.getText());
		Prefs.setBoolean("use_password",usepass.isSelected()) ;
		Prefs.set("password",pw.getText()) ;
		Prefs.set("extractby",String.valueOf(dp.getDate())) ;
	}

   static class SEOptions extends JPanel implements ActionListener {
	   private final EditPrefs owner ;
	   JRadioButton nopass ;

	   SEOptions(EditPrefs mine) {
		   owner = mine ;
		   setLayout(new VerticalLayout(12,3));
		   add(usechooser = new YesNo("Directory to extract into","Extract into current","Use directory chooser")) ;
		   usechooser.setYes(Prefs.getBoolean("usechooser"));
		   add(landf = new YesNo("Self-extractor Look and Feel","Cross platform","Native")) ;
		   landf.setYes(Prefs.getBoolean("landf"));
		   ButtonGroup bg = new ButtonGroup() ;
		   JPanel rpanel = new JPanel(false);
		   rpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Password on self-extractor"));
		   rpanel.add(nopass = new JRadioButton("No password")) ;
		   bg.add(nopass) ;
		   nopass.addActionListener(this);
		   rpanel.add(usepass = new JRadioButton("Use password")) ;
		   bg.add(usepass) ;
		   usepass.addActionListener(this);
		   rpanel.add(pw = new JTextField(12)) ;
		   pw.setFont(ESUtils.MSG_FONT);
		   add(rpanel);
		   // The password is restored only when the flag is on and the stored text is non-empty.
		   // Otherwise the field is greyed and disabled and "No password" is selected, so a saved
		   // flag with an empty password comes back switched off.
		   if(Prefs.getBoolean("use_password") && !Prefs.get("password").equals("")) {
			   pw.setText(Prefs.get("password"));
			   usepass.setSelected(true);
		   } else {
			   pw.setEnabled(false);
			   pw.setBackground(Color.lightGray);
			   nopass.setSelected(true);
		   }
		   JPanel dpanel = new JPanel(false) ;
		   dpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Access denied message"));
		   dpanel.add(denied = new JTextField(30)) ;
		   denied.setText(Prefs.get("access_denied")) ;
		   denied.setFont(ESUtils.MSG_FONT);
		   add(dpanel);
	   }

	   /**
	    * Both radio buttons share this listener. The text is cleared on every click, so switching
	    * to "Use password" starts empty and switching back leaves an empty password for
	    * writeValues to save.
	    */
	   public void actionPerformed(ActionEvent e) {
		   pw.setText("");
		   if(usepass.isSelected()) {
			   pw.setEnabled(true);
			   pw.setBackground(Color.white);
			   pw.requestFocus();
		   } else {
			   pwOff();
		   }
	   }

	   void pwOff() {
		   pw.setText("") ;
		   pw.setEnabled(false);
		   pw.setBackground(Color.lightGray);
		   nopass.setSelected(true);
	   }
    }

   static class PW extends JPanel implements ActionListener {
	   private final EditPrefs owner ;
	   JRadioButton  nopass ;

	   PW(EditPrefs mine) {
		   super(false);
		   owner = mine ;
		   // Registers this panel in phandle and, like SEOptions, replaces the shared usepass and
		   // pw fields that writeValues reads.
		   phandle = this ;
		   ButtonGroup bg = new ButtonGroup() ;
		   add(nopass = new JRadioButton("No password")) ;
		   bg.add(nopass) ;
		   nopass.addActionListener(this);
		   add(usepass = new JRadioButton("Use password")) ;
		   bg.add(usepass) ;
		   usepass.addActionListener(this);
		   add(pw = new JTextField(12)) ;
		   pw.setFont(ESUtils.MSG_FONT);
		   if(Prefs.getBoolean("use_password") && !Prefs.get("password").equals("")) {
			   pw.setText(Prefs.get("password"));
			   usepass.setSelected(true);
		   } else {
			   pw.setEnabled(false);
			   pw.setBackground(Color.lightGray);
			   nopass.setSelected(true);
		   }
	   }

	   public void actionPerformed(ActionEvent e) {
		   pw.setText("");
		   if(usepass.isSelected()) {
			   pw.setEnabled(true);
			   pw.setBackground(Color.white);
			   pw.requestFocus();
		   } else {
			   pwOff();
		   }
	   }

	   void pwOff() {
		   pw.setText("") ;
		   pw.setEnabled(false);
		   pw.setBackground(Color.lightGray);
		   nopass.setSelected(true);
	   }
    }

    EditPrefs() {
	   handle = this ;
	   setLayout(new BorderLayout());
	   if(!Extract.unziponly) {
		   Container zippanel = new JPanel() ;
		   zippanel.setLayout(new BorderLayout());
		   maintabs = new JTabbedPane() ;

		   maintabs.setFont(BIG_FONT);
		   jtp = new JTabbedPane() ;
		   jtp.setFont(SMALL_FONT);
		   jtp.addTab("Contents of archive",new CreateBox()) ;
		   jtp.addTab("S/E options",new SEOptions(this)) ;
		   // dp must be assigned here because writeValues reads both its date and its expired
		   // field.
		   jtp.addTab("S/E Extract-by ",dp = new DatePanel("Extract-by")) ;
		   zippanel.add(jtp,"Center");
		   maintabs.add("   Zip   ",zippanel) ;
		   maintabs.add("  UnZip  ",new Unzip()) ;
		   // Icon indices 0 and 1 follow the order in which the Zip and UnZip tabs were added.
		   maintabs.setIconAt(0, new ImageIcon(ESUtils.getESURL("zipicon.gif")));
		   maintabs.setIconAt(1, new ImageIcon(ESUtils.getESURL("unzipicon.gif")));
		   add(maintabs,"Center");
	  } else {
		  add(new Unzip(),"Center");
	  }
	  setPreferredSize(new Dimension(380,400));
    }
}
