/*
 * Holds the mapping applet's user-visible texts, punctuation tokens, resource paths, image base
 * names and attribute keys as string constants in one class. Each field is a static final String
 * set from a constant expression, so the compiler copies its value into every class that reads it.
 * Changing a value therefore means recompiling those classes as well.
 */
package com.ibm.mapuccino;

class SWStrings{
  static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1998";
  
  /**
   * The product name is also spelled out literally inside the longer messages below, not
   * concatenated from this constant.
   */
  public final static String product = "Mapuccino";

  /**
   * Short punctuation tokens are kept as Strings so they concatenate directly with other text, and
   * newline and tab are each a single escaped character.
   */
  public final static String doublequote = "\"";
  public final static String closebracket = ")";
  public final static String colon = ":";
  public final static String comma = ",";
  public final static String dash = "-";
  public final static String dot = ".";
  public final static String ellipsis = "...";
  public final static String empty = "";
  public final static String equal = "=";
  public final static String newline = "\n";
  public final static String openbracket = "(";
  public final static String slash = "/";
  public final static String space = " " ;
  public final static String tab = "\t";

  /**
   * The prefix ends with a slash, so a file name can follow it directly, as helpHTML does.
   */
  public final static String packageDir = "com/ibm/mapuccino/";

  public final static String keyconcepts = "Key Concepts";
  public final static String traceresults = "Trace Results";

  /**
   * These two host and port strings differ only in the port, and neither carries a scheme; http
   * holds a scheme with its two slashes on its own.
   */
  public final static String webcut8090 = "mapserver.example:8090";
  public final static String webcut8080 = "mapserver.example:8080";
  public final static String webcut = "webcut";
  public final static String webprint = "webprint";
  public final static String websearch = "websearch";
  public final static String incrementalsearch = "Pakavish";
  public final static String createfile = "CreateF";
  /**
   * Both operands are constants, so the concatenated path is a compile-time constant too.
   */
  public final static String helpHTML = packageDir + "help.html";
  public final static String doc = "doc";
  public final static String newS = "new";
  public final static String http = "http://";
  public final static String none = "<None>";
  public final static String scoreis = "Score is" ;
  public final static String notreachable = "(Not Reachable)";
  /**
   * Status codes are single-digit strings, not ints, so they are compared as text. Three of them
   * sit beside the parenthesized label whose name they share: notreachable, notinroot and timeout.
   * statusreachable and statuspicture have no such label.
   */
  public final static String statusnotreachable = "0";
  public final static String notinroot = "(Not in Site of Root)";
  public final static String statusnotinroot = "3";
  public final static String statusreachable = "1";
  public final static String statuspicture = "4";
  public final static String timeout = "(Time Out)";
  public final static String statustimeout = "2";
  public final static String win95 = "Windows 95";
  public final static String virtual = "virtualNode";
  public final static String saveTitle = "How to save your map";
  public final static String saveLocalGuide = 
"To save this map, go back to the browser window\n"+
"from which this applet was launched, and save the\n"+
"upper frame (detailed instructions appear in the frame).\n"+
"Whenever you load the saved file into your favorite browser,\n" +
"the mapping applet will be found on you local machine\n"+
"(thus, you may view the maps offline, as well).";

  /**
   * Lines holding a single space separate the paragraphs of this guide, and every line ends with
   * an explicit newline.
   */
  public final static String saveRemoteGuide =
"To save this map, go back to the browser window\n"+
"from which this applet was launched, and save the\n"+
"upper frame (detailed instructions appear in the\n"+
"frame).\n"+
" \n"+
"Whenever you load the saved file into your favorite\n"+
"browser, the mapping applet will be automatically\n"+
"downloaded from the server.\n" +
" \n"+
"If you want to view the maps offline, see the\n"+
"Mapuccino generation form (previous page, use the Back\n"+
"button of your browser).";

  /**
   * Single-space lines give spacing between the three suggestions. Each suggestion starts with a
   * plus sign and indents its continuation lines by two spaces.
   */
  public final static String noResults =
"Mapuccino did not come up with any new URLs.\n"+
"To improve the search results you may try one\n"+
"of the following:\n"+
" \n"+
" \n"+
"+ giving Mapuccino more time,\n"+
" \n"+
"+ modifying your query, supplying more\n"+
"  information,\n"+
" \n"+
"+ enabling search in external sites, by\n"+
"  checking the appropriate checkbox in the\n"+
"  form.";
  

   /**
    * The LO-suffixed constants hold lower-camel-case identifiers, while edit, layouts, misc and
    * selected are capitalized titles.
    */
   public final static String actionLayout = "actionLayout";
   public final static String buttonsLO = "buttons";
   public final static String choicesLO = "choices";
   public final static String nolabelchoicesLO = "noLabelChoices";
   public final static String toolbarLO = "toolbar";
   public final static String edit = "Edit";
   public final static String layouts = "Layouts";
   public final static String misc = "Misc";
   public final static String selected = "Selected";

