/*
 * Creates and wraps RxJava Schedulers through optional global hooks. createScheduler passes the
 * scheduler Callable to scheduleHook when one is set and otherwise calls the Callable directly.
 * hookScheduler passes a built scheduler through onSchedulerHook when one is set. Any Throwable
 * from a hook or Callable is rethrown through Exceptions.propagate, which wraps checked ones in a
 * RuntimeException.
 */
package rx.schedulers;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

public abstract class RxSchedulerPlugins{
  
  /**
   * Both hooks are volatile and each method reads one into a local once, so a hook swapped during
   * a call does not change which one that call uses.
   */
  private static volatile Function scheduleHook;
  
  private static volatile Function onSchedulerHook;

  static Object applyHook(Function hook, Object value){
    try{
      return hook.apply(value);
    }catch(Throwable e){
      throw Exceptions.propagate(e);
    }
  }

  static Scheduler applyScheduleHook(Function hook, Callable schedulerFactory){
    Scheduler scheduler = (Scheduler) applyHook(hook, schedulerFactory);
    // A null result from the hook is rejected just as in callScheduler.
    if(scheduler == null)
      throw new NullPointerException("Scheduler Callable returned null");
    return scheduler;
  }

  static Scheduler callScheduler(Callable schedulerFactory){
    try{
      // A null Scheduler becomes a NullPointerException, which propagate rethrows unchanged.
      Scheduler scheduler = (Scheduler) schedulerFactory.call();
      if(scheduler == null)
        throw new NullPointerException("Scheduler Callable returned null");
      return scheduler;
    }catch(Throwable e){
      throw Exceptions.propagate(e);
    }
  }

  public static Scheduler createScheduler(Callable schedulerFactory){
    if(schedulerFactory == null)
      throw new NullPointerException("scheduler == null");
    Function hook = scheduleHook;
    
    return hook == null ? callScheduler(schedulerFactory) : applyScheduleHook(hook, schedulerFactory);
  }

  public static Scheduler hookScheduler(Scheduler scheduler){
   if(scheduler == null)
     throw new NullPointerException("scheduler == null");
   Function hook = onSchedulerHook;
   
   return hook == null ? scheduler : (Scheduler) applyHook(hook, scheduler);
  }
}
