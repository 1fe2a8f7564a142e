/*
 * Keeps every project's definitions in memory as parsed XML Documents, looked up first by project
 * name and then by definition name. initialize reads each project folder from disk and must run
 * before any other method, because the static map is null until it does. The getters return either
 * a single Document or a shallow copy of one of a project's maps. setDef, deleteDef and
 * deleteProjectDef change the live maps through getDefMap, which also creates an empty project for
 * an unknown name. The only disk write here is during loading, when each key file is saved back
 * after conversion.
 */
package com.ibm.amit.gui;

import com.ibm.amit.gui.template.FillTemplateDialog;
import com.ibm.amit.gui.template.TemplateConst;
import com.ibm.amit.gui.template.TemplateWizard;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AmitDef implements AmitConstants {
	/**
	 * Holds one project's definitions: each map goes from a definition name to its parsed
	 * Document. The exception is templateDialogs, which maps a template name to the
	 * FillTemplateDialog built from it.
	 */
	public static class Project {
		HashMap events;
		HashMap situations;
		HashMap keys;
		HashMap lifespans;
		HashMap databases;
		HashMap templates;
		public HashMap templateDialogs;
		HashMap templateLifespans;
		HashMap templateSituations;
		public HashMap situationOperands;
		public HashMap situationKeys;
        public HashMap situationLifespan;
		
		/**
		 * The constructor is private, so only AmitDef creates projects. Every map starts empty, so
		 * a lookup of a missing name returns null instead of throwing.
		 */
		private Project() {
			events = new HashMap();
			situations = new HashMap();
			keys = new HashMap();
			lifespans = new HashMap();
			databases = new HashMap();
			templates = new HashMap();
			templateDialogs = new HashMap();
			templateLifespans = new HashMap();
			templateSituations = new HashMap();
			situationOperands = new HashMap();
			situationKeys = new HashMap();
			situationLifespan = new HashMap();
		}
	}
	
	/**
	 * Maps a project name to its Project. It stays null until initialize runs.
	 */
	private static HashMap projects;
	
	/**
	 * Every folder under "workspaces" is loaded as a project. Each project needs event, situation,
	 * key, lifespan and database folders, because a missing folder gives a null listing and the
	 * loop throws.
	 */
	public static void initialize() throws Exception {
		projects = new HashMap();
		AmitUtil.XMLFilter xmlFilter = new AmitUtil.XMLFilter();
		File[] prjList = new File(PROJECT_PATH).listFiles();
		
		for(int i = 0; i < prjList.length; i++) {
			if(!prjList[i].isDirectory())
				continue;
			Project prj = new Project();
			projects.put(prjList[i].getName(), prj);
			// Each definition is keyed by its file name without .xml, so order.xml becomes order.
			File[] eventList = new File(prjList[i], EVENT_PATH).listFiles(xmlFilter);
			for(int j = 0; j < eventList.length; j++) {
				prj.events.put(eventList[j].getName().substring(0, eventList[j].getName().length() - XML.length()), AmitUtil.parseFile(eventList[j]));
			}
				
			File[] situationList = new File(prjList[i], SITUATION_PATH).listFiles(xmlFilter);
			for(int j = 0; j < situationList.length; j++) {
				Document doc = AmitUtil.parseFile(situationList[j]);
				prj.situations.put(situationList[j].getName().substring(0, situationList[j].getName().length() - XML.length()), doc);
				// The map holds the same Document object that is passed here, so any change
				// updateSitSubElements makes to it is what later lookups see.
				AmitUtil.updateSitSubElements(prjList[i].getName(),doc);
			}
			
			File[] keyList = new File(prjList[i], KEY_PATH).listFiles(xmlFilter);
			for(int j = 0; j < keyList.length; j++) {
				// Each key file goes through keyConvertor and is written back over its own file,
				// so loading rewrites key files on disk.
				Document updatedDoc = AmitUtil.keyConvertor(AmitUtil.parseFile(keyList[j]));
				prj.keys.put(keyList[j].getName().substring(0, keyList[j].getName().length() - XML.length()), updatedDoc);
				AmitUtil.saveDocument(updatedDoc,keyList[j]);
			}
			
			File[] lifespanList = new File(prjList[i], LIFESPAN_PATH).listFiles(xmlFilter);
			for(int j = 0; j < lifespanList.length; j++) {
				prj.lifespans.put(lifespanList[j].getName().substring(0, lifespanList[j].getName().length() - XML.length()), AmitUtil.parseFile(lifespanList[j]));
			}
			
			File[] databaseList = new File(prjList[i], DATABASE_PATH).listFiles(xmlFilter);
			for(int j = 0; j < databaseList.length; j++) {
				prj.databases.put(databaseList[j].getName().substring(0, databaseList[j].getName().length() - XML.length()), AmitUtil.parseFile(databaseList[j]));
			}
			try{ //Template directories may be missing; a missing directory ends the loading in the catch below.
				File[] templateList = new File(prjList[i], TEMPLATE_PATH).listFiles(xmlFilter);
				for(int j = 0; j < templateList.length; j++) {
					prj.templates.put(templateList[j].getName().substring(0, templateList[j].getName().length() - XML.length()), AmitUtil.parseFile(templateList[j]));
					// The file is parsed a second time for the dialog, so the templates map and
					// the dialog work from separate Document objects.
					prj.templateDialogs.put(templateList[j].getName().substring(0, templateList[j].getName().length() - XML.length()),initializeTemplateDialog(prjList[i].getName(),AmitUtil.parseFile(templateList[j])));
				}
				File[] templateLifeList = new File(prjList[i] + "/" + TEMPLATE_DEFINITIONS_PATH + "/" + TEMPLATE_LIFESPAN_PATH).listFiles(xmlFilter);
				for(int j = 0; j < templateLifeList.length; j++) {
					prj.templateLifespans.put(templateLifeList[j].getName().substring(0, templateLifeList[j].getName().length() - XML.length()), AmitUtil.parseFile(templateLifeList[j]));
				}
				File[] templateSitList = new File(prjList[i] + "/" + TEMPLATE_DEFINITIONS_PATH + "/" + TEMPLATE_SITUATION_PATH).listFiles(xmlFilter);
				for(int j = 0; j < templateSitList.length; j++) {
					prj.templateSituations.put(templateSitList[j].getName().substring(0, templateSitList[j].getName().length() - XML.length()), AmitUtil.parseFile(templateSitList[j]));
				}
			} catch (NullPointerException n){
			}
		}
	}
	/**
	 * Builds the dialog from the first child of the root that is named template, using its name,
	 * type, reference-definition and description attributes plus its parameter list. It returns
	 * null when the root has no such child.
	 */
	public static FillTemplateDialog initializeTemplateDialog(String prjName,Document doc){
		Node node = doc.getDocumentElement();
	    Element element = (Element)node.getFirstChild();
	    for(;element != null;element = (Element)element.getNextSibling()) {
	        if(element.getNodeName().equals(TEMPLATE)) {
	            String templateName = element.getAttribute(TemplateConst.TEMPLATE_ATTRIBUTES[TemplateConst.TEMPLATE_NAME]);
				String templateType = element.getAttribute(TemplateConst.TEMPLATE_ATTRIBUTES[TemplateConst.TEMPLATE_TYPE]);
				String refDefName = element.getAttribute(TemplateConst.TEMPLATE_ATTRIBUTES[TemplateConst.REFERENCE_DEFINITION]);
				String descriptionSentence = element.getAttribute(TemplateConst.TEMPLATE_ATTRIBUTES[TemplateConst.DESCRIPTION_SENTENCE]);
				TemplateWizard.Parameter[] paramList = TemplateWizard.buildParamList(element);
				return new FillTemplateDialog(prjName, templateType, templateName, refDefName, descriptionSentence, paramList);
	        }
		}
		return null;
	}
	
	public static HashMap getSimpleEventDefMap(String defProject) {
		// clone makes a shallow copy: callers can add or remove entries without touching the
		// project, but the Documents inside are shared.
		return (HashMap)getDefMap(EVENT, defProject).clone();
	}
	
	public static HashMap getSituationDefMap(String defProject) {
		return (HashMap)getDefMap(SITUATION, defProject).clone();
	}
		
	public static Document getEventDef(String projectName, String eventName) {
		Project prj = (Project)projects.get(projectName);
		Document eventDef= (Document) prj.events.get(eventName); 
		if(eventDef == null)
			eventDef = (Document) prj.situations.get(eventName);
		return eventDef;
	}
	
	public static HashMap getEventDefMap(String defProject) {
		HashMap simpleEventDefMap = getDefMap(EVENT, defProject);
		HashMap situationDefMap = getDefMap(SITUATION, defProject);
		HashMap eventDefMap = (HashMap)simpleEventDefMap.clone();
		// putAll runs last, so a situation with the same name as a simple event replaces that
		// event in the result.
		eventDefMap.putAll(situationDefMap);
		
		return eventDefMap;
	}
	public static Document getLifespanDef(String projectName, String lifespanName) {
		// projectName must already be in projects, put there by initialize or getDefMap. For an
		// unknown name prj is null and the field access throws.
		Project prj = (Project)projects.get(projectName);
		Document lifespanDef= (Document) prj.lifespans.get(lifespanName);
		
		return lifespanDef;
	}
	
	public static HashMap getLifespanDefMap(String defProject) {
		return (HashMap)getDefMap(LIFESPAN, defProject).clone();
	}
	
	public static Document getKeyDef(String projectName, String keyName) {
		Project prj = (Project)projects.get(projectName);
		Document keyDef= (Document) prj.keys.get(keyName);
		return keyDef;
	}
	
	public static Document getDatabaseDef(String projectName, String databaseName) {
		Project prj = (Project)projects.get(projectName);
		Document databaseDef= (Document) prj.databases.get(databaseName);
		return databaseDef;
	}
	
	public static HashMap getKeyDefMap(String defProject) {
		return (HashMap)getDefMap(KEY, defProject).clone();
	}

	public static HashMap getDatabaseDefMap(String defProject) {
		return (HashMap)getDefMap(DATABASE, defProject).clone();
	}
	
	public static Document getTemplateLifespanDef(String projectName, String lifespanName) {
		Project prj = (Project)projects.get(projectName);
		Document lifespanDef= (Document) prj.templateLifespans.get(lifespanName);
		return lifespanDef;
	}
	
	public static Document getTemplateSituationDef(String projectName, String situationName) {
		Project prj = (Project)projects.get(projectName);
		Document situationDef= (Document) prj.templateSituations.get(situationName);
		return situationDef;
	}
	
	/**
	 * Only the situation and lifespan types have template definitions; any other type returns
	 * null.
	 */
	public static Document getTemplateDef(String projectName, String elementName, String elementType) {
		if(elementType.equals(SITUATION)) {
			return getTemplateSituationDef(projectName, elementName);
		} else if(elementType.equals(LIFESPAN)) {
			return getTemplateLifespanDef(projectName, elementName);
		} else
			return null;
	}
	
	public static void setDef(Document doc, String defName, String defType, String defProject) {
		// Writes into the live project map. A defType that matches no branch of getDefMap lands in
		// a throwaway map and is not kept.
		HashMap defMap = getDefMap(defType, defProject);
		defMap.put(defName, doc);
	}
	
	public static void deleteDef(String defName, String defType, String defProject) {
		HashMap defMap = getDefMap(defType, defProject);
		defMap.remove(defName);
	}
	
	/**
	 * Clears only the event, lifespan, situation, database and key maps. Templates, dialogs and
	 * the project's own entry in projects remain.
	 */
	public static void deleteProjectDef(String defProject) {
		HashMap defMap = getDefMap(EVENT, defProject);
		defMap.clear();
		defMap = getDefMap(LIFESPAN, defProject);
		defMap.clear();
		defMap = getDefMap(SITUATION, defProject);
		defMap.clear();
		defMap = getDefMap(DATABASE, defProject);
		defMap.clear();
		defMap = getDefMap(KEY, defProject);
		defMap.clear();
	}
	
	/**
	 * Registers an empty project for an unknown name so that writes to a new project are kept.
	 * Types are matched with a case-sensitive endsWith in the order below; for example,
	 * templateLifespan ends in a capital Lifespan, so it skips the lifespan branch and reaches
	 * templateLifespans.
	 */
	private static HashMap getDefMap(String defType, String defProject) {
		Project prj = (Project)projects.get(defProject);
		if(prj == null) {
			prj = new Project();
			projects.put(defProject, prj);
		}
		
		HashMap defMap;
		if(defType.endsWith(EVENT)) {
			defMap = prj.events;
		} else if(defType.endsWith(SITUATION)) {
			defMap = prj.situations;
		} else if(defType.endsWith(LIFESPAN)) {
			defMap = prj.lifespans;
		} else if(defType.endsWith(KEY)) {
			defMap = prj.keys;
		} else if(defType.endsWith(DATABASE)) {
			defMap = prj.databases;
		} else if(defType.endsWith(TEMPLATE_LIFESPAN)) {
			defMap = prj.templateLifespans;
		} else if(defType.endsWith(TEMPLATE_SITUATION)) {
			defMap = prj.templateSituations;
		} else
			defMap = new HashMap();
		
		return defMap;
	}
	
	/**
	 * Returns the live Project rather than a copy, so changes to its public maps reach every later
	 * lookup. It returns null for an unknown name.
	 */
	public static Project getProject(String projectDesc){
		return (Project)projects.get(projectDesc);
	}
}
