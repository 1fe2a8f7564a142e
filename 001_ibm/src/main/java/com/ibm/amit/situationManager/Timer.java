package com.ibm.amit.situationManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A timer for timeout operators.
 * Keeps list of timeout operators and threads and their
 * expiration time. "wakes" up matching time.
 * Timer request can be cancelled ("removed").
 * Timer cannot modify expiration time, needs to remove and
 * add.
 */


public final class Timer extends Thread
{

    // List of delay listener and their timeouts.
    private LinkedList queue;
    // List of expired (pass their timeout) request in which the threads
    // are not interrupted yet
    private LinkedList ready;
    // The object that is notified when a request expires.
    private Object listener;

    boolean ok = true;

    Timer()
    {
        queue = new LinkedList();
        ready = new LinkedList();
    }

    /**
     * Following is a run of the timer to wake up listeners
     * at matching time.
     */
    public void run()
    {
        while (ok)
        {
            synchronized(this)
            {
                if (queue.isEmpty())
                {
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException e)
                    {
                        ok = false;
                        System.err.println("Timer Interrupted");
                    }
                }
            }
            long time = System.currentTimeMillis();
            boolean expired = false;

            synchronized(this)
            {
                // Move the first expired item to the ready list and notify.
                if (!queue.isEmpty() && ((TimerUnit) queue.getFirst()).getTime() <= time)
                {
                    ready.addLast(queue.removeFirst());
                    expired = true;
                }
            }
            if (expired)
            {
                if (listener != null)
                {
                    synchronized(listener)
                    {
                        listener.notify();
                    }
                }
                // From here it goes to the next timer, we need to make sure
                // that the first timer is not expired yet
                continue;
            }
            synchronized(this)
            {
                if (!queue.isEmpty())
                {
                    try
                    {
                        time = System.currentTimeMillis();
                        long delay = ((TimerUnit)queue.getFirst()).getTime() - time;
                        if (delay > 0)
                            this.wait(delay);
                    }
                    catch (InterruptedException e)
                    {
                        System.err.println("Interrupted");
                    }
                }
            }
        }
    }

    public synchronized void add(Object obj, long time)
    {
        TimerUnit timerUnit = null;
        TimerUnit cell= null;
        // Requested time.
        long reqTime = System.currentTimeMillis() + time;

        // Look for the right place to insert the new item.
        ListIterator itr = queue.listIterator();

        while (itr.hasNext())
        {
            cell = (TimerUnit) itr.next();
            if (cell.getTime() > reqTime)
            {
                break;
            }
        }
        // Insert before the first later item; otherwise append at the end.
        if ( (cell != null) && (cell.getTime() > reqTime) )
        {
            // Find the place to insert
            if (itr.hasPrevious())
            {
                itr.previous();
                // New head of the queue: wake the timer thread.
                if (!itr.hasPrevious())
                {
                    itr.add(new TimerUnit(obj, reqTime));
                    this.notify();
                }
                else
                {
                    itr.add(new TimerUnit(obj, reqTime));
                }
            }
            else
            {
                queue.addFirst(new TimerUnit(obj, reqTime));
                this.notify();
            }

        }
        else{
            queue.addLast(new TimerUnit(obj, reqTime));
            if (queue.size() == 1)
                this.notify();
        }
    }



    public synchronized Object get()
    {
        TimerUnit timerUnit = (TimerUnit) ready.removeFirst();
        if (timerUnit != null)
        {
            return timerUnit.getObj();
        }
        else
        {
            return null;
        }
    }

    public synchronized boolean hasNotification()
    {
        return !ready.isEmpty();

    }

    public synchronized void remove(Object obj) throws NoSuchElementException
    {
		boolean found = false;

        ListIterator itr = queue.listIterator();

        // Find the matching object.
        while (itr.hasNext())
        {
            TimerUnit timerUnit = (TimerUnit) itr.next();
            if (timerUnit.getObj().equals(obj))
            {
                itr.remove();
				found = true;
                break;
            }
        }
		if(!found)
		{
			removeNotification(obj);
		}
    }

	public synchronized void removeNotification(Object obj) throws NoSuchElementException
	{
		boolean found = false;
		
		ListIterator itr = ready.listIterator();

		// Find and remove the matching object.
		while (itr.hasNext())
		{
			TimerUnit timerUnit = (TimerUnit) itr.next();
			if (timerUnit.getObj().equals(obj))
			{
				itr.remove();
				found = true;
				break;
			}
		}
		if(!found)
		{
			throw new NoSuchElementException(obj);
		}
	}

    public void setListener(Object listener)
    {
        this.listener = listener;
    }

	public void writeQueueObjects(ObjectOutputStream out) throws IOException
	{
		synchronized (this)
		{
			out.writeObject(queue);
			out.writeObject(ready);
		}
	}

	public void readQueueObjects(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		LinkedList oldQueue  = (LinkedList) in.readObject();
		LinkedList oldReady  = (LinkedList) in.readObject();
		
		synchronized (this)
		{
			if (!oldQueue.isEmpty())
			{
				if (!queue.isEmpty())
				{
					LinkedList temp = new LinkedList(queue);
					queue = oldQueue;
 
					Iterator itr = temp.iterator();
					while (itr.hasNext())
					{
						TimerUnit req = (TimerUnit) itr.next();
						// add() expects a delay, the stored time is absolute
						this.add(req.getObj(),req.getTime() - System.currentTimeMillis());
					}
					this.notify();

				}
				else
				{
					queue = oldQueue;
					if (!queue.isEmpty())
							this.notify();


				}
			}
			
			if (!oldReady.isEmpty())
			{
				if (ready.isEmpty())
				{
					ready = oldReady;
				}
				else
				{
					ready.addAll(0, oldReady);
				}
			}
		}
	}	
}
