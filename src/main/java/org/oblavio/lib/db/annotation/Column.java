package org.oblavio.lib.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column name and remark of a stored field; ReflectUtils.getFieldName reads it first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/**
	 * Read first, ahead of Binding, Alias and Property.
	 */
	String name() default "";

	/**
	 * A remark only. FastDb puts nothing of it into the table.
	 */
	String comment() default "";
}
