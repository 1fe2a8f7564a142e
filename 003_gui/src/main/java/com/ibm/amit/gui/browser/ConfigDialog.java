/*
 * A dialog that edits the workspace configuration held in a Properties object and writes it back
 * to a file. The constructor takes the caller's Properties, and createContents builds one label
 * and one field per key, filling each field from that object. openAndWait records the target file
 * path before the dialog is shown. When a button other than cancel is pressed, buttonPressed
 * copies every field back into the same Properties and stores it to that path, then closes. If
 * writing fails, the dialog stays open.
 */
package com.ibm.amit.gui.browser;

import com.ibm.jface.parts.InputDialog;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import java.io.FileOutputStream;
import java.util.Properties;

public final class ConfigDialog extends InputDialog
{
   /**
    * The file that buttonPressed writes to. It is set only by openAndWait, so the dialog has to be
    * opened through that method before finish is pressed; otherwise opening the stream fails and
    * the error path keeps the dialog open.
    */
   private String configFilePath;
   /**
    * This is the caller's own Properties object, not a copy. buttonPressed writes into it before
    * trying to save, so the caller sees the edits even when writing the file fails.
    */
   public Properties  configProperties;

   /**
    * Each key has a Label and an editing widget. The Text fields and the three Combo fields are
    * read back by buttonPressed, and the Labels are only shown.
    */
   protected  Label instancesDataFileLabel;
   protected  Text instancesDataFileName;
   protected  Label definitionsFileLabel;
   protected  Text definitionsFileName;
   protected  Label eepDefinitionsFileLabel;
   protected  Text eepDefinitionsFileName;
   protected  Label instancesRateLabel;
   protected  Text instancesRateValue;
   protected  Label notifiersLabel;
   protected  Text notifiersName;
   protected  Label withGuiLabel;
   protected  Combo withGuiValue;
   protected  Label showGraphLabel;
   protected  Combo showGraphValue;
   protected  Label cutsLabel;
   protected  Text cutsName;
   protected  Label cyclesLabel;
   protected  Text cyclesValue;
   protected  Label uncertaintyLabel;
   protected  Combo uncertaintyValue;
   protected  Label testLabel;
   protected  Text testName;
   protected  Label recoveryLabel;
   protected  Text recoveryValue;
   protected  Label diskRateLabel;
   protected  Text diskRateValue;
   protected  Label temporalLabel;
   protected  Text temporalValue;
   protected  Label DBProtocolLabel;
   protected  Text DBProtocolValue;
   protected  Label DBSubProtocolLabel;
   protected  Text DBSubProtocolValue;
   protected  Label DBNameLabel;
   protected  Text DBNameValue;
   protected  Label userNameLabel;
   protected  Text userNameValue;
   protected  Label DBPasswordLabel;
   protected  Text DBPasswordValue;

   // Dialog button ids.
   private static final String CANCEL_ID = "cancel";



   protected ConfigDialog( Properties  config , String dateAndTime )
   {
      // Of the two button pairs, only the one ending in CANCEL_ID closes without saving.
      // buttonPressed treats any other id as finish.
      super("",
            "This configuration properties were set on:                                                             ",
            new String[][] { { "yes", "finish" }, { "cancel", CANCEL_ID }});
      configProperties = config;
      setTitle("Configurate workspace");
      // The dialog's own input value starts as the given date and time. On finish, whatever the
      // input then holds is stored under ConfigName.
      setValue(dateAndTime);

      }

