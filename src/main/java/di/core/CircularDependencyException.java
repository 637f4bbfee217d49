/*
 * Dependency exception that keeps the chain of components forming a cycle and puts that chain, via
 * Arrays.toString, into its message.
 */
package di.core;

import java.util.Arrays;
import java.util.List;

import com.google.firebase.components.DependencyException;

/** Thrown if a dependency cycle is detected. */
public class CircularDependencyException extends DependencyException{
  
  private final List chain;
  
  public CircularDependencyException(List chain){
    super(
        "Dependency cycle detected: "
      + Arrays.toString(chain.toArray())
    );
    this.chain = chain;
  }
}
