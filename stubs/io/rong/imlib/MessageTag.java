// Stand-in for the IM SDK's message-type annotation (io.rong.imlib.MessageTag): names the wire type of a MessageContent.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    /**
     * The real annotation also defines ISPERSISTED and STATUS flags.
     */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
