/*
 * Shows the first database wizard page: text fields for protocol, sub protocol, username and a
 * masked password, each filled from the same-named attribute of the element me. Protocol and sub
 * protocol have modify listeners, so the page re-checks completeness as they change.
 * isPageComplete requires both to be non-empty as well as passing the base page's check. finish
 * copies the fields back onto the element and then defers to the base page.
 */
package com.ibm.amit.gui.database;

import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.FirstWizardPage;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.Element;

/**
 * First page of the database wizard.
 */

public final class FirstPage extends FirstWizardPage {
	/**
	 * Attribute names on the element; the same key is used to load a field and to write it back.
	 */
	static final String PROTOCOL = "protocol";
	static final String SUB_PROTOCOL = "subProtocol";
	static final String USERNAME = "username";
	static final String PASSWORD = "password";

	private Label protocolLabel;
	private Text protocol;
	private Label subProtocolLabel;
	private Text subProtocol;
	private Label usernameLabel;
	private Text username;
	private Label passwordLabel;
	private Text password;
	
	public FirstPage(String pageId, Element me) {
		super(pageId, me);
		setTitle("Database properties - Step 1 of 1");
		setDescription("View or modify database properties.");
	}

	protected final Control createContents(Composite parent) {
		Composite content = (Composite)super.createContents(parent,"database");

		protocolLabel = new Label(content, 64);
		protocolLabel.setText("Protocol (required)");
		protocol = new Text(content, 2048);
		protocol.setLayoutData(AmitWizardPage.createHorizontalFill());
		// An absent attribute comes back from getAttribute as an empty string, so a new element
		// starts with blank fields.
		protocol.setText(me.getAttribute(PROTOCOL));
		protocol.addModifyListener(this);

		subProtocolLabel = new Label(content, 64);
		subProtocolLabel.setText("Sub protocol (required)");
		subProtocol = new Text(content, 2048);
		subProtocol.setLayoutData(AmitWizardPage.createHorizontalFill());
		subProtocol.setText(me.getAttribute(SUB_PROTOCOL));
		subProtocol.addModifyListener(this);

		usernameLabel = new Label(content, 64);
		usernameLabel.setText("Username");
		username = new Text(content, 2048);
		username.setLayoutData(AmitWizardPage.createHorizontalFill());
		username.setText(me.getAttribute(USERNAME));

		passwordLabel = new Label(content, 64);
		passwordLabel.setText("Password");
		password = new Text(content, 2048);
		password.setEchoChar('*');
		password.setLayoutData(AmitWizardPage.createHorizontalFill());
		password.setText(me.getAttribute(PASSWORD));

		// Runs only after every widget exists, because isPageComplete reads the protocol and sub
		// protocol fields.
		setPageComplete();
		return content;
	}

	protected boolean isPageComplete() {
		boolean protocolOk =
			(protocol.getText() != null) && (protocol.getText().length() > 0);
		boolean subProtocolOk = (subProtocol.getText() != null)
			&& (subProtocol.getText().length() > 0);

		if (protocolOk && subProtocolOk && super.isPageComplete()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean finish() {
		me.setAttribute(PROTOCOL, protocol.getText());
		me.setAttribute(SUB_PROTOCOL, subProtocol.getText());
		// Empty password or username text skips the write, so the element keeps any value it
		// already held for that attribute.
		if (!password.getText().equals(""))
			me.setAttribute(PASSWORD, password.getText());
		if (!username.getText().equals(""))
			me.setAttribute(USERNAME, username.getText());

		return super.finish();
	}
}
