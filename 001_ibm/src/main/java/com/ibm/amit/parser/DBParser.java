package com.ibm.amit.parser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.metaData.Database;
import com.ibm.amit.situationManager.SituationManager;

import org.w3c.dom.Node;

public final class DBParser extends AmitParser {
    private Integer id;					// Database ID;
    private String  url;                // DB URL
    private String  username;			// DB Username
    private String  password;			// DB Password

    public DBParser(SituationManager situationManager) {
		super(situationManager);
	}

    /**
     * Parsing the data base tag and intilize a Database object
     * @param id    the Database ID
     * @param root  the Database tag node
     * @return an object for adding dabase to the rule engine
     */
    public AddDefinitionMessage parse(Integer id, Node root) {
		AddDefinitionMessage  droolsMsg=null;
		// These fields are overwritten on every call, so an instance only holds the last parsed
		// database.
		this.id = id;
		
		// get data
		String protocol     = AmitParser.getAttribute(root, "protocol");
		String sub_protocol = AmitParser.getAttribute(root, "subProtocol");
		String DBname       = AmitParser.getAttribute(root, "name");
		username            = AmitParser.getAttribute(root, "username");
		password            = AmitParser.getAttribute(root, "password");
		
		//build URL
		url = new String(protocol+":"+sub_protocol+":"+DBname);
        
		//Build Database object	
		Database db = new Database(url, username, password, situationManager.getDBDriverName()); 
		db.setID(id);
		
		// Build corresponding drools message
		droolsMsg = addDefinitionMessage(id, DBname, Definition.DATABASE);    
		
		// Update situation manager data base	
		situationManager.storeDB(db);
		
		return droolsMsg;	
    }
}
