package di.core;

import java.util.Map;

import com.google.firebase.events.Event;

/**
 * Runnable that holds one subscription entry: subscriber as key, executor as value.
 */
public final class EventDeliveryTask implements Runnable{
  
  public final Map.Entry entry;
  
  public EventDeliveryTask(Map.Entry entry, Event event){
    this.entry = entry;
  }
  
  @Override
  public final void run(){
    EventBus.dispatchEvent(this.entry, null);
  }
}
