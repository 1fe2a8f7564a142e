/*
 * Keeps a doubly linked list of ListItem nodes with head and tail pointers, a length count and a
 * cursor, current, that additions, lookups and removals move. contains leaves current on the first
 * node whose contents are equal, and remove(Object) relies on that cursor to delete the match.
 * Insertion anchors are matched by equal contents, while remove(ListItem) matches nodes by
 * identity. concat splices nodes in without copying, clone builds fresh nodes around the same
 * contents, and merge appends only contents not already present.
 */
package com.ibm.mapuccino;

class LinkedList implements Cloneable {
  static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";
   
  ListItem head;
  ListItem tail;
  /**
   * Points at the last node added or found; each removal and each failed contains sets it to null.
   */
  ListItem current;
  /**
   * Must equal the number of nodes reachable from head, so every link change updates it.
   */
  int length;

  // empty list constructor
  public LinkedList() {
    head = null;
    tail = null;
    current = null;
    length = 0;
  }

  // containing one element constructor
  public LinkedList(Object obj) {
    ListItem item = new ListItem(obj);
    head = item;
    tail = item;
    current = item;
    length = 1;
  }    

  public boolean isEmpty() {
    if (length == 0) 
      return true;
    else
      return false;
  }

  /**
   * Appends an already built node at the tail, overwriting whatever links it carried, and makes it
   * current.
   */
  private void add(ListItem item) {
    item.prev = tail;
    item.next = null;
    if (tail != null)
      tail.next = item;
    if (head == null) head = item;
    tail = item;
    current = item;
    length++;
  }

  // append to list
  public void add(Object obj) {
    ListItem item = new ListItem(obj);
    add(item);
  }

  /**
   * Both arguments are wrapped in new nodes, so the anchor is found by equal contents rather than
   * by identity.
   */
  public void add(Object obj, Object after) {
    ListItem item = new ListItem(obj);
    ListItem afterItem = new ListItem(after);
    add(item, afterItem);
  }

  // insert to list
  public void add(ListItem obj, ListItem after) {
    boolean inserted = false;
    if (after != null) {
      ListItem item = head;
      while (item != null) {
	if (item.equals(after)) {
	  obj.next = item.next;
	  item.next = obj;
	  obj.prev = item;
	  // The successor's back link needs fixing only when a node follows; at the tail the tail
	  // pointer moves instead.
	  if (item == tail)
	    tail = obj;
	  else
	    obj.next.prev = obj;
	  inserted = true;
	  break;
	}
	item = item.next;	  
      }
      if (!inserted) {
	// appending already counts the new item
	add(obj);
	return;
      }
    }
    else {
      // Head insertion: on an empty list obj becomes both head and tail.
      obj.next = head;
      head = obj;
      if (obj.next != null)
	obj.next.prev = obj;
      else
	tail = obj;
    }
    length++;
    current = obj;
  }

  /**
   * Stops at the first match from head to tail using the contents' equals, so two distinct strings
   * with the same text both count as present.
   */
  public boolean contains(Object obj) {
    ListItem item = head;
    while (item != null) {
      if (item.contents.equals(obj)) {
	current = item;
	return true;
      }
      item = item.next;
    }
    current = null;
    return false;
  }

  /**
   * Matches by identity, so a node with equal contents that is not linked here changes nothing.
   * The head branch also empties a one-node list by clearing tail. Reaching the tail branch means
   * head is not item, so tail.prev is not null.
   */
  public void remove(ListItem item) {
    if (head == item) {
      head = head.next;
      if (head != null)
	head.prev = null;
      else
	tail = null;
      length--;
      current = null;
    }
    else
      if (tail == item) {
	tail = tail.prev;
	tail.next = null;
	length--;
	current = null;
      }
      else {	// remove from middle 	
	// The middle case walks from head, so a node not in the list leaves the links and length
	// untouched.
	ListItem item2 = head;
	while (item2 != null) {
	  if (item2 == item) {
	    item2.prev.next = item2.next;
	    item2.next.prev = item2.prev;
	    current = null;
	    length--;
	  }
	  item2 = item2.next;
	}
      }
  }

  /**
   * Only the first node holding an equal object is removed; later duplicates stay.
   */
  public void remove(Object obj) {
    if (contains(obj))
      remove(current);
  }

  public void clear() {
    head = null;
    tail = null;
    current = null;
    length = 0;
  }

  /**
   * ListItem.clone copies the old links, but the private add overwrites them, so the copy gets its
   * own nodes around the same contents objects.
   */
  public Object clone() {
    LinkedList ret = new LinkedList();
    ListItem item = head;
    while (item != null) {
      ret.add((ListItem) item.clone());
      item = item.next;
    }
    return ret;
  }

  // do not modify
  public void concat(LinkedList ll2) {
    if (length == 0) {
      this.tail = ll2.tail;
      this.head = ll2.head;
      this.length = ll2.length;
      this.current = ll2.current;
    }
    else if (ll2.head != null) {
      this.tail.next = ll2.head;
      ll2.head.prev = this.tail;
      this.tail = ll2.tail;
      this.length = this.length + ll2.length;
      ll2 = this;
    }
  }

