/*
 * Model side driven by edits: relation codes for related-region queries, plus document-replaced,
 * initialize, insert and remove callbacks.
 */
package com.ibm.itp.sef.model;

import com.ibm.jface.text.IDocument;

public interface IModelAdapter extends IModelProxy
{
   /**
    * Five distinct codes, 1 to 5, passed as relType.
    */
   int PARENT_RELATIONSHIP = 1;
   int FIRST_SIBLING_RELATIONSHIP = 2;
   int PREVIOUS_SIBLING_RELATIONSHIP = 3;
   int NEXT_SIBLING_RELATIONSHIP = 4;
   int LAST_SIBLING_RELATIONSHIP = 5;

   void documentReplaced(IDocument document, String contentType);

   void initialize();

   void processInsertText(String text, int position);

   void processRemoveText(int position, int length);
}
