/*
 * Runs the program from the command line. With exactly one argument, it shows a small frame
 * holding a SkinnySubWeb, passes it the file path, and hides the frame once runAsApplication
 * returns. Otherwise it prints usage and exits with status 1.
 */
package com.ibm.mapuccino;

import java.awt.Frame;

public class MapuccinoApplication {

  public static void main(String argv[]) {
    if (argv.length != 1) {
      usage();
      return;
    }
    SkinnySubWeb skinny = new SkinnySubWeb();

    Frame invisibleFrame = new Frame("Launching Mapuccino Application");
    invisibleFrame.add(skinny);
    invisibleFrame.resize(300, 50);
    invisibleFrame.show();
    skinny.runAsApplication(argv[0]);
    invisibleFrame.hide();
  }

  private static void usage() {
    System.out.println("Runs Mapuccino as an application on an input file");
    System.out.println("Usage: java com.ibm.mapuccino.MapuccinoApplication <mapuccino-html-file>");
    System.exit(1);
  }

}
