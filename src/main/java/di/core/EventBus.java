/*
 * Routes events to handlers registered per event type, each handler paired with the Executor it
 * runs on. Until drainPendingEvents is called, post only queues events. The drain sets the queue
 * to null under the lock and re-posts the queued events in order, after which post gives each
 * subscriber its own EventDeliveryTask on that subscriber's executor.
 */
package di.core;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.firebase.components.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

class EventBus implements Subscriber{
  
  private final Executor defaultExecutor;
  
  /**
   * Maps each event class to a ConcurrentHashMap of handler to executor.
   */
  private final Map subscriptions = new HashMap();
  
  private Queue pendingEvents = new ArrayDeque();

  EventBus(Executor defaultExecutor){
    this.defaultExecutor = defaultExecutor;
  }

  public static void dispatchEvent(Map.Entry entry, Event event){
    ((EventHandler) entry.getKey()).handle(event);
  }

  /**
   * Returns the live entry set, which post iterates outside the lock. ConcurrentHashMap iteration
   * is weakly consistent, so a concurrent subscribe does not throw
   * ConcurrentModificationException.
   */
  private synchronized Set getSubscribers(Event event){
    Map handlers = (Map) subscriptions.get(event.getType());
    return handlers == null ? Collections.emptySet() : handlers.entrySet();
  }
  
  @Override
  public void subscribe(Class eventType, EventHandler subscriber){
    subscribe(eventType, defaultExecutor, subscriber);
  }

  @Override
  public synchronized void subscribe(Class eventType, Executor executor,
      EventHandler subscriber){
    Preconditions.checkNotNull(eventType);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);
    
    if(!subscriptions.containsKey(eventType))
      subscriptions.put(eventType, new ConcurrentHashMap());

    ((ConcurrentHashMap) subscriptions.get(eventType)).put(subscriber, executor);
  }

  @Override
  public synchronized void unsubscribe(Class eventType, EventHandler subscriber){
    if(subscriptions.containsKey(eventType))
      ((ConcurrentHashMap) subscriptions.get(eventType)).remove(subscriber);
  }

  void drainPendingEvents(){
    Queue events;
    synchronized(this){
      events = pendingEvents;
      // Only the first drain finds a queue, and a later call does nothing.
      if(events != null){
        pendingEvents = null;
      }else{
        events = null;
      }
    }
    
    if(events != null)
      for(Object event : events){
        // The queue is already null here, so these posts go to subscribers instead of back into
        // the queue.
        post((Event) event);
      }
  }

  public void post(Event event){
    Preconditions.checkNotNull(event);
    synchronized(this){
      Queue events = pendingEvents;
      if(events != null){
        events.add(event);
        return;
      }
    }
    
    // Delivery happens outside the lock, and each subscriber runs on its own executor.
    for(Map.Entry entry : (Set<Map.Entry>) getSubscribers(event))
      ((Executor) entry.getValue()).execute(new EventDeliveryTask(entry, event));
  }
}
