package com.melnevo.index.metadata.abap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * The release contract of an ABAP object, as given in its metadata file.
 */
@IndexValueClass
public class ReleaseContract implements Serializable {

	/**
	 * Serializable, so the version is fixed here rather than computed from the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each name is used both on the field and on the creator parameter, so the names for reading
	 * and for writing JSON stay the same.
	 */
	private static final String SUB_OBJECT_NAME_PROPERTY = "subObjectName";
	private static final String SUB_OBJECT_TYPE_PROPERTY = "subObjectType";
	private static final String COMPATIBILITY_CONTRACT_PROPERTY = "compatibilityContract";
	private static final String RELEASE_STATE_PROPERTY = "releaseState";
	private static final String USE_IN_KEY_USER_APPS_PROPERTY = "useInKeyUserApps";
	private static final String USE_IN_SAP_CLOUD_PLATFORM_PROPERTY = "useInSapCloudPlatform";

	@JsonProperty(SUB_OBJECT_NAME_PROPERTY)
	private @Nullable String subObjectName;
	@JsonProperty(SUB_OBJECT_TYPE_PROPERTY)
	private @Nullable String subObjectType;
	@JsonProperty(COMPATIBILITY_CONTRACT_PROPERTY)
	private @Nullable ECompatibilityContract compatibilityContract;
	@JsonProperty(RELEASE_STATE_PROPERTY)
	private @Nullable EReleaseState releaseState;
	@JsonProperty(USE_IN_KEY_USER_APPS_PROPERTY)
	private boolean useInKeyUserApps;
	@JsonProperty(USE_IN_SAP_CLOUD_PLATFORM_PROPERTY)
	private boolean useInSapCloudPlatform;

	/** Creates a contract with the given values. */
	@JsonCreator
	public ReleaseContract(
			@JsonProperty(SUB_OBJECT_NAME_PROPERTY) @Nullable String subObjectName,
			@JsonProperty(SUB_OBJECT_TYPE_PROPERTY) @Nullable String subObjectType,
			@JsonProperty(COMPATIBILITY_CONTRACT_PROPERTY) @Nullable ECompatibilityContract compatibilityContract,
			@JsonProperty(RELEASE_STATE_PROPERTY) @Nullable EReleaseState releaseState,
			@JsonProperty(USE_IN_KEY_USER_APPS_PROPERTY) boolean useInKeyUserApps,
			@JsonProperty(USE_IN_SAP_CLOUD_PLATFORM_PROPERTY) boolean useInSapCloudPlatform) {
		// No value is checked here, and the four object values may be null.
		this.subObjectName = subObjectName;
		this.subObjectType = subObjectType;
		this.compatibilityContract = compatibilityContract;
		this.releaseState = releaseState;
		this.useInKeyUserApps = useInKeyUserApps;
		this.useInSapCloudPlatform = useInSapCloudPlatform;
	}

	/** Returns a new contract with none of its values set. */
	public static ReleaseContract getEmptyContract() {
		// The booleans start false, and every getter for an object value returns null until that
		// value is set.
		return new ReleaseContract(null, null, null, null, false, false);
	}

	/** Name of the released sub-object. */
	public String getSubObjectName() {
		// This is null while unset, even though the return type is not marked @Nullable.
		return subObjectName;
	}

	/** Sets the name of the released sub-object. */
	public void setSubObjectName(String subObjectName) {
		// The setters change this instance in place, so a contract is mutable after construction.
		this.subObjectName = subObjectName;
	}

	/** Type of the released sub-object. */
	public String getSubObjectType() {
		return subObjectType;
	}

	/** Sets the type of the released sub-object. */
	public void setSubObjectType(String subObjectType) {
		this.subObjectType = subObjectType;
	}

	/** The compatibility contract. */
	public ECompatibilityContract getCompatibilityContract() {
		return compatibilityContract;
	}

	/** Sets the compatibility contract. */
	public void setCompatibilityContract(ECompatibilityContract compatibilityContract) {
		this.compatibilityContract = compatibilityContract;
	}

	/** The release state. */
	public EReleaseState getReleaseState() {
		return releaseState;
	}

	/** Sets the release state. */
	public void setReleaseState(EReleaseState releaseState) {
		this.releaseState = releaseState;
	}

	/** Whether the object may be used in key user apps. */
	public boolean isUseInKeyUserApps() {
		return useInKeyUserApps;
	}

	/** Sets whether the object may be used in key user apps. */
	public void setUseInKeyUserApps(boolean useInKeyUserApps) {
		this.useInKeyUserApps = useInKeyUserApps;
	}

	/** Whether the object may be used in the SAP cloud platform. */
	public boolean isUseInSapCloudPlatform() {
		return useInSapCloudPlatform;
	}

	/** Sets whether the object may be used in the SAP cloud platform. */
	public void setUseInSapCloudPlatform(boolean useInSapCloudPlatform) {
		this.useInSapCloudPlatform = useInSapCloudPlatform;
	}
}
