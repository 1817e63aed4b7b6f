// Stand-in for the maker's annotation IndexValueClass, which no registry serves.
package org.solmerio.lib.commons.test;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

/** Marks a class whose values are stored in the index; the class index lists all of them. */
@IndexAnnotated
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexValueClass {
}
