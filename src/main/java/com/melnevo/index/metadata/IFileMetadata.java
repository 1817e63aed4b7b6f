/*
 * Serializable per-file metadata that exposes its metric values as name-value pairs.
 */
package com.melnevo.index.metadata;

import java.io.Serializable;

import org.solmerio.lib.commons.collections.PairList;
import org.solmerio.lib.commons.test.IndexValueClass;

@IndexValueClass
public interface IFileMetadata extends Serializable {
	PairList<String, Serializable> getMetrics();
}
