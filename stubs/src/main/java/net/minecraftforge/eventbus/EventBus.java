// Stand-in for Forge 47 net.minecraftforge.eventbus.EventBus: dispatches events to listeners of their type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: erased lambda listener, its accepted event classes are learned on first dispatch. */
    private record Listener(Class<?> type, Consumer<Event> fn, Map<Class<?>, Boolean> accepts) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the lambda's event type when the listener is added, while here it is found
        // by trying each posted event and catching the cast failure.
        listeners.add(new Listener(null, (Consumer<Event>) consumer, new HashMap<>()));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, receiver, e), null));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException re) throw re;
            if (ex.getCause() instanceof Error er) throw er;
            throw new RuntimeException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void post(Event event) {
        // Listeners run in registration order, with no priorities and no cancellation, while Forge
        // orders them by EventPriority and can stop a cancelled event.
        for (Listener l : List.copyOf(listeners)) {
            if (l.type != null) {
                if (l.type.isInstance(event)) l.fn.accept(event);
                continue;
            }
            Boolean known = l.accepts.get(event.getClass());
            if (known == Boolean.FALSE) continue;
            try {
                dispatch(l.fn, event);
                l.accepts.put(event.getClass(), true);
            } catch (ClassCastException ex) {
                StackTraceElement[] st = ex.getStackTrace();
                boolean bridgeCast = known == null && (st.length == 0
                        || st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("dispatch"));
                if (!bridgeCast) throw ex;
                l.accepts.put(event.getClass(), false);
            }
        }
    }

    private static void dispatch(Consumer<Event> fn, Event event) {
        fn.accept(event);
    }
}
