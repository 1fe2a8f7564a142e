package com.ibm.amit.gui;

import com.ibm.jface.util.GridUtil;
import com.ibm.jface.wizards.WizardPage;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Text;
import com.ibm.swt.widgets.TextEditor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//  <class desc="This class is the wizard page for the comments in the GUI of AMIt definitions.It is not linked to
//               an existing AMIt DTD definition part (event, action, etc.), but can apply to all these elements.
//               It is an addition to the definition given by the DTD definitions in AMIt. the following is the
//               DTD extract:<br>
//               <b>&l;!ELEMENT comment (#PCDATA)&gt;</b><br>
//               <b>&l;!ATTLIST comment commentText CDATA #REQUIRED&gt;</b><br>">
public final class CommentPage
    extends AmitWizardPage {
    /*
     * Fields part
     */
    //	<property name="commentText" qualifier="private" type="Text" desc="comments text area"/>
    private Text commentText;

    //  <property name="COMMENT" qualifier="private" type="String" desc="the name of the Element"/>
    private static final String COMMENT = "comment";

    /*
     * Methods part
     */
    public CommentPage(String name, Element me, String defType) {
        super(name, me);
        setTitle("Comments Page");
        // {0} is left for enter to fill with the element's name. defType is appended as literal
        // text.
        setDescription("Comments for definition \"{0}\" of type: " + defType);
    }

    //	<button name="createContents" desc="create the right part of the page">
    public Control createContents(Composite parent) {
        Composite content = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout();
        contentLayout.numColumns = 1;
        contentLayout.makeColumnsEqualWidth = true;
        content.setLayout(contentLayout);
        commentText = new Text(content, 2048);
        // see what's in the comment definition and set the text
        // if necessary
        if (AmitUtil.hasChildElements(me, COMMENT)) {
            // Only the first comment child is shown. Any further comment children are neither
            // displayed nor changed.
            Element[] elementsArray = AmitUtil.getChildElements(me, COMMENT);
            commentText.setText(elementsArray[0].getAttribute("commentText"));
        }
        commentText.setLayoutData(GridUtil.createFill());
        return content;
    }

    //  <method desc="saving and leaving page">
    public boolean finish() {
        // A comment child is created on the first save even when the text is empty. Later saves
        // overwrite the commentText attribute of the first child. The text is stored as an
        // attribute, not as element content.
        if (!AmitUtil.hasChildElements(me, COMMENT)) {
            Document doc = me.getOwnerDocument();
            Element e = doc.createElement(COMMENT);
            e.setAttribute("commentText", commentText.getText());
            me.appendChild(e);
        }
        else {
            Element[] elementsArray = AmitUtil.getChildElements(me, COMMENT);
            elementsArray[0].setAttribute("commentText", commentText.getText());
        }
        return super.finish();
    }

    //  <method desc="right before opening the page">
    protected void aboutToOpen() {

        // No state is added here. Only the project, path and type from the wizard are copied.
        super.aboutToOpen();
    }

    //  <method desc="returns the next page">
    protected WizardPage getNextPage() {
        // A null next page makes this the last page of the wizard.
        return null;
    }

}
