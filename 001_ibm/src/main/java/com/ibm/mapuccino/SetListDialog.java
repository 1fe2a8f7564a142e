/*
 * A non-modal dialog for managing named node sets held in SubWebPanel.sets, with each set listed
 * as shown, hidden or collapsed. The constructor fills the three lists from the sets table, and
 * handleEvent turns list selections into highlighted nodes and buttons into moves between the
 * lists, mirrored by calls on SWPanel. The dialog and the panel must stay in step: every move
 * updates the panel (hide, reveal, abst, detail or the sets table) and then moves the name between
 * lists. The static computeSetsTable builds or refreshes the standard sets from node scores and
 * statuses.
 */
package com.ibm.mapuccino;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;

public class SetListDialog extends Dialog
{
   static final String COPYRIGHT="(C) Copyright IBM Corp. 1996-1997";
   /**
    * Multi-select lists of set names; a name sits in exactly one list, chosen by its NodeSet's
    * hidden and abstracted flags.
    */
   List revealedList,hiddenList,abstractList;  
   SubWebPanel SWPanel;
   Frame parent;
   TextField setName;     
   Button add,close,hide,reveal,delete,abst,detail;
   /**
    * When true, the name field is pre-filled with numbered default names.
    */
   boolean win95=false;
   /**
    * Next number for a default name; it advances after each use, so the names run "Set #1", "Set
    * #2" and so on.
    */
   int setNum;
   
   public SetListDialog(Frame parent,SubWebPanel SWPanel)
   {
      super(parent,"Sets",false);
     
      // Netscape on Windows 95 gets numbered default names in the set name field
      win95=(System.getProperty("os.name").equals("Windows 95") && 
      (System.getProperty("java.vendor").equals("Netscape Communications Corporation")));
      setNum=1;


      this.parent=parent;
      this.SWPanel=SWPanel;
      
      hiddenList=new List(3,true);
      abstractList=new List(3,true);
      revealedList=new List(6,true);

      // Walks keys and elements in step, so each key is paired with its NodeSet; hidden wins over
      // abstracted when both flags are set.
      Enumeration keys=SWPanel.sets.keys();
      Enumeration elements=SWPanel.sets.elements();
      while(keys.hasMoreElements())
      {
	 NodeSet next=(NodeSet)elements.nextElement();
	 if (next.hidden) hiddenList.addItem((String)keys.nextElement());
	 else if (next.abstracted) abstractList.addItem((String)keys.nextElement());
	 else revealedList.addItem((String)keys.nextElement());
      }
    
      // One GridBagLayout is shared by several panels, which works because it keeps constraints
      // per component.
      GridBagLayout gridbag=new GridBagLayout();
      Panel revealedP=new Panel();
      revealedP.setLayout(gridbag);
      GridBagUtils.constrain(revealedP,new Label("Shown Sets"),0,0,1,1);
      GridBagUtils.constrain(revealedP,revealedList,0,1,1,10,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.7,0.7,1,1,1,1);
      Panel hiddenP=new Panel();
      hiddenP.setLayout(gridbag);
      GridBagUtils.constrain(hiddenP,new Label("Hidden Sets"),0,0,1,1);
      GridBagUtils.constrain(hiddenP,hiddenList,0,1,1,10,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.7,0.7,1,1,1,1);

      Panel abstractP=new Panel();
      abstractP.setLayout(gridbag);
      GridBagUtils.constrain(abstractP,new Label("Collapsed Sets"),0,0,1,1);
      GridBagUtils.constrain(abstractP,abstractList,0,1,1,10,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.7,0.7,1,1,1,1);

      hide=new Button(">>Hide>>");
      // Each action button starts disabled and is enabled only once a selection in its list makes
      // it usable.
      hide.disable();
      reveal=new Button("<<Show<<");
      reveal.disable();
      delete=new Button("Delete Set");
      delete.disable();
      abst=new Button(">>Collapse>>");
      abst.disable();
      detail=new Button("<<Expand<<");
      detail.disable();

      Panel midButtonP=new Panel();
      midButtonP.setLayout(gridbag);
      GridBagUtils.constrain(midButtonP,hide,0,0,1,1,10,0,0,0);
      GridBagUtils.constrain(midButtonP,reveal,0,1,1,1,10,0,0,0);
      GridBagUtils.constrain(midButtonP,delete,0,2,1,1,10,0,0,0);
      GridBagUtils.constrain(midButtonP,abst,0,3,1,1,10,0,0,0);      
      GridBagUtils.constrain(midButtonP,detail,0,4,1,1,10,0,0,0);      

      Panel sublistsP=new Panel();
      sublistsP.setLayout(new GridLayout(2,1));
      sublistsP.add(hiddenP);
      sublistsP.add(abstractP);

      Panel listsP=new Panel();
      listsP.setLayout(new GridLayout(1,3));
      listsP.add(revealedP);
      listsP.add(midButtonP);
      listsP.add(sublistsP);
      

      setLayout(gridbag);
      GridBagUtils.constrain(this,listsP,0,0,5,1,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.7,0.7,10,0,0,0);
      
      setName=new TextField(10);
      setName.setEditable(true);
      // On the win95 path the field starts with "Set #1".
      if (win95)
	 setName.setText("Set #" + setNum++);

      Panel nameP=new Panel();
      nameP.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
      nameP.add(new Label("New Set Name:"));
      nameP.add(setName);
      add=new Button("Add");
      nameP.add(add);
      
      GridBagUtils.constrain(this,nameP,0,1,1,1);
      
      Panel buttonsP=new Panel();
      buttonsP.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
      close=new Button("Close");
      buttonsP.add(close);
      
      GridBagUtils.constrain(this,buttonsP,0,2,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,0.10,0.10,0,0,0,0);
      pack();
   }

