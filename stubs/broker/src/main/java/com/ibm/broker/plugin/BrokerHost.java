// Stand-in for the message broker that hosts plug-in nodes. It reads a message flow file, starts the flow's
// queue manager (an embedded ActiveMQ broker of that name), copies the files the flow deploys into the working
// folder, finds each node class by its static getNodeName() on the plug-in path (system property
// broker.plugins, else the class path), constructs it, calls each of its attribute setters once, wires "out"
// to the next node's "in", feeds the flow's messages to the first node, takes what the last node propagates,
// and deletes the nodes.
//
// Flow file:
// <messageFlow name= broker= executionGroup= queueManager=>
//   <deploy resource="class path resource or file beside the flow" file="name in the working folder"/>
//   <node type="node name" name="label"><attribute name= value=/>...</node>
//   <message><Properties><MessageType>T</MessageType></Properties><MRM>...</MRM></message>
//   <pause ms="milliseconds"/>
// </messageFlow>
// An element with child elements becomes a name element, one with text only a name-value element (String).
package com.ibm.broker.plugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class BrokerHost {
	static final ThreadLocal<Deployment> constructing = new ThreadLocal<Deployment>();

	static class Deployment {
		final BrokerHost host;
		final String nodeName;

		Deployment(BrokerHost host, String nodeName) {
			this.host = host;
			this.nodeName = nodeName;
		}
	}

	final MbBroker broker;
	final MbExecutionGroup executionGroup;
	final MbMessageFlow flow;
	private final Element root;
	private final File flowDir;
	private BrokerService queueManager;
	private final List<MbNode> nodes = new ArrayList<MbNode>();
	private final List<MbMessageAssembly> sent = Collections.synchronizedList(new ArrayList<MbMessageAssembly>());
	private final List<MbMessageAssembly> propagated = Collections.synchronizedList(new ArrayList<MbMessageAssembly>());

	public BrokerHost(File flowFile) throws Exception {
		DOMParser parser = new DOMParser();
		InputStream in = new FileInputStream(flowFile);
		try {
			parser.parse(new InputSource(in));
		} finally {
			in.close();
		}
		root = parser.getDocument().getDocumentElement();
		flowDir = flowFile.getAbsoluteFile().getParentFile();
		broker = new MbBroker(root.getAttribute("broker"), root.getAttribute("queueManager"));
		executionGroup = new MbExecutionGroup(root.getAttribute("executionGroup"));
		flow = new MbMessageFlow(root.getAttribute("name"));
	}

	/** Starts the queue manager, deploys the files and the nodes. */
	public void deploy() throws Exception {
		queueManager = new BrokerService();
		queueManager.setBrokerName(broker.getQueueManagerName());
		queueManager.setPersistent(false);
		queueManager.setUseJmx(false);
		queueManager.setUseShutdownHook(false);
		queueManager.start();
		queueManager.waitUntilStarted();
		for (Element e : children(root, "deploy"))
			deployFile(e.getAttribute("resource"), e.getAttribute("file"));
		for (Element e : children(root, "node"))
			nodes.add(deployNode(e));
		for (int i = 0; i + 1 < nodes.size(); i++)
			nodes.get(i).outputs.get("out").target = nodes.get(i + 1).inputs.get("in");
	}

	private void deployFile(String resource, String file) throws IOException {
		URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
		InputStream in = url != null ? url.openStream() : new FileInputStream(new File(flowDir, resource));
		File target = new File(file.length() > 0 ? file : new File(resource).getName());
		if (target.getAbsoluteFile().getParentFile() != null)
			target.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; )
				out.write(b, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	private MbNode deployNode(Element e) throws Exception {
		Class<?> c = findNodeClass(e.getAttribute("type"));
		constructing.set(new Deployment(this, e.getAttribute("name")));
		MbNode node;
		try {
			node = (MbNode) c.newInstance();
		} finally {
			constructing.remove();
		}
		// every get/set pair is an attribute; those the flow names come first, in its order
		Map<String, Method> setters = new TreeMap<String, Method>();
		for (Method m : c.getMethods()) {
			String n = m.getName();
			if (n.startsWith("set") && n.length() > 3 && !Modifier.isStatic(m.getModifiers())
					&& m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class
					&& getter(c, n.substring(3)) != null)
				setters.put(Character.toLowerCase(n.charAt(3)) + n.substring(4), m);
		}
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Element a : children(e, "attribute"))
			values.put(a.getAttribute("name"), a.getAttribute("value"));
		List<String> order = new ArrayList<String>(values.keySet());
		for (String name : setters.keySet())
			if (!order.contains(name))
				order.add(name);
		try {
			for (String name : order) {
				Method set = setters.get(name);
				if (set == null)
					throw new MbException("node " + e.getAttribute("type") + " has no attribute " + name);
				String value = values.containsKey(name) ? values.get(name)
						: (String) getter(c, set.getName().substring(3)).invoke(node);
				set.invoke(node, value);
			}
		} catch (InvocationTargetException ite) {
			throw (Exception) ite.getCause();
		}
		return node;
	}

	private static Method getter(Class<?> c, String property) {
		try {
			Method m = c.getMethod("get" + property);
			return m.getReturnType() == String.class && !Modifier.isStatic(m.getModifiers()) ? m : null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** The class on the plug-in path whose static getNodeName() gives nodeType. */
	static Class<?> findNodeClass(String nodeType) throws Exception {
		String path = System.getProperty("broker.plugins", System.getProperty("java.class.path"));
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (String entry : path.split(File.pathSeparator)) {
			for (String name : candidates(new File(entry))) {
				try {
					Class<?> c = Class.forName(name, false, loader);
					if (!MbNodeInterface.class.isAssignableFrom(c) || !MbNode.class.isAssignableFrom(c))
						continue;
					Method m = c.getDeclaredMethod("getNodeName");
					if (Modifier.isStatic(m.getModifiers()) && nodeType.equals(m.invoke(null)))
						return c;
				} catch (NoSuchMethodException e) {
				} catch (LinkageError e) {
				}
			}
		}
		throw new MbException("no node class named " + nodeType + " on " + path);
	}

	/** Names of the classes in a folder or jar that mention both getNodeName and this package. */
	private static List<String> candidates(File entry) throws IOException {
		List<String> names = new ArrayList<String>();
		if (entry.isDirectory()) {
			addCandidates(entry, "", names);
		} else if (entry.isFile() && entry.getName().endsWith(".jar")) {
			JarFile jar = new JarFile(entry);
			try {
				for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
					JarEntry je = en.nextElement();
					if (je.getName().endsWith(".class") && isCandidate(jar.getInputStream(je)))
						names.add(je.getName().replace('/', '.').substring(0, je.getName().length() - 6));
				}
			} finally {
				jar.close();
			}
		}
		return names;
	}

	private static void addCandidates(File dir, String prefix, List<String> names) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				addCandidates(f, prefix + f.getName() + ".", names);
			else if (f.getName().endsWith(".class") && isCandidate(new FileInputStream(f)))
				names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
		}
	}

	private static boolean isCandidate(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				b.write(buf, 0, n);
		} finally {
			in.close();
		}
		String s = new String(b.toByteArray(), "ISO-8859-1");
		return s.contains("getNodeName") && s.contains("com/ibm/broker/plugin/");
	}

	/** Feeds the flow's messages, in order, to the first node's "in"; pauses where the flow says. */
	public void run() throws Exception {
		MbNode first = nodes.get(0);
		MbInputTerminal in = first.inputs.get("in");
		if (in == null)
			throw new MbException("node " + first.getName() + " has no input terminal \"in\"");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("pause".equals(n.getNodeName())) {
				Thread.sleep(Long.parseLong(((Element) n).getAttribute("ms")));
			} else if ("message".equals(n.getNodeName())) {
				MbMessage message = new MbMessage();
				build(message.getRootElement(), (Element) n);
				MbMessageAssembly assembly = new MbMessageAssembly(message);
				sent.add(assembly);
				((MbNodeInterface) first).evaluate(assembly, in);
			}
		}
	}

	private static void build(MbElement parent, Element e) throws MbException {
		for (Element c : children(e, null)) {
			if (children(c, null).isEmpty())
				parent.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, c.getNodeName(), text(c));
			else
				build(parent.createElementAsLastChild(MbElement.TYPE_NAME, c.getNodeName(), null), c);
		}
	}

	private static String text(Element e) {
		StringBuffer sb = new StringBuffer();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(n.getNodeValue());
		return sb.toString().trim();
	}

	private static List<Element> children(Element e, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName())))
				l.add((Element) n);
		return l;
	}

	void taken(MbNode node, String terminal, MbMessageAssembly assembly) {
		propagated.add(assembly);
	}

	/** Deletes the nodes (onDelete). */
	public void undeploy() {
		for (MbNode node : nodes)
			node.onDelete();
		nodes.clear();
	}

	/** Stops the queue manager. */
	public void stop() throws Exception {
		if (queueManager != null) {
			queueManager.stop();
			queueManager.waitUntilStopped();
			queueManager = null;
		}
	}

	public List<MbMessageAssembly> getSent() { return sent; }

	public List<MbMessageAssembly> getPropagated() { return propagated; }

	public List<MbNode> getNodes() { return nodes; }

	/** A message tree as text: name=value, or name(children...). */
	public static String dump(MbElement e) throws MbException {
		StringBuffer sb = new StringBuffer(e.getName());
		if (e.getFirstChild() == null)
			return sb.append('=').append(e.getValue()).toString();
		sb.append('(');
		for (MbElement c = e.getFirstChild(); c != null; c = c.getNextSibling())
			sb.append(dump(c)).append(c.getNextSibling() != null ? " " : "");
		return sb.append(')').toString();
	}

	/** The text messages on each queue of the queue manager, browsed (left in place). */
	public Map<String, List<String>> queueContents() throws Exception {
		Map<String, List<String>> result = new TreeMap<String, List<String>>();
		QueueConnection c = new ActiveMQConnectionFactory("vm://" + broker.getQueueManagerName() + "?create=false")
				.createQueueConnection();
		try {
			c.start();
			QueueSession s = c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			for (ActiveMQDestination d : queueManager.getRegionBroker().getDestinationMap().keySet()) {
				if (!(d instanceof ActiveMQQueue) || d.getPhysicalName().startsWith("ActiveMQ."))
					continue;
				List<String> texts = new ArrayList<String>();
				QueueBrowser b = s.createBrowser((ActiveMQQueue) d);
				for (Enumeration<?> en = b.getEnumeration(); en.hasMoreElements(); ) {
					Message m = (Message) en.nextElement();
					texts.add(m instanceof TextMessage ? ((TextMessage) m).getText() : String.valueOf(m));
				}
				result.put(d.getPhysicalName(), texts);
			}
		} finally {
			c.close();
		}
		return result;
	}

	/** Runs a flow file: deploy, feed, delete the nodes, then lists what was propagated and what the queues hold. */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: BrokerHost <message flow file>");
			System.exit(2);
		}
		BrokerHost host = new BrokerHost(new File(args[0]));
		int rc = 0;
		try {
			System.out.println("working folder: " + new File("").getAbsolutePath());
			host.deploy();
			host.run();
			host.undeploy();
			System.out.println(host.sent.size() + " messages sent, " + host.propagated.size() + " propagated:");
			for (MbMessageAssembly a : host.propagated)
				System.out.println("  " + dump(a.getMessage().getRootElement()));
			for (Map.Entry<String, List<String>> q : host.queueContents().entrySet()) {
				System.out.println("queue " + q.getKey() + ": " + q.getValue().size() + " messages");
				for (String t : q.getValue())
					System.out.println("  " + t);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = 1;
		} finally {
			host.stop();
		}
		System.exit(rc);
	}
}
