// Stand-in for the MQ JMS queue connection factory (com.ibm.mq.jms). It hands on to ActiveMQ: the queue
// manager is the embedded ActiveMQ broker of that name in this process (the broker host starts it), and a
// queue named in the MQ URI form "queue://[qmgr]/NAME[?options]" is the queue NAME.
package com.ibm.mq.jms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQQueueConnectionFactory {
	private String queueManager = "";

	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

	public QueueConnection createQueueConnection() throws JMSException {
		QueueConnection c = new ActiveMQConnectionFactory("vm://" + queueManager + "?create=false").createQueueConnection();
		return (QueueConnection) wrap(c, QueueConnection.class);
	}

	/** The queue name of an MQ queue URI; other names are kept. */
	static String queueName(String name) {
		if (!name.startsWith("queue://"))
			return name;
		String rest = name.substring("queue://".length());
		rest = rest.substring(rest.indexOf('/') + 1);
		return rest.indexOf('?') < 0 ? rest : rest.substring(0, rest.indexOf('?'));
	}

	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (m.getName().equals("createQueue") && args.length == 1)
					args = new Object[] { queueName((String) args[0]) };
				try {
					Object r = m.invoke(target, args);
					return m.getName().equals("createQueueSession") ? wrap(r, QueueSession.class) : r;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}
}