   public boolean handleEvent(Event event)
   {
      switch(event.id)
      {
	 case Event.LIST_SELECT:
	    if (event.target==revealedList)
	    {
	       abst.enable();
	       delete.enable();
	       hide.enable();
	    }
	    else if (event.target==hiddenList)
		  reveal.enable();
	    else 
	       detail.enable();
	    // The union of nodes from every selected set in all three lists is highlighted, not only
	    // those from the list just clicked.
	    SWPanel.selectSet(getSet(arrayConcat(arrayConcat(revealedList.getSelectedItems(),abstractList.getSelectedItems()),hiddenList.getSelectedItems())));
            SWPanel.repaint();
	    return true;
	 case Event.LIST_DESELECT:
	    // Buttons are disabled when the list's selection has become empty.
	    if (event.target==revealedList && revealedList.getSelectedIndexes().length==0)
	    {
	       hide.disable();
	       delete.disable();
	       abst.disable();
	    }
	    else if (event.target==hiddenList && hiddenList.getSelectedIndexes().length==0)
		  reveal.disable();
	    else if (event.target==abstractList && abstractList.getSelectedIndexes().length==0)
		  detail.disable();

	    SWPanel.selectSet(getSet(arrayConcat(arrayConcat(revealedList.getSelectedItems(),abstractList.getSelectedItems()),hiddenList.getSelectedItems())));
            SWPanel.repaint();
	    return true;
         case Event.ACTION_EVENT:
	    // Pressing Enter in the name field and clicking Add take the same path.
	    if ((event.target==setName) || (event.target==add))
	    {
	       if (setName.getText().equals(""))
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must specify a name for the set");
		  i.show();
	       }
	       else if (SWPanel.select.length==0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select nodes for the set");
		  i.show();
	       }
	       else
	       {
		  SWPanel.addSet(setName.getText(),setName.getText());
		  // The new name is appended at the end, so the index countItems()-1 below refers to it.
		  revealedList.addItem(setName.getText(),revealedList.countItems());
		  if (win95)
		     setName.setText("Set #" + setNum++);
		  else
		     setName.setText("");
		  // Clearing all selections and then selecting only the new set makes the enabled buttons
		  // match a single revealed selection.
		  deselectSets();
		  revealedList.select(revealedList.countItems()-1);
		  hide.enable();
		  delete.enable();
		  abst.enable();
	       }
	       return true;
	    }
	    else if (event.target==delete)
	    {
	       // Delete needs at least one revealed set, none reserved, and nothing selected in the
	       // other two lists.
	       if (revealedList.getSelectedIndexes().length==0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select a revealed set first");
		  i.show();
	       }
	       else if (selectedReserved())
	       {
		  InfoDialog i=new InfoDialog(parent,"","You cannot delete a reserved set");
		  i.show();
	       }
	       else if (hiddenList.getSelectedIndexes().length>0 || 
			abstractList.getSelectedIndexes().length>0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select revealed sets only");
		  i.show();
	       }
	       else
	       {
		  deleteSelected();
		  // The panel's node selection is cleared because the deleted sets' nodes were
		  // highlighted.
		  SWPanel.select.clear();
		  delete.disable();
		  hide.disable();
		  abst.disable();
	       }
	    }
	    else if (event.target==abst)
	    {
	       // Collapsing takes exactly one revealed set, so the name and index at position 0 are
	       // the only ones.
	       if (revealedList.getSelectedIndexes().length==0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select a revealed set first");
		  i.show();
	       }
	       else if (revealedList.getSelectedIndexes().length>1)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select only one revealed set");
		  i.show();
	       }
	       else if (hiddenList.getSelectedIndexes().length>0 || 
			abstractList.getSelectedIndexes().length>0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select a revealed set only");
		  i.show();
	       }
	       else
	       {
		  // The name is read before delItem, since deleting the item changes what is selected.
		  String abstSet=revealedList.getSelectedItems()[0];
		  SWPanel.abst(abstSet);
		  revealedList.delItem(revealedList.getSelectedIndexes()[0]);
		  abstractList.addItem(abstSet);
		  delete.disable();
		  hide.disable();
		  abst.disable();
		  detail.disable();
	       }
	       return true;
	    }
	    else if (event.target==detail)
	    {
	       // Expanding mirrors collapsing: exactly one collapsed set, and nothing selected in the
	       // other lists.
	       if (abstractList.getSelectedIndexes().length==0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select an abstracted set first");
		  i.show();
	       }
	       else if (abstractList.getSelectedIndexes().length>1)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select only one abstracted set");
		  i.show();
	       }
	       else if (hiddenList.getSelectedIndexes().length>0 || 
			revealedList.getSelectedIndexes().length>0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select an abstracted set only");
		  i.show();
	       }
	       else
	       {
		  String detailSet=abstractList.getSelectedItems()[0];
		  SWPanel.detail(detailSet);
		  abstractList.delItem(abstractList.getSelectedIndexes()[0]);
		  // An expanded set is appended to the end of the shown list, not returned to its old
		  // position.
		  revealedList.addItem(detailSet);
		  delete.disable();
		  hide.disable();
		  abst.disable();
		  detail.disable();
	       }
	       return true;
	    }
	    else if (event.target==hide)
	    {
	       if (revealedList.getSelectedIndexes().length==0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select a revealed set first");
		  i.show();
	       }
	       else if (hiddenList.getSelectedIndexes().length>0 || 
			abstractList.getSelectedIndexes().length>0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select revealed sets only");
		  i.show();
	       }
	       else
	       {
		  hideSelected();
		  SWPanel.select.clear();
		  delete.disable();
		  hide.disable();
		  abst.disable();
		  detail.disable();
	       }
	       return true;
	    }
	    else if (event.target==reveal)
	    {
	       // Showing sets, unlike hiding them, leaves the panel's node selection as it is.
	       if (hiddenList.getSelectedIndexes().length==0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select a hidden set first");
		  i.show();
	       }
	       else if (revealedList.getSelectedIndexes().length>0 || 
			abstractList.getSelectedIndexes().length>0)
	       {
		  InfoDialog i=new InfoDialog(parent,"","You must select hidden sets only");
		  i.show();
	       }
	       else
	       {
		  revealSelected();
		  reveal.disable();
		  abst.disable();
		  detail.disable();
	       }
	       return true;
	    }
	    else if (event.target==close)
	    {
	       // Focus goes back to the panel's frame after the dialog is dismissed.
	       hide();
	       dispose();
	       SWPanel.subweb.panelFrame.requestFocus();
	       return true;
	    }
      }      
      return false;
   }

   /**
    * Focus on the dialog is passed to the name field; the null check covers focus events that
    * arrive before the constructor has created the field.
    */
   public boolean gotFocus(Event e, Object arg)
   {
      if (setName!=null){
         setName.requestFocus();
	 return true;}
      else return false;
   }


   /**
    * Returns true if any selected name in the hidden or revealed list is in
    * SubWebPanel.reservedSets; the collapsed list is not checked.
    */
   private boolean selectedReserved()
   {
      String[] hSelected=hiddenList.getSelectedItems();
      for (int i=0;i<hSelected.length;i++)
      {
	 if (SubWebPanel.reservedSets.contains(hSelected[i]))
	    return true;
      }
      String[] rSelected=revealedList.getSelectedItems();
      for (int i=0;i<rSelected.length;i++)
      {
	 if (SubWebPanel.reservedSets.contains(rSelected[i]))
	    return true;
      }
      
      return false;
   }

   /**
    * Removes the selected revealed sets from both the sets table and the list. It walks the
    * selection from the end so that, with indexes in ascending order, each delItem shifts only
    * items already handled; for example, with indexes 1 and 3, index 3 goes first and index 1 is
    * still correct.
    */
   private void deleteSelected()
   {
      String[] selected=revealedList.getSelectedItems();
      int[] selectedIndexes=revealedList.getSelectedIndexes();
      for (int i=selected.length-1;i>=0;i--)
      {
	 SWPanel.sets.remove(selected[i]);
	 revealedList.delItem(selectedIndexes[i]);
      }

   }
   
   /**
    * Hides the nodes of all selected revealed sets in one panel call, rebuilds the layout and
    * repaints, then flags each NodeSet hidden and moves its name to the hidden list.
    */
   private void hideSelected()
   {
      String[] selected=revealedList.getSelectedItems();
      int[] selectedIndexes=revealedList.getSelectedIndexes();
      SWPanel.hide(getSet(revealedList.getSelectedItems()));
      SWPanel.subweb.layout.createLayout();
      SWPanel.repaint();
      // Going backwards keeps earlier indexes valid, and it appends names to the hidden list in
      // reverse: selecting A then B adds B before A.
      for (int i=selected.length-1;i>=0;i--)
      {
	 ((NodeSet)SWPanel.sets.get(selected[i])).hidden=true;
	 revealedList.delItem(selectedIndexes[i]);
	 hiddenList.addItem(selected[i]);
      }
      
   }

   /**
    * The inverse of hideSelected: it reveals the nodes, lays out again, clears each hidden flag,
    * and appends the names to the shown list in reverse selection order.
    */
   private void revealSelected()
   {
      String[] selected=hiddenList.getSelectedItems();
      int[] selectedIndexes=hiddenList.getSelectedIndexes();
      SWPanel.reveal(getSet(hiddenList.getSelectedItems()));
      SWPanel.subweb.layout.createLayout();
      SWPanel.repaint();
      for (int i=selected.length-1;i>=0;i--)
      {
	 ((NodeSet)SWPanel.sets.get(selected[i])).hidden=false;
	 hiddenList.delItem(selectedIndexes[i]);
	 revealedList.addItem(selected[i]);
      }
     
   }

   /**
    * Builds one node list from the named sets by merging a clone of each set's node list, so merge
    * works on the clone rather than on the list the NodeSet holds. Each name must be a key in
    * SWPanel.sets, or the cast is made on a missing entry; an empty array gives an empty list.
    */
   private LinkedList getSet(String[] selected)
   {
       LinkedList ret=new LinkedList();

       for (int i=0;i<selected.length;i++)
       {
           LinkedList next=(LinkedList)((NodeSet)SWPanel.sets.get(selected[i])).nodes.clone();
           ret.merge(next);
       }
       
       return ret;
   }
   
   /**
    * Joins two arrays in order: with lengths 2 and 3 the result has 5 slots, and the second loop
    * carries on from i=2, copying a2[0] into ret[2].
    */
   private static String[] arrayConcat(String[] a1, String[] a2)
   {
      int retLen=a1.length+a2.length;
      String[] ret=new String[retLen];
      int i;
      for (i=0;i<a1.length;i++)
      ret[i]=a1[i];
      for (;i<retLen;i++)
      ret[i]=a2[i-a1.length];
      return ret;      
   }   

   /**
    * Sorts every panel node into a category and stores one NodeSet per non-empty category. On the
    * first call it uses a fresh table with default visibility; on later calls it updates
    * SWPanel.sets in place, with visibility taken from the matching checkboxes. The checkbox for
    * each category is enabled or disabled to match whether the category has nodes.
    */
   public static OrderedDict computeSetsTable(SubWebPanel SWPanel,boolean firstTime)
   {
      OrderedDict ret;
      if (firstTime)
	 ret=new OrderedDict();
      else 
	 ret=SWPanel.sets;
    
    
      LinkedList 
	 scored=new LinkedList(),
	 nonscored=new LinkedList(),
	 timeout=new LinkedList(),
	 unreachable=new LinkedList(),
	 notinroot=new LinkedList(),
	 pictures=new LinkedList();
       
      for(ListItem item=SWPanel.nodes.head;item!=null;item=item.next)
      {
	 Node n=(Node)item.contents;
	 // The order of tests decides the category: a node with a non-zero score counts as a generated
	 // event even if its status is NOT_REACHABLE, and dummy nodes that match no status are left
	 // out.
	 if (n.score!=0)
	    scored.add(n);
	 else if (n.status==Node.NOT_REACHABLE)
	    unreachable.add(n);
	 else if (n.status==Node.TIME_OUT)
	    timeout.add(n);
	 else if (n.status==Node.NOT_IN_ROOT)
	    notinroot.add(n);
	 else if (n.status==Node.PICTURE)
	    pictures.add(n);
	 else if (!n.dummy)
	    nonscored.add(n);
      }
      
      
      
      if (!scored.isEmpty())
      {
	 boolean hidden;
	 // Generated and incoming events start visible; pictures and timed-out documents start hidden.
	 if (firstTime) 
	    hidden=false;
	 else
	    hidden=!SWPanel.subweb.cbRelevant.getState();
	 ret.put("Generated Events (Blue)",new NodeSet("Generated Events (Blue)",
	    scored, hidden));
	 // A set stored as hidden also has its nodes hidden on the panel, so the flag and the display
	 // agree.
	 if (hidden)
	    SWPanel.hide(scored);
	 if (SWPanel.subweb.cbRelevant!=null)
	    SWPanel.subweb.cbRelevant.enable();
	 if (SWPanel.subweb.miSelRelevant!=null)
	    SWPanel.subweb.miSelRelevant.enable();
	 if (SWPanel.subweb.miShowRelevant!=null)
	    SWPanel.subweb.miShowRelevant.enable();
      }
      else
      {   
	if (SWPanel.subweb.cbRelevant!=null)
	    SWPanel.subweb.cbRelevant.disable();
      }

      if (!nonscored.isEmpty())
      {
          boolean hidden;
	  if (firstTime) 
	      hidden=false;
	  else
	      hidden=!SWPanel.subweb.cbIrrelevant.getState();
	  ret.put("In Coming Events (White)",new NodeSet("In Coming Events (White)",
	      nonscored, hidden));
	  if (hidden)
	      SWPanel.hide(nonscored);
	  if (SWPanel.subweb.cbIrrelevant!=null)
	      SWPanel.subweb.cbIrrelevant.enable();
      }
      
      else
      {   
	  if (SWPanel.subweb.cbIrrelevant!=null)
	      SWPanel.subweb.cbIrrelevant.disable();
      }


      if (!pictures.isEmpty())
      {
          boolean hidden;
	  if (firstTime) 
	      hidden=true;
	  else
	      hidden=!SWPanel.subweb.cbPictures.getState();
	  ret.put("Pictures",new NodeSet("Pictures",
	      pictures, hidden));
	  if (hidden)
	      SWPanel.hide(pictures);
	  if (SWPanel.subweb.cbPictures!=null)
	      SWPanel.subweb.cbPictures.enable();
      }
      
      else
      {   
	  if (SWPanel.subweb.cbPictures!=null)
	      SWPanel.subweb.cbPictures.disable();
      }

     if (!unreachable.isEmpty())
      {
          boolean hidden;
	  // Broken links and outside documents start visible only when siteMgmt is set.
	  if (firstTime)
	      if (SWPanel.subweb.siteMgmt)
		  hidden=false;
	      else
		  hidden=true;
	  else
	      hidden=!SWPanel.subweb.cbUnreachable.getState();

	  ret.put("Broken Links",new NodeSet("Broken Links",
	      unreachable, hidden));
	  if (hidden)
	      SWPanel.hide(unreachable);
	  if (SWPanel.subweb.cbUnreachable!=null)
	      SWPanel.subweb.cbUnreachable.enable();
      }
      
      else
      {   
	  if (SWPanel.subweb.cbUnreachable!=null)
	      SWPanel.subweb.cbUnreachable.disable();
	  // These three categories are removed when empty, so a refresh does not keep a set whose
	  // nodes have all gone.
	  ret.remove("Broken Links");
      }

     if (!timeout.isEmpty())
      {
          boolean hidden;
	  if (firstTime) 
	     hidden=true;
	  else
	      hidden=!SWPanel.subweb.cbTimeout.getState();
	  ret.put("Timed Out Documents",new NodeSet("Timed Out Documents",
	      timeout, hidden));
	  if (hidden)
	      SWPanel.hide(timeout);
	  if (SWPanel.subweb.cbTimeout!=null)
	      SWPanel.subweb.cbTimeout.enable();
      }
      
      else
      {   
	  if (SWPanel.subweb.cbTimeout!=null)
	      SWPanel.subweb.cbTimeout.disable();
	  ret.remove("Timed Out Documents");
      }
     
      if (!notinroot.isEmpty())
      {
          boolean hidden;
	  if (firstTime) 
	      if (SWPanel.subweb.siteMgmt)
		  hidden=false;
	      else
		  hidden=true;
	  else
	      hidden=!SWPanel.subweb.cbExternal.getState();
	  ret.put("Documents Outside Site",new NodeSet("Documents Outside Site",
	      notinroot, hidden));
	  if (hidden)
	      SWPanel.hide(notinroot);
	  if (SWPanel.subweb.cbExternal!=null)
	      SWPanel.subweb.cbExternal.enable();
      }
      
      else
      {   
	  if (SWPanel.subweb.cbExternal!=null)
	      SWPanel.subweb.cbExternal.disable();
	  ret.remove("Documents Outside Site");
      }

      // "All Nodes" is replaced on every call with a clone of the currently revealed nodes.
      ret.put("All Nodes",new NodeSet("All Nodes",
         (LinkedList)SWPanel.revealedNodes.clone(),false));
    
      return ret;
   }


   /**
    * Clears every selection in all three lists; the add path calls it before selecting the new
    * set.
    */
   public void deselectSets()
   {
      int[] selected=revealedList.getSelectedIndexes();
      for (int i=0;i<selected.length;i++)
	 revealedList.deselect(selected[i]);
      selected=abstractList.getSelectedIndexes();
      for (int i=0;i<selected.length;i++)
	 abstractList.deselect(selected[i]);
      selected=hiddenList.getSelectedIndexes();
      for (int i=0;i<selected.length;i++)
	 hiddenList.deselect(selected[i]);

   }
}