   public Control createContents(Composite parent)
   {

      // The parent class builds the base composite. The rest of the method adds the two-column
      // grid of label and field rows inside it.
      Composite content = (Composite)super.createContents(parent);

      GridLayout contentLayout = new GridLayout();
      contentLayout.makeColumnsEqualWidth = true;
      contentLayout.numColumns = 2;
      contentLayout.horizontalSpacing = 10;
      content.setData(createHorizontalFill());

      content.setLayout(contentLayout);

      // With two columns, the four empty labels added at the end fill two more rows after the
      // twenty label and field pairs.
      int emptyFillNeeded = 4;



      // add editable Instances File Name
      instancesDataFileLabel = new Label(content,64);
      instancesDataFileLabel.setText("Instances file (required):");
      instancesDataFileName = new com.ibm.swt.widgets.Text(content,2048);
      instancesDataFileName.setLayoutData(createHorizontalFill());
      // A field is filled only when its key is present, so a missing key leaves the field empty.
      // After finish, that key is written as an empty string.
      if(  configProperties.getProperty("InstancesDataFile") !=null )
      instancesDataFileName.setText(configProperties.getProperty("InstancesDataFile"));


      // add editable Workspace Definitions File Name
      definitionsFileLabel = new Label(content,64);
      definitionsFileLabel.setText("Workspace definitions file (required):");
      definitionsFileName = new com.ibm.swt.widgets.Text(content,2048);
      definitionsFileName.setLayoutData(createHorizontalFill());
      if(  configProperties.getProperty("DefinitionsFile") !=null )
      definitionsFileName.setText(configProperties.getProperty("DefinitionsFile"));


      // add editable Eep Definitions File Name
      eepDefinitionsFileLabel = new Label(content,64);
      eepDefinitionsFileLabel.setText("Eep definitions file (required):");
      eepDefinitionsFileName = new com.ibm.swt.widgets.Text(content,2048);
      eepDefinitionsFileName.setLayoutData(createHorizontalFill());
      if(  configProperties.getProperty("EepDefinitionsFile") !=null )
      eepDefinitionsFileName.setText(configProperties.getProperty("EepDefinitionsFile"));


      // add editable Notifiers File Name
      notifiersLabel = new Label(content,64);
      notifiersLabel.setText("Notifiers file:");
      notifiersName = new com.ibm.swt.widgets.Text(content,2048);
      notifiersName.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("Notifiers") != null )
      notifiersName.setText(configProperties.getProperty("Notifiers"));