   /**
    * Several labels end with three dots written literally rather than built from the ellipsis
    * constant above.
    */
   public final static String cancel = "Cancel";
   public final static String close  = "Close";
   public final static String file = "File";
   public final static String fulltitle = "Full title";
   public final static String exit = "Exit";
   public final static String help = "Help";
   public final static String about = "About";
   public final static String hide = "Hide";
   public final static String horizontaltree = "Horizontal tree";
   public final static String inverseselection = "Inverse Selection";
   public final static String incremental = "Incremental Explore...";
   public final static String backlinks = "All Edges";
   public final static String rotatestop = "Rotate/Stop";
   public final static String search = "Search...";
   public final static String searchHistory = "Search History...";
   public final static String selectall = "Select All";
   public final static String selectscored = "Select Relevant";
   public final static String sets = "Set Management...";
   public final static String save = "Save...";
   public final static String load = "Load...";
   public final static String download = "Download...";
   public final static String collapse = "Collapse Selected Node";
   public final static String showdocuments = "Fetch Selected Document(s)";
   public final static String showreldocuments = "Show Relevant Document(s)";
   public final static String fetchall = "Fetch All Documents";
   public final static String showkeyconcepts = "Show key-concepts";
   public final static String threeDtwoD = "3D/2D";
   public final static String titlehref = "Show Link as Name";
   public final static String treeascircle = "Tree as circle";
   public final static String verticaltree = "Vertical tree";
   public final static String TOC = "Table of Contents (hierarchical)";
   public final static String settings = "Settings...";
   public final static String changeRoot = "Change focus";

   public final static String up = "up";
   public final static String down = "down";
   public final static String left = "left";
   public final static String right = "right";
   public final static String fwd = "dive in";
   public final static String rev = "dive out";
   public final static String fisheye = "Fisheye view";
   public final static String zoom = "Fit to page";
   public final static String showinfo = "Show Information";
   public final static String showstats = "Show Statistics";

   /**
    * Unlike packageDir, images has no trailing slash and gif has no leading dot; the slash and dot
    * constants above hold those separators.
    */
   public final static String images = "com/ibm/mapuccino/images";
   public final static String gif = "gif";
   /**
    * These image base names carry no extension. Many share a label constant's name with G
    * appended, such as fulltitleG for fulltitle, though their values are short tokens unlike the
    * label text. greenBallG, logoG and several others have no matching label.
    */
   public final static String fulltitleG = "full";
   public final static String exitG = "exit";
   public final static String saveG = "save";
   public final static String setsG = "slctSet";
   public final static String helpG = "help";
   public final static String hideG = "hide";
   public final static String TOCG = "tcontent";
   public final static String horizontaltreeG = "horizon";
   public final static String inverseselectionG = "inverse";
   public final static String incrementalG = "incrment";
   public final static String nontreeedgesG = "nontree";
   public final static String rotatestopG = "rotate";
   public final static String searchG = "search";
   public final static String selectallG = "select";
   public final static String selectscoredG = "slctscor";
   public final static String showdocumentsG = "show";
   public final static String showkeyconceptsG = "concepts";
   public final static String threeDtwoDG = "dimension";
   public final static String titlehrefG = "torh";
   public final static String treeascircleG = "circle";
   public final static String verticaltreeG = "vertical";
   public final static String upG = "up";
   public final static String downG = "down";
   public final static String leftG = "left";
   public final static String rightG = "right";
   public final static String fwdG = "divein";
   public final static String revG = "diveout";
   public final static String greenBallG = "greenBall";
   public final static String logoG = "mapuccino_logo";
   public final static String fisheyeG = "fisheye";
   public final static String zoomG = "zoom";
   public final static String i2DG = "2D";
   public final static String i3DG = "3D";
   public final static String HRLG = "HRLn";
   public final static String AmitG = "Team_logo";
   public final static String smallLogoG = "mapuccino_small_logo";

   /**
    * Attribute keys are mostly lower case with underscores: href alone begins with a dash, and url
    * and version are capitalized.
    */
   public final static String center = "center";
   public final static String concepts = "concepts";
   public final static String edges = "edges";
   public final static String href = "-href";
   public final static String position = "position";
   public final static String score = "score";
   public final static String status = "status";
   public final static String title = "title";
   public final static String url = "URL";
   public final static String checksum = "checksum";
   public final static String isLeaf = "is_leaf";
   public final static String transferRate = "transfer_rate";
   public final static String curDepth = "cur_depth";
   public final static String headers = "headers";
   public final static String version = "Version";
      
   public final static String error = "";
   /**
    * Each of these error texts starts with the same "Error - " prefix.
    */
   public final static String badURL = "Error - Bad URL";
   public final static String malformedURL = "Error - Malformed URL";
   public final static String IOexception = "Error - IO Execption";

   /**
    * scorednodes ends in an opening double quote with no closing one; the doublequote constant
    * above holds that character alone.
    */
   public final static String allnodes = "All Nodes";
   public final static String scorednodes = "Relevant to \"";
   public final static String unreachables = "Broken Links";
   public final static String timedout = "Timed Out Documents" ;
   public final static String nonroot = "Documents Outside Site";
   /**
    * relevant and irrelevant carry their colour names in parentheses inside the label text itself.
    */
   public final static String relevant = "Generated Events (Blue)";
   public final static String irrelevant = "In Coming Events (White)";
   public final static String pictures = "Pictures";
}
