/*
 * Stand-in for the event bus com.adamtaft.eb, which no registry serves: marks the methods that
 * EventBusService.publish calls.
 */
package com.adamtaft.eb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
}
