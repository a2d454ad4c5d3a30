/*
 * Stand-in for Icepick (not served by any registry here), a small working replacement: finds the
 * generated injector "<class>$$Icepick" of the target's class, or of the nearest superclass that
 * has one, and runs it. A class without one keeps no state.
 */
package icepick;

import android.os.Bundle;

public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.save(target, state);
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.restore(target, state);
        }
    }

    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> injectorFor(Class<?> cls) {
        // Icepick keeps a cache of the injector found for each class; this stub looks the injector
        // up again by reflection on every save and restore.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return (Injector.Object<Object>) Class.forName(c.getName() + "$$Icepick", true, c.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // no state of its own: look at the superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create injector for " + c.getName(), e);
            }
        }
        return null;
    }
}