  // do not modify
  public void merge(LinkedList ll2) {
    ListItem item = ll2.head;
    while (item != null) {
      if (! contains(item.contents))
	add(item.contents);
      item = item.next;
    }
  }


  /**
   * Console walk-through: after the additions the order is str1, str3, str2, str4, str5, str6 with
   * length 6. Removing str6 from the tail, str1 from the head and str4 from the middle leaves
   * str3, str2, str5 with length 3. The second removal of str6 finds nothing and keeps length 3.
   */
  public static void main(String[] argv) {
    System.out.println("Let's test the LinkedList class");
    System.out.println("-------------------------------");
    System.out.println("First, lets create an empty list");
    LinkedList list = new LinkedList();
    System.out.println("Is the list empty? " + list.isEmpty());
    System.out.println("Does the head point to null? " + (list.head == null));
    System.out.println("This is the length of the list: " + list.length);
    System.out.println("-------------------------------");
    System.out.println("Now let's add a string object");
    String str1 = "I am in the list, 1";
    list.add(str1);
    System.out.println("Is the list empty? " + list.isEmpty());
    System.out.println("Does the head point to null? " + (list.head == null));
    System.out.println("This is the length of the list: " + list.length);
    System.out.println("Is str1 in the list? " + list.contains(str1));

    System.out.println("-------------------------------");
    System.out.println("Now let's add another string object");
    String str2 = "I am in the list, 2";
    list.add(str2);
    System.out.println("This is the length of the list: " + list.length);
    System.out.println("Is str2 in the list? " + list.contains(str2));

    System.out.println("-------------------------------");
    System.out.println("Now let's check a completely new object");
    String strN = "I'm not in the list";
    System.out.println("Is strN in the list? " + list.contains(strN));

    System.out.println("-------------------------------");
    System.out.println("Now let's check a completely new object, with the same string");
    // A separate String with the same characters is still found, because contains compares with
    // equals.
    String strY = new String(str1);
    System.out.println("Is strY in the list? " + list.contains(strY));

    System.out.println("-------------------------------");
    System.out.println("Now let's create a new list, with one item");
    str1 = "I am in a list, 1";
    list = new LinkedList(str1);
    System.out.println("Is the list empty? " + list.isEmpty());
    System.out.println("Does the head point to null? " + (list.head == null));
    System.out.println("This is the length of the list: " + list.length);
    System.out.println("Is str1 in the list? " + list.contains(str1));

    System.out.println("-------------------------------");
    System.out.println("Now let's add several new objects");
    str2 = "I am in the list, 2";
    list.add(str2);
    System.out.println("added an object");
    System.out.println("This is the length of the list: " + list.length);
    String strT = (String) list.current.contents;
    System.out.println("This is the object we added: " + strT);
    String str3 = "I am in the list, 3 - after 1";
    list.add(str3, str1);
    System.out.println("added an object");
    System.out.println("This is the length of the list: " + list.length);
    strT = (String) list.current.contents;
    System.out.println("This is the object we added: " + strT);
    String str4 = "I am in the list, 4";
    list.add(str4);
    System.out.println("added an object");
    System.out.println("This is the length of the list: " + list.length);
    strT = (String) list.current.contents;
    System.out.println("This is the object we added: " + strT);
    String str5 = "I am in the list, 5";
    list.add(str5);
    System.out.println("added an object");
    System.out.println("This is the length of the list: " + list.length);
    strT = (String) list.current.contents;
    System.out.println("This is the object we added: " + strT);
    String str6 = "I am in the list, 6";
    list.add(str6);
    System.out.println("added an object");
    System.out.println("This is the length of the list: " + list.length);
    
    System.out.println("-------------------------------");
    System.out.println("Now let's go over the whole list");
    ListItem item = list.head;
    while (item != null) {
      strT = (String) item.contents;
      System.out.println("This is the object we see: " + strT);
      item = item.next;
    }

    System.out.println("-------------------------------");
    System.out.println("Now let's remove object 6");
    list.remove(str6);
    System.out.println("This is the length of the list: " + list.length);
    
    System.out.println("-------------------------------");
    System.out.println("Now let's remove object 1");
    list.remove(str1);
    System.out.println("This is the length of the list: " + list.length);

    System.out.println("-------------------------------");
    System.out.println("Now let's remove object 4");
    list.remove(str4);
    System.out.println("This is the length of the list: " + list.length);

    System.out.println("-------------------------------");
    System.out.println("Now let's remove an object that's not in the list");
    strN = "I am not in the list";
    list.remove(str6);
    System.out.println("This is the length of the list: " + list.length);

    System.out.println("-------------------------------");
    System.out.println("Now let's go over the whole list, again");
    item = list.head;
    while (item != null) {
      strT = (String) item.contents;
      System.out.println("This is the object we see: " + strT);
      item = item.next;
    }

    System.out.println("-------------------------------");
    System.out.println("Now let's clear the list");
    list.clear();
    System.out.println("This is the length of the list: " + list.length);
    System.out.println("Now let's go over the whole list, again");
    item = list.head;
    while (item != null) {
      strT = (String) item.contents;
      System.out.println("This is the object we see: " + strT);
      item = item.next;
    }

    System.out.println("-------------------------------");
  }   

}
