/*
 * A field annotation with an int value (default 0), kept at runtime so it can be read through
 * reflection.
 */
package com.zenvovex.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value() default 0;
}
