/*
 * Stand-in for Icepick (not served by any registry here), a small working replacement: marks a
 * field that the class's generated $$Icepick injector saves and restores, with the Bundler that
 * stores a field of a type the Bundle does not know.
 */
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
    Class<? extends Bundler> value() default Bundler.class;
}
