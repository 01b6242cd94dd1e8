/*
 * Panel holding a TableBox above Clear, Create Zip and Create S/E JAR buttons. The Zip and JAR
 * buttons ask for a file through SEChooser, add an extension if it is missing, confirm any
 * overwrite, then hand the file to CreateZip.doSave or CreateJar.doSave. Static off and on enable
 * or disable all three buttons together and toggle the panel's opacity. They use the static handle
 * and button fields, so they work only after the constructor has run, and the constructor leaves
 * the panel off.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

class CreateBox extends JPanel implements ActionListener
{
  String ZIP="Create Zip";
  String JAR="Create S/E JAR";
  String CLEAR="Clear";

  static LibButton clear,zip,jar;
  static TableBox tb;
  /**
   * The parent folder of the last chosen file is remembered as the start folder for the next
   * chooser; it is null until a first choice is made.
   */
  static File zipdir,jardir;

  static CreateBox handle;

  CreateBox()
  {
    super(false);

    handle=this;

    this.setBackground(Color.white);
    setLayout(new BorderLayout());

    add(tb=new TableBox(),BorderLayout.CENTER);
    JPanel panel=new JPanel(false);

    panel.add(clear=new LibButton(CLEAR));
    clear.addActionListener(this);

    panel.add(zip=new LibButton(ZIP));
    zip.addActionListener(this);

    panel.add(jar=new LibButton(JAR));
    jar.addActionListener(this);

    add(panel,BorderLayout.SOUTH);

    off();
  }

  public void actionPerformed(ActionEvent ae)
  {
    String cmd=ae.getActionCommand();

    // Commands are compared by reference with the label fields.
    if(cmd==CLEAR)
    {
      TableBox.clearAll();
      return;
    }
    else if(cmd==ZIP)
    {
      File file;
      if((file=SEChooser.ask(zipdir,"Select the ZIP file name",SEChooser.SAVE,"ZIP file name",SEChooser.ZIP))==null){return;}

      zipdir=file.getParentFile();
      File zipfile=checkExtension(file,"zip");

      if(zipfile.exists())
      {
        if(!ESQ.ask("Overwrite the existing ZIP file '"+zipfile.getName()+"' ?","Overwrite","Cancel"))
        {
          return;
        }
      }

      CreateZip.doSave(zipfile);
    }
    else//cmd==JAR
    {
      File file;
      if((file=SEChooser.ask(jardir,"Select the JAR file name",SEChooser.SAVE,"JAR file name",SEChooser.JAR))==null){return;}

      jardir=file.getParentFile();
      File jarfile=checkExtension(file,"jar");

      if(jarfile.exists())
      {
        if(!ESQ.ask("Overwrite the existing JAR file '"+jarfile.getName()+"' ?","Overwrite","Cancel"))
        {
          return;
        }
      }

      CreateJar.doSave(jarfile);
    }
  }


  /**
   * Uses the first dot in the name. Examples: "out" becomes "out.zip", "out." becomes "out.zip",
   * and "out.tar" or "a.b." are returned unchanged, because any dot that is not the last character
   * counts as an extension.
   */
  static File checkExtension(File file,String extension)
  {
    String name=file.getName();
    int i=name.indexOf('.');
    if(i==name.length()-1)
    {
      return new File(file.getParent(),name+extension);
    }
    if(i>-1)
    {
      return file;
    }
    //Ok no extension
    return new File(file.getParent(),name+'.'+extension);
  }

  static void off()
  {
    // zip's enabled state stands for all three buttons, so a repeated call returns early.
    if(!zip.isEnabled())return;
    handle.setOpaque(false);
    handle.repaint();

    zip.setEnabled(false);
    clear.setEnabled(false);
    jar.setEnabled(false);
  }
  static void on()
  {
    if(zip.isEnabled())return;
    handle.setOpaque(true);
    handle.repaint();

    zip.setEnabled(true);
    clear.setEnabled(true);
    jar.setEnabled(true);
  }
}
