/*
 * Stand-in for the event bus com.adamtaft.eb, which no registry serves. publish calls, on the
 * caller's thread, each subscribed object's @EventHandler methods whose one parameter takes the
 * event. Subscribers are held weakly, so subscribing never keeps an object alive.
 */
package com.adamtaft.eb;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class EventBusService {

    private static final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<>());

    public static synchronized void subscribe(Object subscriber) {
        subscribers.add(subscriber);
    }

    public static void publish(Object event) {
        List<Object> targets;
        synchronized (EventBusService.class) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (Exception e) {
                        // one failing handler does not keep the event from the others
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
