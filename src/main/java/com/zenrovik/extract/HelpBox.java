package com.zenrovik.extract;

// Shows the help page, the way AboutBox shows the about page

class HelpBox extends AboutBox
{
  HelpBox()
  {
    // Only the page path differs from the About item.
    super("help/help.html");
  }
}
