/*
 * Provider of a set that is built lazily from several element providers. Before the first get,
 * addProvider only stores providers, and the first get creates the set and calls each pending
 * provider into it. After that, addProvider calls a new provider at once and adds its value. get
 * returns an unmodifiable view, so values added later appear in sets already handed out.
 */
package di.core;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.inject.Provider;

class SetProvider implements Provider{
  
  private volatile Set pendingProviders;
  
  private volatile Set resolvedSet = null;

  SetProvider(Collection providers){
    pendingProviders = Collections.newSetFromMap(new ConcurrentHashMap());
    pendingProviders.addAll(providers);
  }
  
  static SetProvider fromCollection(Collection providers){
    return new SetProvider(providers);
  }

  private synchronized void drainPendingProviders(){
    for(Provider provider : (Set<Provider>) pendingProviders)
      resolvedSet.add(provider.get());
    // The pending set is dropped, since from here on addProvider adds straight to resolvedSet.
    pendingProviders = null;
  }
  
  synchronized void addProvider(Provider provider){
    if(resolvedSet == null)
      pendingProviders.add(provider);
    else
      resolvedSet.add(provider.get());
  }

  /**
   * Synchronized, so a caller racing the first get waits until every pending provider is in the set.
   */
  @Override
  public synchronized Set get(){
    if(resolvedSet == null){
      synchronized(this){
        if(resolvedSet == null){
          resolvedSet = Collections.newSetFromMap(new ConcurrentHashMap());
          drainPendingProviders();
        }
      }
    }
    return Collections.unmodifiableSet(resolvedSet);
  }
}
