// Stand-in for the IM kit's provider tag (io.rong.imkit.model.ProviderTag): the message type a
// MessageProvider draws and how its row is laid out.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** A progress bar beside a sent message while it is being sent. */
    boolean showProgress() default true;

    /** The card sits in the middle of the row, without portraits. */
    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;
}
