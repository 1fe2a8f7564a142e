/*
 * Holds a plug-in registry: a table of plug-in descriptors keyed by id and an ordered list of
 * program path strings. _load fills both from a "plugin-registry" DOM element. Each "path" child
 * becomes a path entry, and each "plugin" child goes to a new descriptor from the factory, which
 * receives this registry. _resolve is meant to follow loading: it disables plug-ins with unmet
 * prerequisites, drops disabled entries and resolves the rest. _write prints the same element
 * structure back out.
 */
package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginRegistryModel implements IModel
{
        // Relations
        private Hashtable _plugins = null;
        /**
         * Both relations stay null until their first add. The enumerate, copy and size methods
         * treat null as empty, but the two _get...Rel accessors return the null itself.
         */
        private Vector _programPaths = null;
        
        // internal implementation instance variables
        private Hashtable _allPlugins = null;

        /**
         * Method to add an element to the rel.
         */
        public void _addToPluginsRel(Object __element) {
                if (_plugins == null) {
                        _plugins = new Hashtable();
                }
                // The key is the descriptor's id, so a later descriptor with the same id replaces
                // the earlier one. A non-PluginDescriptorModel element fails the cast, and a null
                // id makes Hashtable.put throw.
                String key = ((PluginDescriptorModel)__element)._getId();
				_plugins.put(key, __element);
        }

        /**
         * Method to add an element to the rel.
         */
        public void _addToProgramPathsRel(Object __element) {
                if (_programPaths == null) {
                        _programPaths = new Vector();
                }
                _programPaths.addElement(__element);
        }

        /**
         * Method to copy the rel References into a given array.
         */
        public void _copyPluginsRelInto(Object[] __array) {
                if (_plugins == null) {
                        return;
                }
                // The caller must size the array to at least _getSizeOfPluginsRel(). The fill
                // order is the Hashtable's enumeration order, not the order of insertion.
                Enumeration __elements = _plugins.elements();
                int i = 0;
                while(__elements.hasMoreElements()) {
                        Object __value = __elements.nextElement();
                        __array[i++] = __value;
                }
        }

        /**
         * Method to copy the rel References into a given array.
         */
        public void _copyProgramPathsRelInto(Object[] __array) {
                if (_programPaths == null) {
                        return;
                }
                // The array must hold at least _getSizeOfProgramPathsRel() elements, or
                // Vector.copyInto throws. Paths keep the order in which they were added,
                // duplicates included.
                _programPaths.copyInto(__array);
        }

        /**
         * Method to enumerate the rel elements.
         */
        public Enumeration _enumeratePluginsRel() {
                if (_plugins == null) {
                        // A throwaway empty enumeration lets callers loop without a null check.
                        return new Vector().elements();
                }
                return _plugins.elements();
        }

        /**
         * Method to enumerate the rel elements.
         */
        public Enumeration _enumerateProgramPathsRel() {
                if (_programPaths == null) {
                        return new Vector().elements();
                }
                return _programPaths.elements();
        }

        /**
         * Method to get the rel elements.
         */
        public Hashtable _getPluginsRel() {
                // This is the live table, not a copy: changes made through it change the registry.
                return _plugins;
        }

        /**
         * Method to get the rel elements.
         */
        public Vector _getProgramPathsRel() {
                return _programPaths;
        }

        /**
         * Method to get the rel size.
         */
        public int _getSizeOfPluginsRel() {
                if (_plugins == null) {
                        return 0;
                } else {
                        return _plugins.size();
                }
        }

        /**
         * Method to get the rel size.
         */
        public int _getSizeOfProgramPathsRel() {
                if (_programPaths == null) {
                        return 0;
                } else {
                        return _programPaths.size();
                }
        }




        /**
         * Method to load a plugin model and parse it from @node@.
         */
        public void _load(Node node, IFactory factory) {
                if (node == null) {
                        return;
                }

                // Only an element named exactly "plugin-registry" is read. Any other node leaves
                // the model unchanged.
                if ((node.getNodeType() != Node.ELEMENT_NODE) ||
                         (!node.getNodeName().equals("plugin-registry"))) {
                        return;
                }

                NodeList children = node.getChildNodes();
                if (children != null) {
                        int len = children.getLength();
                        for (int i = 0; i < len; i++) {
                                Node child = children.item(i);

                                // Text and comment children are skipped, and element names other
                                // than "path" and "plugin" are ignored.
                                if (child.getNodeType() == Node.ELEMENT_NODE) {
                                        String nodeName = child.getNodeName();
                                        if (nodeName.equals("path")) {
                                                this._addToProgramPathsRel(ModelHelper.getNodeValue(child));
                                        } else if (nodeName.equals("plugin")) {
                                                // Nothing is added to _plugins here. The new
                                                // descriptor gets this registry, the recursive flag
                                                // and the factory, and does its own loading.
                                                factory.createPluginDescriptor()._load(child, this, true/*recursive*/, factory);
                                        }
                                }
                        }
                }
        }


        public PluginDescriptorModel _lookupPluginDescriptor(String id) {
                PluginDescriptorModel ret = null;
                // A null id or a registry with no plug-ins gives null, not an exception.
                if (id == null) return ret;
                if (_plugins == null) return ret;

                ret = (PluginDescriptorModel)_plugins.get(id);
                return ret;
        }

        public void _resolve(IFactory factory) {
                boolean valid = false;
                // Passes repeat until one pass disables nothing. Once a pass disables a plug-in,
                // valid is false, which stops the inner loop for every later plug-in in that pass,
                // so each pass disables at most one. Example: A needs B and B needs missing C,
                // with A seen first. Pass 1 disables B, pass 2 disables A, and pass 3 finds
                // nothing and ends.
                while (valid == false) {
                        valid = true;
                        Enumeration e = _enumeratePluginsRel();
                        while (e.hasMoreElements()) {
                                PluginDescriptorModel pd = ((PluginDescriptorModel)e.nextElement());
                                if (pd._getEnabled()) {
                                        Enumeration p = pd._enumerateRequiresRel();
                                        while (valid && p.hasMoreElements()) {
                                                String prereq = ((PluginDescriptorModel.Prerequisite)p.nextElement())._getId();
                                                PluginDescriptorModel prereqpd = _lookupPluginDescriptor(prereq);
                                                if (prereqpd == null || (prereqpd._getEnabled() == false)) {
                                                        // disable pd
                                                        pd._setEnabled(false);
                                                        factory.error("Plug-in "+"\""+pd._getId()+"\""+" was disabled due to missing or disabled prerequisite plug-in "+"\""+prereq+"\"");
                                                        valid = false;
                                                }
                                        }
                                }
                        }
                }
                // Disabled plug-ins are removed before inter-references are resolved, so lookups
                // made during descriptor resolution see only enabled plug-ins.
                _trimPluginsRel();
                // now fixup inter-references
                Enumeration e = _enumeratePluginsRel();
                while (e.hasMoreElements()) {
                        PluginDescriptorModel pd = ((PluginDescriptorModel)e.nextElement());
                        // Each remaining descriptor resolves against the trimmed registry.
                        pd._resolve(factory);
                }
        }
        

        public void _trimPluginsRel() {
                // _allPlugins keeps the previous table, disabled entries included. A second call
                // replaces it with the already trimmed table.
                _allPlugins = _plugins==null?new Hashtable():_plugins;
                _plugins = new Hashtable();
                
                Enumeration e =_allPlugins.elements();
                while (e.hasMoreElements()) {
                        PluginDescriptorModel pd = ((PluginDescriptorModel)e.nextElement());
                        if (pd._getEnabled()) {
                                _plugins.put(pd._getId(), pd);
                        }
                }
        }

        /**
         * Method to write a regular plugin model.
         */
        public void _write(PrintWriter w, int n) {
                // ind is n spaces and ind2 is two more, for path lines. Plug-ins are written at
                // n+2, so their indent matches the path lines.
                String ind = "";
                for (int i = 0; i < n; i++) {
                        ind += " ";
                }
                String ind2 = ind;
                for (int i = 0; i < 2; i++) {
                        ind2 += " ";
                }
                w.println(ind + "<" + "plugin-registry" + ">");
                {
                        Enumeration e = _enumerateProgramPathsRel();
                        while(e.hasMoreElements()) {
                                w.print(ind2 + "<" + "path" + ">");
                                // Each path must be a String. It passes through
                                // ModelHelper.xmlSafe before it is printed between the path tags.
                                w.print(ModelHelper.xmlSafe(((String)e.nextElement())));
                                w.println("</" + "path" + ">");
                        }
                }
                {
                        Enumeration e = _enumeratePluginsRel();
                        while(e.hasMoreElements()) {
                                ((PluginDescriptorModel)e.nextElement())._write(w, n+2);
                        }
                }
                
                w.println(ind + "</" + "plugin-registry" + ">");
        }

        
}
