/*
 * Marks a field with another column name; runtime retention lets reflection read the name while
 * the app runs.
 */
package org.oblavio.lib.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Alias column name; read after Binding.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Alias {
	String name() default "";
}
