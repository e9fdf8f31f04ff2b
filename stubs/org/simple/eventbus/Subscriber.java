// Stand-in for AndroidEventBus (org.simple.eventbus), which is not served: the @Subscriber
// annotation that marks a one-parameter method as receiving events posted with its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /** The tag a posted event must carry to reach this method. */
    String tag() default EventBus.DEFAULT_TAG;
}
