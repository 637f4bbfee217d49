/*
 * Lazy, memoizing Provider whose first get calls the wrapped factory once under a lock, after
 * which each get returns the stored result without locking.
 */
package di.core;

import com.google.firebase.inject.Provider;

public class DoubleCheckProvider implements Provider{
  
  /**
   * A sentinel distinct from every factory result, so a null result is cached too.
   */
  private static final Object UNINITIALIZED = new Object();
  
  private volatile Provider factory;
  
  private volatile Object instance = UNINITIALIZED;

  public DoubleCheckProvider(Provider factory){
    this.factory = factory;
  }

  @Override
  public Object get(){
    Object result = instance;
    if(result == UNINITIALIZED){
      synchronized(this){
        result = instance;
        if(result == UNINITIALIZED){
          instance = result = factory.get();
          // The factory is dropped once used, since it is never called again.
          factory = null;
        }
      }
    }
    return result;
  }
}