            // add editable Instance Rate value
      instancesRateLabel = new Label(content,64);
      instancesRateLabel.setText("Instance rate:");
      instancesRateValue = new com.ibm.swt.widgets.Text(content,2048);
      instancesRateValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("InstancesDataRate") != null )
      instancesRateValue.setText(configProperties.getProperty("InstancesDataRate"));

      // add editable With Gui check
      withGuiLabel = new Label(content,64);
      withGuiLabel.setText("With GUI:");
      withGuiValue = new Combo(content,8);
      // The list offers "false" and "true". A stored value that is neither is added to the list,
      // so it is shown as it is.
      String [] object = { "false", "true" };
      withGuiValue.setItems(object);
      withGuiValue.setLayoutData(createHorizontalFill());
      // When WithGui is missing, setComboValue leaves the combo unset. An unknown value such as
      // "yes" is added as a third item.
      setComboValue(withGuiValue, configProperties.getProperty("WithGui"));

      // add editable With Graph Or not check
      showGraphLabel = new Label(content,64);
      showGraphLabel.setText("With graph:");
      showGraphValue = new Combo(content,8);
      String [] obj = { "false", "true" };
      showGraphValue.setItems(obj);
      showGraphValue.setLayoutData(createHorizontalFill());
      setComboValue(showGraphValue, configProperties.getProperty("ShowGraph"));

      // add editable Cuts File Name
      cutsLabel = new Label(content,64);
      cutsLabel.setText("Mappuccino cuts:");
      cutsName = new com.ibm.swt.widgets.Text(content,2048);
      cutsName.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("Cuts") != null )
      cutsName.setText(configProperties.getProperty("Cuts"));

      // add editable Max Number Of Loops value
      cyclesLabel = new Label(content,64);
      cyclesLabel.setText("Max No. of loops:");
      cyclesValue = new com.ibm.swt.widgets.Text(content,2048);
      cyclesValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("Cycles") != null )
      cyclesValue.setText(configProperties.getProperty("Cycles"));

      // add editable Uncertainty mode check
      uncertaintyLabel = new Label(content,64);
      uncertaintyLabel.setText("Uncertainty mode:");
      uncertaintyValue = new Combo(content,8);
      String [] ob = { "false", "true" };
      uncertaintyValue.setItems( ob );
      uncertaintyValue.setLayoutData(createHorizontalFill());
      setComboValue(uncertaintyValue, configProperties.getProperty("Uncertainty"));

      // add editable TEST
      testLabel = new Label(content,64);
      testLabel.setText("Output File:");
      testName = new com.ibm.swt.widgets.Text(content,2048);
      testName.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("Test") != null )
      testName.setText(configProperties.getProperty("Test"));

      // add editable Recovery rate value
      recoveryLabel = new Label(content,64);
      recoveryLabel.setText("Backup Rate:");
      recoveryValue = new com.ibm.swt.widgets.Text(content,2048);
      recoveryValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("Recovery") != null )
      recoveryValue.setText(configProperties.getProperty("Recovery"));

      // add editable Disk Rate value
      diskRateLabel = new Label(content,64);
      diskRateLabel.setText("Backup resolution:");
      diskRateValue = new com.ibm.swt.widgets.Text(content,2048);
      diskRateValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("DiskRate") != null )
      diskRateValue.setText(configProperties.getProperty("DiskRate"));

      // add editable Temporal value
      temporalLabel = new Label(content,64);
      temporalLabel.setText("Max Delay:");
      temporalValue = new com.ibm.swt.widgets.Text(content,2048);
      temporalValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("Temporal") != null )
      temporalValue.setText(configProperties.getProperty("Temporal"));


      // add editable DataBase info
      DBProtocolLabel = new Label(content,64);
      DBProtocolLabel.setText("DB Protocol:");
      DBProtocolValue = new com.ibm.swt.widgets.Text(content,2048);
      DBProtocolValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("DBprotocol") != null )
      DBProtocolValue.setText(configProperties.getProperty("DBprotocol"));

      DBSubProtocolLabel = new Label(content,64);
      DBSubProtocolLabel.setText("DB Sub-protocol:");
      DBSubProtocolValue = new com.ibm.swt.widgets.Text(content,2048);
      DBSubProtocolValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("DBsubProtocol") != null )
      DBSubProtocolValue.setText(configProperties.getProperty("DBsubProtocol"));


      DBNameLabel = new Label(content,64);
      DBNameLabel.setText("DB Name:");
      DBNameValue = new com.ibm.swt.widgets.Text(content,2048);
      DBNameValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("DBname") != null )
      DBNameValue.setText(configProperties.getProperty("DBname"));


      userNameLabel = new Label(content,64);
      userNameLabel.setText("DB Username:");
      userNameValue = new com.ibm.swt.widgets.Text(content,2048);
      userNameValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("DBusername") != null )
      userNameValue.setText(configProperties.getProperty("DBusername"));

      DBPasswordLabel = new Label(content,64);
      DBPasswordLabel.setText("DB password:");
      DBPasswordValue = new com.ibm.swt.widgets.Text(content,2048);
      DBPasswordValue.setLayoutData(createHorizontalFill());
      if( configProperties.getProperty("DBpassword") != null )
      DBPasswordValue.setText(configProperties.getProperty("DBpassword"));



      // Runs after all field rows. Each call takes one grid cell, so the extra rows are blank.
      for (int i = 0; i < emptyFillNeeded; i++) {
         createEmptyFill(content);
      }

      return content;
   }

   protected boolean isPageComplete() {
      // Returns true whatever the fields hold, so the fields labelled required are not checked
      // before saving.
      return true;
   }

   protected void buttonPressed(String buttonID)
   {
      // The comparison ignores case, so an id of "Cancel" also closes without saving.
      if ( buttonID.equalsIgnoreCase(CANCEL_ID) )
      {
         close();
         return;
      }

      System.out.println( "the value of input is:" + getValue() );
      // Stores the input value, which starts as the date and time passed to the constructor, as
      // the configuration name.
      configProperties.setProperty("ConfigName", getValue() );
      // The order of these calls does not set the order of keys in the saved file, since
      // Properties is a Hashtable and store writes entries in hash order.
      configProperties.setProperty("DefinitionsFile", definitionsFileName.getText() );
      configProperties.setProperty("InstancesDataFile", instancesDataFileName.getText() );
      configProperties.setProperty("EepDefinitionsFile", eepDefinitionsFileName.getText() );
      configProperties.setProperty("Notifiers", notifiersName.getText() );
      configProperties.setProperty("InstancesDataRate", instancesRateValue.getText() );
      configProperties.setProperty("WithGui", withGuiValue.getText() );
      configProperties.setProperty("ShowGraph", showGraphValue.getText() );
      configProperties.setProperty("Cuts", cutsName.getText());
      configProperties.setProperty("Cycles", cyclesValue.getText() );
      configProperties.setProperty("Uncertainty", uncertaintyValue.getText() );
      configProperties.setProperty("Test", testName.getText() );
      configProperties.setProperty("Recovery", recoveryValue.getText() );
      configProperties.setProperty("DiskRate", diskRateValue.getText() );
      configProperties.setProperty("Temporal", temporalValue.getText() );
      configProperties.setProperty("DBprotocol", DBProtocolValue.getText() );
      configProperties.setProperty("DBsubProtocol", DBSubProtocolValue.getText() );
      configProperties.setProperty("DBname", DBNameValue.getText() );
      configProperties.setProperty("DBusername", userNameValue.getText() );
      // All twenty field keys and ConfigName are always written. A key the dialog never showed
      // keeps its old value only because it is not among these.
      configProperties.setProperty("DBpassword", DBPasswordValue.getText() );

   // The whole Properties object is written to configFilePath. The null comment argument means no
   // comment header of the caller's own, though Properties.store still writes its timestamp line.
   try{
         FileOutputStream configOutput = new FileOutputStream(configFilePath);
         configProperties.store(configOutput, null);
         configOutput.close();
   }catch(Exception e)
      {
         // Any exception, not only a missing file, ends up here. The dialog stays open so the
         // edits are kept.
         System.out.println("Could not write the configuration file: " + e + "\n");
         return;
      }

      // Reached only after the file was written without an exception.
      close();
   }

   /**
    * Shows a stored value in a read-only combo. A value that is not in the list is added to it,
    * so it is shown, and saved, as it is.
    */
   protected void setComboValue(Combo combo, String value) {
      // A missing property leaves the combo exactly as createContents set it up, with no value
      // chosen.
      if( value == null )
         return;
      String [] items = combo.getItems();
      // For example, items {"false","true"} with value "true" need no change. With value "maybe",
      // the list becomes {"false","true","maybe"} before the text is set.
      if( !java.util.Arrays.asList(items).contains(value) ) {
         String [] more = new String[items.length + 1];
         System.arraycopy(items, 0, more, 0, items.length);
         more[items.length] = value;
         combo.setItems(more);
      }
      combo.setText(value);
   }

   protected void createEmptyFill(Composite parent) {
      // The new label is not kept anywhere. It only takes one cell of the parent's grid.
      new Label(parent, 64);
   }


   public int openAndWait(Window parentSheet, String path)
   {
      // Copies the path before the dialog opens, so buttonPressed can use it when finish is
      // pressed. A null path throws here, since the String constructor dereferences it.
      configFilePath = new String(path);

      // Opens on the shell of the given window with a null second argument, and returns the parent
      // class's result.
      return super.openAndWait(parentSheet.getShell(),null);
   }

   /**
    * Create HorizontalFill GridData (width == 1).
    */
   protected static GridData createHorizontalFill()
   {
      // Every field in the dialog uses this. The width hint of 1 replaces whatever GridUtil set on
      // the returned GridData.
      GridData temp = GridUtil.createHorizontalFill();
      temp.widthHint = 1;
      return temp;
   }

   // Prints the value entered by the user
   protected void validateInput()
   {

      // Only prints the current input value. It accepts every value and changes nothing.
      System.out.println( getValue() );
   }

}
