package di.core;

import java.util.Map;

import com.google.firebase.events.Event;

/**
 * Runnable that holds one subscription entry (subscriber as key, executor as value) and the event
 * to deliver to it.
 */
public final class EventDeliveryTask implements Runnable{
  
  public final Map.Entry entry;
  
  public final Event event;
  
  public EventDeliveryTask(Map.Entry entry, Event event){
    this.entry = entry;
    this.event = event;
  }
  
  @Override
  public final void run(){
    EventBus.dispatchEvent(this.entry, this.event);
  }
}
