package com.zenrovik.extract;

// Test helper: a created JAR's extractor (Go.main) in a process of its own, its password asked for and
// answered with the argument. A message window it shows instead is printed, then the run ends with 5.
public class GoRun {

  public static void main(String[] args) throws Exception {
    // Started before Go.main so it is already waiting when the password dialog appears.
    new Thread(() -> {
      GoAsk ask = Gui.waitFor(GoAsk.class);
      Gui.onEdt(() -> GoAsk.passwordField.setText(args[0]));
      Gui.press(ask, "OK");
      GoZap zap = Gui.waitFor(GoZap.class);
      System.out.println("MESSAGE" + Gui.labels(zap));
      // Ends the process even while the extractor's windows are still open.
      System.exit(5);
    }).start();
    Go.main(new String[0]);
  }
}
