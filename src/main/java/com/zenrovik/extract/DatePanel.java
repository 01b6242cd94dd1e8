/*
 * Swing panel for choosing an optional expiry date and the message shown once it has passed. The
 * No and Yes radio buttons switch between off() and on(). Day and year boxes call adjust, and the
 * month combo fires actionPerformed; both keep the day within the month's length by using cal. Its
 * starting state comes from the Prefs keys "extractby" (milliseconds, 0 meaning no limit) and
 * "expired". getDate turns the choice into milliseconds for the end of that day, or 0.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class DatePanel extends JPanel implements PMBoxAdjuster,ActionListener
{ JComboBox months;
  PMBox day;
  PMBox year;
  JRadioButton yes,no;
  /**
   * Scratch calendar reused for month-length checks and for getDate, so its value between calls
   * carries no meaning.
   */
  GregorianCalendar cal = new GregorianCalendar();
  JTextField expired;
  DatePanel(String label)
  { super();
    setLayout(new BorderLayout());
    JPanel top=new JPanel();
    ButtonGroup bg=new ButtonGroup();
    top.add(no=new JRadioButton("No time limit")); no.addActionListener(this);
    bg.add(no);
    no.setSelected(true);
    top.add(yes=new JRadioButton(label)); yes.addActionListener(this);
    bg.add(yes);
    add(top,"North");
    JPanel db=new JPanel();
    db.setLayout(new BorderLayout());
    db.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),label+" date"));
    JPanel ctr=new JPanel();
    ctr.setLayout(new VerticalLayout(10,3));
    ctr.add(day=new PMBox("Day",this,1,1,31));
    ctr.add(months=new JComboBox()); setMonths();
    months.addActionListener(this);
    // cal has to hold the current time before the year box is built, because the box reads the
    // current year from it.
    cal.setTime(new Date());
    months.setRenderer(new OBRenderer());
    ctr.add(year=new PMBox("Year",this,1,cal.get(Calendar.YEAR),2100));
    db.add(ctr,"Center");
    add(db,"Center");
    JPanel eb=new JPanel(false);
    eb.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Expired message"));
    eb.add(expired=new JTextField(30));
    expired.setFont(ESUtils.MSG_FONT);
    add(eb,"South");
    long ldt=Long.parseLong(Prefs.get("extractby"));
    if (ldt==0) off();
    else
    { yes.setSelected(true);
      on(new Date(ldt));
    }
    // Runs after on(), which loads a default text, so the saved message replaces it.
    expired.setText(Prefs.get("expired"));
  }
  /**
   * A month change clamps the day, so day 31 with April selected becomes 30. Choosing Yes loads
   * today's date only while the panel was off, which keeps an existing date.
   */
  public void actionPerformed(ActionEvent ae)
  { if (ae.getSource() instanceof JComboBox)
    { cal.set(year.curr,months.getSelectedIndex(),1);
      if (day.curr>cal.getActualMaximum(Calendar.DATE))
        day.set(cal.getActualMaximum(Calendar.DATE));
    }
    else if (yes.isSelected()) { if (!expired.isEnabled()) on(new Date()); } // not when it was on already
    else off();
  }
  /**
   * Returning false refuses a day past the month's end. A year change clamps instead, so 29
   * February 2024 moved to 2025 becomes 28.
   */
  public boolean adjust(PMBox pmb,int num)
  { if (pmb==day)
    { cal.set(year.curr,months.getSelectedIndex(),1);
      if (num>cal.getActualMaximum(Calendar.DATE)) return false;
    }
    else
    { cal.set(num,months.getSelectedIndex(),1); // 29 February has no place in the new year
      if (day.curr>cal.getActualMaximum(Calendar.DATE))
        day.set(cal.getActualMaximum(Calendar.DATE));
    }
    return true;
  }
  /**
   * Forces no limit and locks both radio buttons; allOn unlocks them without changing the
   * selection.
   */
  void allOff()
  { off();
    no.setSelected(true);
    no.setEnabled(false);
    yes.setEnabled(false);
  }
  void allOn()
  { no.setEnabled(true);
    yes.setEnabled(true);
  }
  /**
   * Result is 23:59:59 of the chosen day in the default time zone, in milliseconds.
   */
  long getDate()
  { if (no.isSelected()) return 0L;
    cal.set(year.curr,months.getSelectedIndex(),day.curr,23,59,59);
    return cal.getTime().getTime();
  }
  void off()
  { months.setSelectedIndex(1);
    months.setEnabled(false);
    day.off(); year.off();
    expired.setText("");
    expired.setBackground(Color.lightGray);
    expired.setEnabled(false);
  }
  void on(Date dt)
  { cal.setTime(dt);
    day.on(cal.get(Calendar.DATE));
    year.on(cal.get(Calendar.YEAR));
    months.setEnabled(true);
    // Setting the month fires actionPerformed, which clamps the day against year.curr, so day and
    // year are set before it.
    months.setSelectedIndex(cal.get(Calendar.MONTH));
    expired.setEnabled(true);
    expired.setBackground(Color.white);
    expired.setText("The archive is out of date");
  }
  void setMonths()
  { months.addItem("January");
    months.addItem("February");
    months.addItem("March");
    months.addItem("April");
    months.addItem("May");
    months.addItem("June");
    months.addItem("July");
    months.addItem("August");
    months.addItem("September");
    months.addItem("October");
    months.addItem("November");
    months.addItem("December");
  }
}
